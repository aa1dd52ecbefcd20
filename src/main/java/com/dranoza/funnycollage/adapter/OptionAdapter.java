/*
 * Base class for the panel lists. It inflates item_collage_option for every row, paints the
 * selected row's background in the accent colour, and then calls the subclass's bind to fill the
 * image or the label. The selected position is kept as text and compared with each position's
 * text.
 */
package com.dranoza.funnycollage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoza.funnycollage.R;

/**
 * A row of panel items (an image with a label) where the selected item is framed.
 */
abstract class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.Holder> {

    protected final Activity activity;
    /**
     * Empty text matches no position, so no row is framed until selection() is called.
     */
    private String selected = "";

    OptionAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Marks the item at that position (given as text); the caller refreshes the list. */
    public void selection(String position) {
        selected = position;
    }

    abstract void bind(Holder holder, int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_collage_option, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Every bind sets the background again, so a recycled row that was selected before loses
        // its frame.
        holder.itemView.setBackgroundColor(selected.equals(String.valueOf(position))
                ? activity.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        // Subclasses run after the frame is set and fill one or both of the row's views.
        bind(holder, position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            // Both ids must exist in item_collage_option, because every subclass reads from this
            // holder.
            image = (ImageView) itemView.findViewById(R.id.itemImage);
            text = (TextView) itemView.findViewById(R.id.itemText);
        }
    }
}
