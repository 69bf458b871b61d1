package com.ixrino.basemediaapp.common.db;

public class DBUtility {


    public static String getStringOfOnlySupportedChars(String character) {



        if (character == null) {
            return "";
        }
        if (character.contains("'")) {
            character = character.replace("'", "`");
        }
        // replaceAll takes a regex, but these characters are not special, so it acts like replace.
        if (character.contains("\u2019")) {
            character = character.replaceAll("\u2019", "`");
        }
        if (character.contains("\u2013")) {
            character = character.replaceAll("\u2013", "-");
        }
        if (character.contains("\"")) {
            character = character.replace("\"", "");
        }
        character = character.trim();
        return character;

    }
    
    /**
     * returns data with "`" converted back to "'"
     */
    public static String getStringWithRevertedChars(String character){

        if (character == null) {
            return "";
        }
        if (character.contains("`")) {
            character = character.replaceAll("`", "'");
        }
        
       return character;
    }

    /**
     * returns the value wrapped in ' single quotes
     */
    public static String singleQuotedString(Object obj) {
        if (obj == null) {
            return "''";
        }
        return String.format("'%s'", obj.toString());
    }

}
