/*
 * Overrides nothing, so the shadow's size and touch point are the base builder's.
 */
package com.dranoza.funnycollage.util;

import android.view.View;

/**
 * The drag shadow of a cell: the cell as it is drawn, held by its centre.
 */
public class MyDragShadowBuilder extends View.DragShadowBuilder {

    public MyDragShadowBuilder(View view) {
        super(view);
    }
}
