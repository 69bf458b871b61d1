/*
 * Pairs any object with the section name that SectionListAdapter groups it under; toString shows
 * the wrapped object's text.
 */
package com.ixrino.basemediaapp.adapters;

public class SectionListItem {
    public Object item;
    public String section;

    public SectionListItem(Object item, String section) {
        super();
        this.item = item;
        this.section = section;
    }
    public Object getItem() {
        return item;
    }
    public String getSection() {
        return section;
    }
    public void setItem(Object item) {
        this.item = item;
    }
    public void setSection(String section) {
        this.section = section;
    }
    @Override
    public String toString() {
        // Throws if the wrapped item is null.
        return item.toString();
    }
}
