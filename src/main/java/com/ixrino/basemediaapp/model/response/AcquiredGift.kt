/*
 * Maps one acquired gift both to a Room table keyed by SKU and to JSON, where the SKU arrives as
 * sku_id and the content type as content_item_type_name.
 */
package com.ixrino.basemediaapp.model.response

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = "AcquiredGift")
data class AcquiredGift(
    @PrimaryKey
    @ColumnInfo(name = "sku")
    @SerializedName("sku_id")
    val sku: String,

    @ColumnInfo(name = "acquired_date")
    @SerializedName("acquired_date")
    val acquiredDate: Long,

    @ColumnInfo(name = "content_type")
    @SerializedName("content_item_type_name")
    val contentType: String
)
