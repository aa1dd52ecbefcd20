/*
 * Shows the six sticker drawables in a grid and toggles each one's membership in the shared
 * Glob_Sticker.SelectedSticker list on tap. That list is the only selection state: the adapter
 * reads it to tint picked cells, the click listener edits it and then refreshes the grid, and done
 * leaves it for the caller to read. Picks already in the list when the screen opens show as
 * picked.
 */
package com.dranoza.funnycollage.srkmirror;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.model.sticker_text.Glob_Sticker;

/**
 * The sticker art in a grid. A tap picks a sticker or, if picked, unpicks it; done returns
 * RESULT_OK with the picks, in pick order, in Glob_Sticker.SelectedSticker.
 */
public class AddStickerActivity extends AppCompatActivity {

    /**
     * The order here is the grid order, and the values are what each Sticker carries, so indexOf
     * matches picks by drawable id.
     */
    static final int[] STICKERS = {R.drawable.sticker_art_1, R.drawable.sticker_art_2, R.drawable.sticker_art_3,
            R.drawable.sticker_art_4, R.drawable.sticker_art_5, R.drawable.sticker_art_6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sticker);
        final GridView grid = (GridView) findViewById(R.id.stickerGrid);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return STICKERS.length;
            }

            @Override
            public Object getItem(int position) {
                return STICKERS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells come back as they were, so both the image and the background must
                // be set on every call.
                ImageView image = (ImageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_add_sticker, parent, false));
                image.setImageResource(STICKERS[position]);
                // Background 0 clears any highlight left from the sticker this recycled cell
                // showed before.
                image.setBackgroundResource(indexOf(STICKERS[position]) >= 0 ? R.color.sticker_picked : 0);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes by list index and appends on add. Unpicking the second of three picks
                // shifts the third down, so pick order is kept.
                int index = indexOf(STICKERS[position]);
                if (index >= 0)
                    Glob_Sticker.SelectedSticker.remove(index);
                else
                    Glob_Sticker.SelectedSticker.add(new Glob_Sticker.Sticker(STICKERS[position]));
                // Redraws every cell so the highlights follow the list.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.stickerDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Linear search over the picks, returning -1 when the id isn't picked. Taking the first hit is
     * enough because a tap never adds an id that is already present.
     */
    private static int indexOf(int stickerId) {
        for (int i = 0; i < Glob_Sticker.SelectedSticker.size(); i++) {
            if (Glob_Sticker.SelectedSticker.get(i).getStickerId() == stickerId)
                return i;
        }
        return -1;
    }
}
