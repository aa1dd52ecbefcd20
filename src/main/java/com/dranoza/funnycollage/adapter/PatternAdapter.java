/*
 * Shows each drawable id in the array as an item image; no selection is set here, so no row starts
 * framed.
 */
package com.dranoza.funnycollage.adapter;

import android.app.Activity;

/**
 * The main patterns, each shown by its thumbnail bitmap.
 */
public class PatternAdapter extends OptionAdapter {

    /**
     * Drawable resource ids, in display order.
     */
    private final int[] patterns;

    public PatternAdapter(Activity activity, int[] patterns) {
        super(activity);
        this.patterns = patterns;
    }

    @Override
    void bind(Holder holder, int position) {
        holder.image.setImageResource(patterns[position]);
    }

    @Override
    public int getItemCount() {
        return patterns.length;
    }
}
