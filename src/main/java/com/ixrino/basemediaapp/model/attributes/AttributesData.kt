/*
 * Attribute rows for one nid that render themselves as SQL text for the Attribute table.
 * contentType is set after parsing, for example through AttributesCompleteResponse.setContentType.
 * It should be set before any query is built, because both the delete filter and every inserted
 * row embed it.
 */
package com.ixrino.basemediaapp.model.attributes

import com.ixrino.basemediaapp.common.db.DBQueryInterface
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

open class AttributesData(
    @SerializedName("nid")
    val nid: Int,
    @SerializedName("attributes")
    val attributes: ArrayList<Attribute>
) : DBQueryInterface {
    var contentType: String = ""

    fun addAttribute(attribute: Attribute) {
        attributes.add(attribute)
    }

    /**
     * Relies on Attribute equality; an empty argument list gives true.
     */
    fun containsAllAttributes(attributes: List<Attribute>): Boolean =
        this.attributes.containsAll(attributes)

    override fun getDeleteQuery(): String {
            var query = "DELETE FROM " + tableName + " WHERE contentType=\'" + contentType.replace("\'", "\'\'") + "\'"
            return query
        }

    // One row of values per attribute, joined with UNION SELECT for a multi-row insert
    override fun getRowData(): String {
            var query = ""

            // For nid 5, attributes (a, x) and (b, y) and contentType video, this yields 5, 'a',
            // 'x', 'video' UNION SELECT 5, 'b', 'y', 'video'. An empty attribute list gives an
            // empty string.
            attributes.forEachIndexed { index, it ->
                query += "" + nid + ", " + it.name.appendSingleQuotes() + ", " + it.value.appendSingleQuotes() + ", " + contentType.appendSingleQuotes()
                if(index != attributes.lastIndex) query += " UNION SELECT "
            }

            return query
        }

    override fun getColumnNames() = "nid, name, value, contentType"

    override fun getTableName() = "Attribute"

    /**
     * Doubles embedded quotes, so O'Brien becomes 'O''Brien'.
     */
    private fun String.appendSingleQuotes() = "\'${replace("\'", "\'\'")}\'"
}
