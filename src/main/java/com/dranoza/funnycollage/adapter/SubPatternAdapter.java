/*
 * Reuses PatternAdapter unchanged, so it behaves the same and differs only as a separate type.
 */
package com.dranoza.funnycollage.adapter;

import android.app.Activity;

/**
 * The bitmaps of one pattern, shown as the main patterns are.
 */
public class SubPatternAdapter extends PatternAdapter {

    public SubPatternAdapter(Activity activity, int[] patterns) {
        super(activity, patterns);
    }
}
