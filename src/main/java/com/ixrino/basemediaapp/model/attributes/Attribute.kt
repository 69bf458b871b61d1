package com.ixrino.basemediaapp.model.attributes

import com.google.gson.annotations.SerializedName

/**
 * A filter attribute of a content item; JSON holds the value, table Attribute the name and value.
 */
enum class Attribute(val value: String) {
    @SerializedName("pT")
    PROFILE_TYPE("pT"),
    @SerializedName("EAttitude")
    ATTITUDE("EAttitude"),
    @SerializedName("c")
    CATEGORY("c"),
    @SerializedName("s")
    SUBCATEGORY("s"),
    @SerializedName("t")
    TAG("t"),
    @SerializedName("tab_type")
    TABTYPE("tab_type"),
    @SerializedName("ProfileTypeCFC")
    PROFILE_TYPE_CFC("ProfileTypeCFC")
}
