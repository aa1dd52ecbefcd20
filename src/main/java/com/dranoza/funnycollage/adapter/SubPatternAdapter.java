package com.dranoza.funnycollage.adapter;

import android.app.Activity;

/**
 * The bitmaps of one pattern.
 */
public class SubPatternAdapter extends OptionAdapter {

    private final int[] patterns;

    public SubPatternAdapter(Activity activity, int[] patterns) {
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
