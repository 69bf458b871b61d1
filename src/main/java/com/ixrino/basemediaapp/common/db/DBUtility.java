/*
 * Static helpers for hand-built SQL text. One swaps or removes quote characters, one turns
 * backticks back into apostrophes, and one wraps a value in single quotes.
 */
package com.ixrino.basemediaapp.common.db;

public class DBUtility {


    public static String getStringOfOnlySupportedChars(String text) {



        if (text == null) {
            return "";
        }
        // Apostrophes and right single quotes become backticks, so the value can sit inside '...'.
        // En dashes become hyphens and double quotes are removed. Example: It’s – "ok" becomes
        // It`s - ok.
        if (text.contains("'")) {
            text = text.replace("'", "`");
        }
        if (text.contains("\u2019")) {
            text = text.replaceAll("\u2019", "`");
        }
        if (text.contains("\u2013")) {
            text = text.replaceAll("\u2013", "-");
        }
        if (text.contains("\"")) {
            text = text.replace("\"", "");
        }
        // Trimming runs last, so spaces left at the ends after removing quotes are trimmed as
        // well.
        text = text.trim();
        return text;

    }
    
    /**
     * returns data with "`" converted back to "'"
     */
    public static String getStringWithRevertedChars(String text){

        if (text == null) {
            return "";
        }
        // Every backtick becomes an apostrophe, including one that was in the original text; a
        // right single quote also comes back as a plain apostrophe.
        if (text.contains("`")) {
            text = text.replaceAll("`", "'");
        }
        
       return text;
    }

    /**
     * returns the value wrapped in ' single quotes
     */
    public static String singleQuotedString(Object obj) {
        if (obj == null) {
            return "''";
        }
        // No characters are swapped here, unlike getStringOfOnlySupportedChars. A null value gives
        // the empty literal ''.
        return String.format("'%s'", obj.toString());
    }

}
