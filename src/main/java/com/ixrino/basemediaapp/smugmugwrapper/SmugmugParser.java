/*
 * Walks a SmugMug node tree and sorts public nodes into albums and folders ("categories"), held in
 * two shared static lists. getAllCategoriesAndAlbums is the entry point: it clears both lists,
 * runs processNodes on the top-level nodes, then runs computeGalleryCounts. processNodes recurses
 * through loadChildNodes and fetchNodes, which call SmugmugWrapper for each folder that has
 * children. getSmugmugNodes turns a JSON response into SmugmugAlbums objects with Gson and adds
 * thumbnails from an "Expansions" section when one is present.
 */
package com.ixrino.basemediaapp.smugmugwrapper;

import androidx.annotation.Nullable;

import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmugmugParser {

    public static final String NO_PARENT_CATEGORY = "-1";

    public static final String SMUGMUG_RESPONSE = "Response";
    public static final String EXPANSIONS = "Expansions";
    public static final String IMAGE_SIZES = "ImageSizes";

    /**
     * The lists returned by getAllCategoriesAndAlbums are these same instances, so a later call
     * clears and refills lists a caller may still hold.
     */
    public static List<SmugmugAlbums> categories = new ArrayList<>();
    public static List<SmugmugAlbums> albums = new ArrayList<>();

    public static final String LARGE_IMAGE_URL = "LargeImageUrl";
    public static final String ALBUM_IMAGE = "AlbumImage";
    public static Gson gson = new GsonBuilder().create();

    /**
     * Sets every node's parent key to id, keeps only nodes whose privacy is "Public", and drops
     * types other than "Album" and "Folder". Each folder at this level is added before any child
     * is fetched, so recursion is depth-first and a parent always comes before its subfolders in
     * categories.
     */
    public static void processNodes(String id, List<SmugmugAlbums> nodes) {

        List<SmugmugAlbums> tempCategories = new ArrayList<>();

        for (SmugmugAlbums node : nodes) {

            node.setParentKey(id);

            if (!node.getPrivacy().isEmpty()) {
                if (node.getPrivacy().equals("Public")) {
                    if (node.getType().equals("Album"))
                        albums.add(node);
                    else if (node.getType().equals("Folder"))
                        tempCategories.add(node);
                }
            }
        }

        // A level with no public folders has nothing to recurse into; its albums were already
        // recorded.
        if (tempCategories.size() <= 0)
            return;

        categories.addAll(tempCategories);

        for (SmugmugAlbums category : tempCategories) {
            if (category.getHasChildren()) {

                // Each folder with children costs one network request, made synchronously on the
                // calling thread.
                loadChildNodes(category.getNodeID(), category.getUris().getNode().getUri());
            }
        }

    }

    public static void loadChildNodes(String id, String nodeUri) {
        List<SmugmugAlbums> nodes = fetchNodes(nodeUri);
        processNodes(id, nodes);
    }

    /**
     * The first pass counts albums whose parent key is the category's node ID. The second pass, in
     * list order, adds each direct subfolder's count. Because parents come first, a parent reads a
     * child's count before the child adds its own subfolders: with A > B > C each holding 1 album,
     * A = 2, B = 2, C = 1.
     */
    public static void computeGalleryCounts() {

        for (SmugmugAlbums category : categories) {
            int count = 0;

            for (SmugmugAlbums album : albums) {
                if (category.getNodeID().equals(album.getParentKey())) {
                    count++;
                }
            }

            category.setGalleryCount(count);
        }

        for (SmugmugAlbums category : categories) {

            for (SmugmugAlbums subCategories : categories) {
                if (category.getNodeID().equals(subCategories.getParentKey())) {
                    category.setGalleryCount(category.getGalleryCount() + subCategories.getGalleryCount());
                }
            }
        }
    }

    /**
     * A null response from the wrapper gives an empty list, which ends recursion at that branch.
     */
    public static List<SmugmugAlbums> fetchNodes(String nodeUri) {
        return getSmugmugNodes(SmugmugWrapper.getNodeChildrenNodes(nodeUri));
    }

    /**
     * id becomes the parent key of the top-level nodes; computeGalleryCounts needs the full tree,
     * so processNodes must finish first.
     */
    public static List<List<SmugmugAlbums>> getAllCategoriesAndAlbums(String id, List<SmugmugAlbums> nodes) {

        categories.clear();
        albums.clear();

        processNodes(id, nodes);

        computeGalleryCounts();

        List<List<SmugmugAlbums>> allCollections = new ArrayList<>();

        allCollections.add(categories);
        allCollections.add(albums);

        return allCollections;
    }

    /**
     * A null response gives an empty list. If a thumbnail lookup fails inside the array branch,
     * the already-parsed list is still returned, with thumbnails only on the nodes handled before
     * the failure.
     */
    @Nullable
    public static List<SmugmugAlbums> getSmugmugNodes(JSONObject jsonResponse) {

        List<SmugmugAlbums> smugmugNodes = new ArrayList<>();

        if(jsonResponse != null) {
            try {
                JSONObject response = jsonResponse.getJSONObject(SMUGMUG_RESPONSE);
                JSONObject expansion = null;
                if(jsonResponse.has(EXPANSIONS))
                    expansion = jsonResponse.getJSONObject(EXPANSIONS);
                // "Node" is a JSONArray when several nodes are returned and a single JSONObject
                // otherwise; any other shape yields an empty list.
                Object nodes = response.get("Node");

                if (nodes instanceof JSONArray) {
                    JSONArray nodesArray = (JSONArray) nodes;

                    Type listType = new TypeToken<ArrayList<SmugmugAlbums>>(){}.getType();

                    smugmugNodes = gson.fromJson(nodesArray.toString(), listType);

                    if(expansion != null) {
                        for (SmugmugAlbums node : smugmugNodes) {
                            // Expansion entries are keyed by the highlight path plus the node ID;
                            // a missing entry throws JSONException, which the catch below logs.
                            JSONObject expansionNode = expansion.getJSONObject("/api/v2/highlight/node/" + node.getNodeID());
                            JSONObject image = expansionNode.getJSONObject("Image");
                            node.setThumbnail(image.getString("ThumbnailUrl"));
                        }
                    }

                } else if (nodes instanceof JSONObject) {
                    JSONObject smugmugNode = (JSONObject) nodes;

                    SmugmugAlbums smugmugAlbum = gson.fromJson(smugmugNode.toString(), SmugmugAlbums.class);

                    if(expansion != null) {
                        JSONObject expansionNode = expansion.getJSONObject("/api/v2/highlight/node/" + smugmugAlbum.getNodeID());
                        JSONObject image = expansionNode.getJSONObject("Image");
                        smugmugAlbum.setThumbnail(image.getString("ThumbnailUrl"));
                    }

                    if (smugmugAlbum != null) {
                        smugmugNodes.add(smugmugAlbum);
                    }
                }
            } catch (JSONException e) {
                DebugHelper.printAndTrackException(e);
            }
        }
        return smugmugNodes;
    }

}
