/*
 * Checks how values are turned into one comma-separated row of insert text, and how stored strings
 * are turned back.
 */
package com.ixrino.basemediaapp.common.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DBRowDataGeneratorTest {

    @Test
    public void buildsCommaSeparatedRowOfSanitizedValues() {
        DBRowDataGenerator row = new DBRowDataGenerator();
        row.add(" it's \"new\" \u2013 Joe\u2019s ");
        row.add((String) null);
        row.add(5);
        row.add(7L);
        row.add(true);
        row.add(false);
        // Traced: the string is trimmed, both apostrophes become backticks, the double quotes are
        // dropped, the en dash becomes a hyphen and the result is single-quoted; null becomes '',
        // numbers stay bare, and true and false become 1 and 0, all joined by commas.
        assertEquals("'it`s new - Joe`s','',5,7,1,0", row.getQueryRowData());
    }

    @Test
    public void revertsAndQuotesValues() {
        assertEquals("it's", DBUtility.getStringWithRevertedChars("it`s"));
        assertEquals("", DBUtility.getStringWithRevertedChars(null));
        assertEquals("''", DBUtility.singleQuotedString(null));
        assertEquals("'12'", DBUtility.singleQuotedString(12));
    }
}
