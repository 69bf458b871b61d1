/*
 * Recommendation row, read by Gson and written to a database table through DBQueryInterface;
 * getRowData and getColumnNames must list the same seven fields in the same order.
 */
package com.ixrino.basemediaapp.model.recommendations

import com.ixrino.basemediaapp.common.db.DBQueryInterface
import com.ixrino.basemediaapp.common.db.DBRowDataGenerator
import com.google.gson.annotations.SerializedName

data class Recommendation(

    @SerializedName("rec_id")
    val recId: Int,
    @SerializedName("nid")
    val nid: Int,
    @SerializedName("sku_id")
    val sku: String,
    @SerializedName("sub_sku_id")
    val subSku: String,
    @SerializedName("rank")
    val order: Int,
    @SerializedName("content_type")
    val contentType: String,
    @SerializedName("batch_id")
    val batchId: Long
) : DBQueryInterface {

    /**
     * Values are added in the column order of getColumnNames, so recId fills id and order fills
     * rank; reordering one list without the other misaligns the columns.
     */
    override fun getRowData(): String {
        return DBRowDataGenerator().apply {
            add(recId)
            add(nid)
            add(sku)
            add(subSku)
            add(order)
            add(contentType)
            add(batchId)
        }.queryRowData
    }

    override fun getTableName(): String {
        return "Recommendation"
    }

    override fun getDeleteQuery(): String {
        // There is no WHERE clause, so this removes every stored recommendation, not only this
        // row.
        return "DELETE FROM ${getTableName()}"
    }

    override fun getColumnNames(): String {
        return "id, nid, sku, subSku, rank, contentType, batchId"
    }
}
