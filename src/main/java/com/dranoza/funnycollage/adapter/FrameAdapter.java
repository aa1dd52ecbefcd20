/*
 * Lists frame pictures from drawable ids, with the first entry framed as selected at the start.
 */
package com.dranoza.funnycollage.adapter;

import android.app.Activity;

import com.dranoza.funnycollage.model.Frame;

import java.util.ArrayList;

public class FrameAdapter extends OptionAdapter {

    private final ArrayList<Frame> frames;

    public FrameAdapter(Activity activity, ArrayList<Frame> frames) {
        super(activity);
        this.frames = frames;
        // The selection is kept as text, so "0" frames the first item.
        selection("0");
    }

    @Override
    void bind(Holder holder, int position) {
        // getImage() is passed as a drawable resource id.
        holder.image.setImageResource(frames.get(position).getImage());
        // Entry 0 is "no frame", which has no picture to show.
        holder.text.setText(position == 0 ? "None" : "");
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }
}
