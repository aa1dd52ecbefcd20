/*
 * Passes picked stickers between screens through one static, mutable list shared by the whole
 * process; each entry is just a drawable id.
 */
package com.dranoza.funnycollage.model.sticker_text;

import java.util.ArrayList;

/** The stickers picked in AddStickerActivity, read by the collage when it gets the result. */
public class Glob_Sticker {

    /**
     * Nothing here clears the list, so earlier picks stay until some caller clears it.
     */
    public static ArrayList<Sticker> SelectedSticker = new ArrayList<>();

    public static class Sticker {
        private final int stickerId;

        public Sticker(int stickerId) {
            this.stickerId = stickerId;
        }

        /** The sticker's drawable id. */
        public int getStickerId() {
            return stickerId;
        }
    }
}
