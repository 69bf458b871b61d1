/*
 * Uses Gson to check that playlist JSON, with numbers given as quoted strings, fills AppPlayList
 * and PlaylistItem, and that AppPlayList equality follows the id alone.
 */
package com.ixrino.basemediaapp.model.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;
import org.junit.Test;

public class PlaylistModelTest {

    @Test
    public void parsesPlaylistAndComparesById() {
        Gson gson = new Gson();
        AppPlayList list = gson.fromJson("{\"playlist_id\":\"7\",\"count\":\"3\",\"playlist_name\":\"Morning\"}", AppPlayList.class);
        assertEquals(7, list.getId());
        assertEquals(3, list.getItemsCount());
        AppPlayList same = new AppPlayList();
        same.setId(7);
        // This passes even though only the id was set on same, so count and name play no part in
        // equals.
        assertEquals(list, same);
        same.setId(8);
        assertNotEquals(list, same);
    }

    @Test
    public void parsesPlaylistItemFields() {
        PlaylistItem item = new Gson().fromJson("{\"sku_id\":\"A1\",\"nid\":\"42\",\"sort_order\":\"2\"}", PlaylistItem.class);
        assertEquals("A1", item.getId());
        // The nid value is expected back from getName.
        assertEquals("42", item.getName());
        assertEquals("2", item.getSortOrder());
    }
}
