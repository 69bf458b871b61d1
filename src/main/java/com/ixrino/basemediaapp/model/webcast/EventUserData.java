/*
 * Holds one user's entry for a webcast event, each value kept as the raw string Gson reads from
 * JSON: name, user id, a message, a ticket link, and a product with its name, price and SKU.
 * Implementing Serializable lets an instance be written by Java serialization, and every field is
 * a String, which is serializable too.
 */
package com.ixrino.basemediaapp.model.webcast;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventUserData implements Serializable {

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    /**
     * Keys here mix styles: most are capitalised, this one is snake_case and "message" is
     * lowercase. Each must match the JSON exactly, or the field stays null.
     */
    @SerializedName("last_updated_date")
    private String lastUpdatedDate;

    @SerializedName("LinkToTicket")
    private String linkToTicket;

    @SerializedName("message")
    private String message;

    @SerializedName("ProductName")
    private String productName;

    /**
     * Kept as text, not a number: Gson's String reading also accepts a numeric JSON value here and
     * stores its text, so this class does no rounding.
     */
    @SerializedName("ProductPrice")
    private String productPrice;

    @SerializedName("Sku")
    private String sku;

    @SerializedName("UserId")
    private String userId;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getLinkToTicket() {
        return linkToTicket;
    }

    public String getMessage() {
        return message;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getSku() {
        return sku;
    }

    public String getUserId() {
        return userId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setLinkToTicket(String linkToTicket) {
        this.linkToTicket = linkToTicket;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
