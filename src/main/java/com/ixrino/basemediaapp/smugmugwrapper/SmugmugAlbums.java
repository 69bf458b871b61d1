/*
 * Gson fills the annotated API fields. parentKey, galleryCount and thumbnail carry no annotation,
 * so they hold only what the app sets through the setters after parsing. The nested Uris and Link
 * types mirror the response's Uris object, in which each link is an object wrapping a Uri string,
 * so a URI is read as getUris().getNode().getUri() or getUris().getAlbum().getUri().
 */
package com.ixrino.basemediaapp.smugmugwrapper;

import com.google.gson.annotations.SerializedName;

/**
 * A SmugMug API v2 Node (a Folder or an Album), with the parent key, gallery count and thumbnail
 * the app sets while walking the tree.
 */
public class SmugmugAlbums {

    @SerializedName("NodeID")
    private String nodeID;
    @SerializedName("Name")
    private String name;
    @SerializedName("Description")
    private String description;
    @SerializedName("Type")
    private String type;
    /**
     * Starts as an empty string, so when the response omits Privacy callers can compare it without
     * a null check.
     */
    @SerializedName("Privacy")
    private String privacy = "";
    @SerializedName("HasChildren")
    private boolean hasChildren;
    @SerializedName("Uris")
    private Uris uris;
    /**
     * Filled in after parsing while the tree is walked, not by the API response.
     */
    private String parentKey;
    private int galleryCount;
    private String thumbnail;

    public String getNodeID() {
        return nodeID;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getPrivacy() {
        return privacy;
    }

    public boolean getHasChildren() {
        return hasChildren;
    }

    public Uris getUris() {
        return uris;
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public int getGalleryCount() {
        return galleryCount;
    }

    public void setGalleryCount(int galleryCount) {
        this.galleryCount = galleryCount;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Node.Uri lists a folder's children; Album.Uri ("/api/v2/album/<key>") is an album's.
     */
    public static class Uris {
        @SerializedName("Node")
        private Link node;
        @SerializedName("Album")
        private Link album;

        public Link getNode() {
            return node;
        }

        public Link getAlbum() {
            return album;
        }
    }

    /**
     * One link entry, of which only its Uri string is kept; when the response has no such link,
     * the matching reference in Uris stays null.
     */
    public static class Link {
        @SerializedName("Uri")
        private String uri;

        public String getUri() {
            return uri;
        }
    }
}
