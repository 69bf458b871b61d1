/*
 * Calls FilterUtility's companion functions directly, with no activity, to pin two rules. A filter
 * keeps only the content ids that hold every attribute asked for, and chip codes map to attributes
 * by exact text.
 */
package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixrino.basemediaapp.common.utility.FilterUtility;
import com.ixrino.basemediaapp.model.attributes.Attribute;
import com.ixrino.basemediaapp.model.attributes.AttributesData;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Rules: a filter keeps the content holding every one of its attributes; chip codes map to attributes exactly. */
public class FilterUtilityTest {

    @Test
    public void keepsContentHoldingEveryCriterion() {
        // Ids 101 and 103 each hold one of the two attributes and 102 holds both, so only 102
        // passes the two-attribute filter.
        List<AttributesData> content = List.of(
                new AttributesData(101, new ArrayList<>(List.of(Attribute.PROFILE_TYPE))),
                new AttributesData(102, new ArrayList<>(List.of(Attribute.ATTITUDE, Attribute.PROFILE_TYPE))),
                new AttributesData(103, new ArrayList<>(List.of(Attribute.ATTITUDE))));
        assertEquals(List.of(102), FilterUtility.Companion.getFilteredNIds(content, List.of(Attribute.PROFILE_TYPE, Attribute.ATTITUDE)));
        // An empty criteria list keeps every id, in input order.
        assertEquals(List.of(101, 102, 103), FilterUtility.Companion.getFilteredNIds(content, List.of()));
        assertEquals(Attribute.ATTITUDE, FilterUtility.Companion.getMappedAttribute("EAttitude"));
        // The mapping is case-sensitive, so the lower-case code finds nothing.
        assertNull(FilterUtility.Companion.getMappedAttribute("eattitude"));
        // ALL maps to no attribute.
        assertNull(FilterUtility.Companion.getMappedAttribute("ALL"));
    }
}
