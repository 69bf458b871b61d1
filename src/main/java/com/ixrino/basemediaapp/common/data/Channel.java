package com.ixrino.basemediaapp.common.data;

/**
 * A category row of the channel list; channels with the same name are equal.
 */
public class Channel {

    private String name;
    private int position;

    public Channel() {
    }

    public Channel(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Channel && String.valueOf(name).equals(String.valueOf(((Channel) o).name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode();
    }
}
