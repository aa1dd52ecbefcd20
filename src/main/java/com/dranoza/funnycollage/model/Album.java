/*
 * An immutable holder of three strings set once in the constructor; the count stays text, so it
 * can be shown without conversion.
 */
package com.dranoza.funnycollage.model;

/** One media store bucket in the picker: its name, the path of its cover image and its image count as text. */
public class Album {

    private final String name;
    private final String cover;
    private final String count;

    public Album(String name, String cover, String count) {
        this.name = name;
        this.cover = cover;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getCount() {
        return count;
    }
}
