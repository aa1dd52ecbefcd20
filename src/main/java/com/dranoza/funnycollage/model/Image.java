/*
 * A mutable record of one picker entry; isSelected is a public field changed in place.
 */
package com.dranoza.funnycollage.model;

/** One image in the picker's grid. */
public class Image {

    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }
}
