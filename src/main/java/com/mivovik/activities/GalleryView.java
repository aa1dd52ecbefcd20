/*
 * Resets the shared pick list and count on every creation. MosicListFragment is added only on a
 * fresh start. Other screens update the picks through Const.horizontalList and the label through
 * the static tv.
 */
package com.mivovik.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dranoza.funnycollage.R;
import com.mivovik.fragments.MosicListFragment;

import java.util.ArrayList;

/**
 * The mosaic's photo picker: buckets in R.id.frame, the picked photos in the strip below, and
 * their count in tv. Next opens the editor once a photo is picked.
 */
public class GalleryView extends AppCompatActivity {

    public static TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mosiac_activity_gallery_view);
        tv = (TextView) findViewById(R.id.tv);
        // A new list each time, so no picks carry over from an earlier visit.
        Const.horizontalList = new ArrayList<>();
        Const.count = 0;
        tv.setText("Selected Photos (" + Const.count + ")");
        // Skipped on recreation so a second fragment isn't stacked over the one the fragment
        // manager restores.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame, new MosicListFragment()).commit();
        }

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no picks, Next does nothing and shows no message.
                if (!Const.horizontalList.isEmpty()) {
                    startActivity(new Intent(GalleryView.this, ImageEditingActivity.class));
                }
            }
        });
    }
}
