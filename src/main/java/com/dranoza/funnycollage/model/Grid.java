/*
 * An immutable pair of a layout resource and a type code, both fixed at construction.
 */
package com.dranoza.funnycollage.model;

/**
 * One collage layout. Type 1 layouts put the cells straight in LinearLayouts; other types wrap
 * each cell in a RelativeLayout relN.
 */
public class Grid {

    /**
     * The layout resource that holds the collage cells.
     */
    private final int layout;
    private final int type;

    public Grid(int layout, int type) {
        this.layout = layout;
        this.type = type;
    }

    public int getLayout() {
        return layout;
    }

    public int getType() {
        return type;
    }
}
