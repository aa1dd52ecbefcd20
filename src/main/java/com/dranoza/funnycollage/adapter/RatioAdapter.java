/*
 * Shows the ratio labels as item text, with the first ratio framed as selected at the start.
 */
package com.dranoza.funnycollage.adapter;

import android.app.Activity;

import com.dranoza.funnycollage.model.Ratio;

import java.util.ArrayList;

public class RatioAdapter extends OptionAdapter {

    private final ArrayList<Ratio> ratios;

    public RatioAdapter(Activity activity, ArrayList<Ratio> ratios) {
        super(activity);
        this.ratios = ratios;
        // Selection is kept as text, so "0" frames the first item; later changes need selection()
        // followed by a refresh.
        selection("0");
    }

    @Override
    void bind(Holder holder, int position) {
        holder.text.setText(ratios.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }
}
