/*
 * Checks ListUtility's joining helpers on empty, single and several inputs, and the length cap of
 * translateRecIds.
 */
package com.ixrino.basemediaapp.analytics;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ListUtilityTest {

    @Test
    public void quotesEachSku() {
        assertEquals("'a','b','c'", ListUtility.generateCommaSeparatedSingleQuotedString(new ArrayList<>(Arrays.asList("a", "b", "c"))));
        assertEquals("'a'", ListUtility.generateCommaSeparatedSingleQuotedString(new ArrayList<>(Collections.singletonList("a"))));
        // An empty list gives the empty string, with no quotes.
        assertEquals("", ListUtility.generateCommaSeparatedSingleQuotedString(new ArrayList<>()));
    }

    @Test
    public void joinsIdsAndKeepsTranslatedIdsUnder100Chars() {
        assertEquals("1,2,3", ListUtility.generateCommaSeparatedString(Arrays.asList(1, 2, 3)));
        assertEquals("", ListUtility.generateCommaSeparatedString(Collections.emptyList()));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 30; i++) ids.add(10000 + i);
        String joined = ListUtility.translateRecIds(ids);
        // If each id keeps its five digits, as the two-id case shows, all 30 would need 30 × 5 +
        // 29 = 179 characters. 16 ids need 16 × 5 + 15 = 95, which is under 100, while 17 would
        // need 101.
        assertEquals(16, joined.split(",").length);
        assertEquals("10000,10001", ListUtility.translateRecIds(new ArrayList<>(Arrays.asList(10000, 10001))));
    }
}
