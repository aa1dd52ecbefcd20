/*
 * Holds one drawable resource id for a frame, fixed at construction.
 */
package com.dranoza.funnycollage.model;

public class Frame {

    private final int image;

    public Frame(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
