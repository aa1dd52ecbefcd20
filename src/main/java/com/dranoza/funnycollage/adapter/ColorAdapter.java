/*
 * Lists colour swatches by painting each item's background in its colour; nothing is selected
 * until the activity calls setSelection.
 */
package com.dranoza.funnycollage.adapter;

import android.app.Activity;

import java.util.ArrayList;

public class ColorAdapter extends OptionAdapter {

    private final ArrayList<Integer> colors;

    public ColorAdapter(Activity activity, ArrayList<Integer> colors) {
        super(activity);
        this.colors = colors;
    }

    public void setSelection(int position) {
        // Turns the position into the text form that OptionAdapter compares, then rebinds every
        // row so the accent frame moves.
        selection(String.valueOf(position));
        notifyDataSetChanged();
    }

    @Override
    void bind(Holder holder, int position) {
        holder.image.setBackgroundColor(colors.get(position));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
