/*
 * Holds an int id with only a getter; this class never assigns it, so it reads 0 as created.
 */
package com.dranoza.funnycollage.model.model;

/** A text placed on the collage; its id is the id of its StickerTextView. */
public class TextModel {
    private int id;

    public int getId() {
        return id;
    }
}
