/*
 * Builds the comma-separated value list for one SQL row, in the order of the add calls. Strings
 * are cleaned by DBUtility and wrapped in single quotes, numbers are added as text, and booleans
 * become 1 or 0.
 */
package com.ixrino.basemediaapp.common.db;

public class DBRowDataGenerator {

    public StringBuilder rowData = new StringBuilder();

    public void add(String data) {

        // A comma goes before every value except the first, based on the builder's length, so the
        // result never ends in a comma.
        if (rowData.length() > 0) {
            rowData.append(",");
        }
        // Example: add("O'Neil"), add(5), add(true) gives 'O`Neil',5,1, because the apostrophe is
        // swapped for a backtick first.
        rowData.append("'").append(DBUtility.getStringOfOnlySupportedChars(data)).append("'");
    }

    public String getQueryRowData() {

        return rowData.toString();
    }

    public void add(int value) {

        if (rowData.length() > 0) {
            rowData.append(",");
        }
        rowData.append(value);
    }

    public void add(long value) {

        if (rowData.length() > 0) {
            rowData.append(",");
        }
        rowData.append(value);
    }

    public void add(double value) {

        if (rowData.length() > 0) {
            rowData.append(",");
        }
        // Uses Java's Double.toString, so 1e10 is written as 1.0E10.
        rowData.append(value);
    }

    public void add(float value) {

        if (rowData.length() > 0) {
            rowData.append(",");
        }
        rowData.append(value);
    }

    public void add(boolean value) {
        if (rowData.length() > 0) {
            rowData.append(",");
        }
        int val = 0;
        if (value) {
            val = 1;
        }
        rowData.append(val);
    }
}
