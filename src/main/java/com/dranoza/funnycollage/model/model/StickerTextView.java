/*
 * Adds one inverted setter over StickerView's edit mode.
 */
package com.dranoza.funnycollage.model.model;

import android.content.Context;

import com.dranoza.funnycollage.model.sticker_text.StickerView;

/** A text sticker; hiding its control items takes it out of edit mode. */
public class StickerTextView extends StickerView {

    public StickerTextView(Context context) {
        super(context);
    }

    public void setControlItemsHidden(boolean hidden) {
        // Hidden means edit mode is off, so the border and both controls are neither drawn nor
        // hit-tested.
        setInEdit(!hidden);
    }
}
