/*
 * Gson-mapped playlist entry that keeps sku_id, nid and sort_order as raw strings; getId and
 * getName return skuId and nid, and nothing is parsed or checked.
 */
package com.ixrino.basemediaapp.model.playlist;

import com.google.gson.annotations.SerializedName;

public class PlaylistItem {

	@SerializedName("sku_id")
	private String skuId;

	private String nid;

	@SerializedName("sort_order")
	private String sortOrder;

	public String getId() {
		return skuId;
	}

	public String getName() {
		return nid;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setId(String id) {
		this.skuId = id;
	}

	public void setName(String name) {
		this.nid = name;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

}
