/*
 * Holds a playlist's id, item count and name as Gson maps them from JSON string fields, with int
 * getters and setters converting to and from those strings; equals and hashCode both use the
 * numeric id.
 */
package com.ixrino.basemediaapp.model.playlist;

import com.google.gson.annotations.SerializedName;

public class AppPlayList {

	@SerializedName("playlist_id")
	private String playlistId;

	@SerializedName("count")
	private String itemsCount;

	@SerializedName("playlist_name")
	private String title;

	public AppPlayList() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		// two items are same if they have same ids
		return ((obj instanceof AppPlayList) && (getId() == ((AppPlayList) obj).getId()));
	}

	public int getId() {
		// Integer.valueOf throws NumberFormatException when the id is null or not numeric, and
		// equals and hashCode pass that on.
		return Integer.valueOf(playlistId);
	}

	public int getItemsCount() {
		return Integer.valueOf(itemsCount);
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int hashCode() {
		return getId();
	}

	public void setId(int id) {
		this.playlistId = String.valueOf(id);
	}

	public void setItemsCount(int itemsCount) {
		this.itemsCount = String.valueOf(itemsCount);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "PlayList [playlistId=" + playlistId + ", itemsCount=" + itemsCount + ", title=" + title + "]";
	}

}
