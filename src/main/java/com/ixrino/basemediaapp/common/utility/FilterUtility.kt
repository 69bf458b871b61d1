package com.ixrino.basemediaapp.common.utility

import com.ixrino.basemediaapp.model.attributes.Attribute
import com.ixrino.basemediaapp.model.attributes.AttributesData

/** Class containing a utility function to perform filtering by a list of attributes on a content list
 *
 */
internal class FilterUtility {
    companion object {
        /**
         * A utility function to return nids of those content where the attributes
         * of the content match ALL of the given attributes in the criteria
         *
         * @param contentList the list of content to be searched
         * @param criteria the list of attributes to be used while searching
         * @return list of nids of the content that matches all the criteria
         */
        fun getFilteredNIds(
            contentList: List<AttributesData>,
            criteria: List<Attribute>
        ): ArrayList<Int> =
            ArrayList<Int>().apply {
                // A nid is kept only when its content holds every criterion, and nids keep the
                // order of contentList.
                contentList.forEach {
                    if (it.containsAllAttributes(criteria)) add(it.nid)
                }
            }

        /**
         * A utility function to return a mapped attribute object for an attribute string
         */
        fun getMappedAttribute(attribute: String): Attribute? = attributeMap[attribute]

        /**
         * Built on first lookup. Keys are case-sensitive, so any string not listed here makes
         * getMappedAttribute return null.
         */
        private val attributeMap: HashMap<String, Attribute> by lazy {
            HashMap<String, Attribute>().also {
                it["pT"] = Attribute.PROFILE_TYPE
                it["EAttitude"] = Attribute.ATTITUDE
                it["c"] = Attribute.CATEGORY
                it["s"] = Attribute.SUBCATEGORY
                it["t"] = Attribute.TAG
                it["tab_type"] = Attribute.TABTYPE
                it["ProfileTypeCFC"] = Attribute.PROFILE_TYPE_CFC
            }
        }
    }
}
