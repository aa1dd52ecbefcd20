/*
 * Labels each layout "Grid N", counting from 1. A tap moves the accent frame and reports the
 * position to the activity.
 */
package com.dranoza.funnycollage.adapter;

import android.app.Activity;
import android.view.View;

import com.dranoza.funnycollage.model.Grid;

import java.util.ArrayList;

/**
 * The grids for the image count; a tap selects one and hands its position to the activity.
 */
public class GridAdapter extends OptionAdapter {

    public interface GridCallback {
        void onGridSelected(int position);
    }

    private final ArrayList<Grid> grids;
    private final GridCallback callback;

    public GridAdapter(Activity activity, ArrayList<Grid> grids) {
        super(activity);
        this.grids = grids;
        // The activity must implement GridCallback, or this cast throws ClassCastException.
        callback = (GridCallback) activity;
        selection("0");
    }

    @Override
    void bind(final Holder holder, int position) {
        holder.text.setText("Grid " + (position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays correct after the list changes.
                int pos = holder.getAdapterPosition();
                selection(String.valueOf(pos));
                notifyDataSetChanged();
                // The callback runs after the redraw request, with the same position that was just
                // marked.
                callback.onGridSelected(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return grids.size();
    }
}
