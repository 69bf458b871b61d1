/*
 * Runs SmugmugParser over small JSON responses built with node, and checks what it keeps and
 * counts. getSmugmugNodes filters the nodes and takes each thumbnail from the Expansions entry
 * keyed by the node's highlight path. getAllCategoriesAndAlbums splits the top level into folders
 * and albums. processNodes records each folder's children, and computeGalleryCounts totals them
 * afterwards. The second test reads SmugmugParser.categories, which the earlier calls fill, so the
 * calls must come in that order.
 */
package com.ixrino.basemediaapp.docs;

import static org.junit.Assert.assertEquals;

import com.ixrino.basemediaapp.smugmugwrapper.SmugmugAlbums;
import com.ixrino.basemediaapp.smugmugwrapper.SmugmugParser;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules: which SmugMug nodes the gallery keeps, where their thumbnails come from, how albums are counted. */
@RunWith(RobolectricTestRunner.class)
public class SmugmugParserTest {

    /**
     * org.json accepts this lenient form with unquoted keys and values. Name always equals the id
     * and HasChildren is always false, so only Type and Privacy differ between nodes.
     */
    static String node(String id, String type, String privacy) {
        return "{NodeID:" + id + ",Name:" + id + ",Type:" + type + ",Privacy:" + privacy + ",HasChildren:false}";
    }

    @Test
    public void keepsPublicFoldersAndAlbumsWithTheirHighlights() throws Exception {
        // Four nodes: a public folder, a public album, a private album and a public Page. Only f
        // and a have a highlight entry.
        List<SmugmugAlbums> nodes = SmugmugParser.getSmugmugNodes(new JSONObject("{Response:{Node:[" + node("f", "Folder", "Public") + ","
                + node("a", "Album", "Public") + "," + node("p", "Album", "Private") + "," + node("x", "Page", "Public") + "]},"
                + "Expansions:{'/api/v2/highlight/node/f':{Image:{ThumbnailUrl:F}},'/api/v2/highlight/node/a':{Image:{ThumbnailUrl:A}}}}"));
        assertEquals("F", nodes.get(0).getThumbnail());
        assertEquals("A", nodes.get(1).getThumbnail());
        // A third node is kept but has no Expansions entry, so its thumbnail stays null.
        assertEquals(null, nodes.get(2).getThumbnail());
        // Index 0 holds the folders and index 1 the albums, each of size 1. The third kept node
        // therefore ends up in neither list.
        List<List<SmugmugAlbums>> all = SmugmugParser.getAllCategoriesAndAlbums("-1", nodes);
        assertEquals("f", all.get(0).get(0).getNodeID());
        assertEquals(1, all.get(0).size());
        assertEquals("a", all.get(1).get(0).getNodeID());
        assertEquals(1, all.get(1).size());
        assertEquals("-1", all.get(1).get(0).getParentKey());
        // A single Node object rather than an array still gives a one-entry list.
        assertEquals(1, SmugmugParser.getSmugmugNodes(new JSONObject("{Response:{Node:" + node("s", "Album", "Public") + "}}")).size());
    }

    @Test
    public void countsAlbumsOfAFolderAndItsSubfolders() throws Exception {
        // Folder A is top level; passing it through getAllCategoriesAndAlbums registers it in
        // categories before its children are processed.
        List<SmugmugAlbums> top = SmugmugParser.getSmugmugNodes(new JSONObject("{Response:{Node:[" + node("A", "Folder", "Public") + "]}}"));
        SmugmugParser.getAllCategoriesAndAlbums("-1", top);
        // A holds subfolder B and two albums, recorded under parent key "A".
        SmugmugParser.processNodes("A", SmugmugParser.getSmugmugNodes(new JSONObject("{Response:{Node:[" + node("B", "Folder", "Public") + ","
                + node("a1", "Album", "Public") + "," + node("a2", "Album", "Public") + "]}}")));
        SmugmugParser.processNodes("B", SmugmugParser.getSmugmugNodes(new JSONObject("{Response:{Node:[" + node("b1", "Album", "Public") + "]}}")));
        // Runs after every processNodes call, because the counts come from what those calls
        // recorded.
        SmugmugParser.computeGalleryCounts();
        // Counts roll up through subfolders: A's 3 is a1 + a2 plus b1 from B, while B's own count
        // is 1.
        assertEquals(3, SmugmugParser.categories.get(0).getGalleryCount());
        assertEquals(1, SmugmugParser.categories.get(1).getGalleryCount());
    }
}
