/*
 * Turns static resource tables into the lists that CollageActivity's panels show: grid layouts per
 * image count, a 20-colour palette with shade rows, pattern bitmaps, frames and aspect ratios. The
 * list fetchers build a new list on every call. fetchSecondaryColor takes an index into
 * fetchPrimaryColor's result, and fetchSubPattern an index into fetchMainPattern's result.
 */
package com.dranoza.funnycollage.util;

import android.graphics.Color;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.model.Frame;
import com.dranoza.funnycollage.model.Grid;
import com.dranoza.funnycollage.model.Ratio;

import java.util.ArrayList;

/**
 * The lists behind CollageActivity's panels.
 */
public class DataBinder {

    // Per image count 2..9: a type 1 grid, then a type 2 grid.
    private static final int[][] GRIDS = {
            {R.layout.grid_2_1, R.layout.grid_2_2}, {R.layout.grid_3_1, R.layout.grid_3_2},
            {R.layout.grid_4_1, R.layout.grid_4_2}, {R.layout.grid_5_1, R.layout.grid_5_2},
            {R.layout.grid_6_1, R.layout.grid_6_2}, {R.layout.grid_7_1, R.layout.grid_7_2},
            {R.layout.grid_8_1, R.layout.grid_8_2}, {R.layout.grid_9_1, R.layout.grid_9_2}};

    // Pattern 0 is drawn stretched, the others tiled.
    private static final int[][] PATTERNS = {
            {R.drawable.pattern0_1, R.drawable.pattern0_2},
            {R.drawable.pattern1_1, R.drawable.pattern1_2}};

    // White is last, at the index CollageActivity selects first (19).
    private static final String[] PRIMARY = {"#f44336", "#e91e63", "#9c27b0", "#673ab7", "#3f51b5",
            "#2196f3", "#03a9f4", "#00bcd4", "#009688", "#4caf50", "#8bc34a", "#cddc39", "#ffeb3b",
            "#ffc107", "#ff9800", "#ff5722", "#795548", "#9e9e9e", "#000000", "#ffffff"};

    /** The grids for that image count; entry 0 shows first. Empty outside 2..9. */
    public static ArrayList<Grid> fetchGridData(int count) {
        ArrayList<Grid> grids = new ArrayList<>();
        if (count >= 2 && count <= 9) {
            // The row is count - 2: three images read GRIDS[1], giving grid_3_1 as type 1 and
            // grid_3_2 as type 2.
            grids.add(new Grid(GRIDS[count - 2][0], 1));
            grids.add(new Grid(GRIDS[count - 2][1], 2));
        }
        return grids;
    }

    public static ArrayList<Integer> fetchPrimaryColor() {
        ArrayList<Integer> colors = new ArrayList<>();
        for (String color : PRIMARY) {
            // parseColor reads each #rrggbb string as an opaque ARGB int.
            colors.add(Color.parseColor(color));
        }
        return colors;
    }

    /**
     * Nine shades of the primary colour at that index, from light to dark; the colour itself is
     * in the middle.
     */
    public static ArrayList<Integer> fetchSecondaryColor(int primaryIndex) {
        int color = Color.parseColor(PRIMARY[primaryIndex]);
        ArrayList<Integer> shades = new ArrayList<>();
        for (int step = -4; step <= 4; step++) {
            // Negative steps blend toward white and positive ones toward black; step 0 leaves the
            // colour as it is.
            int target = step < 0 ? 255 : 0;
            // The blend weight is 0.2 per step, at most 0.8, so no shade reaches pure white or
            // black. For example, step -4 on a red channel of 0xf4 = 244 gives 244 + 11 * 0.8 =
            // 252.8, rounded to 253.
            float part = Math.abs(step) / 5f;
            shades.add(Color.rgb(mix(Color.red(color), target, part), mix(Color.green(color), target, part),
                    mix(Color.blue(color), target, part)));
        }
        return shades;
    }

    private static int mix(int from, int to, float part) {
        // Linear interpolation rounded to the nearest int: part 0 returns from, and part 1 would
        // return to.
        return Math.round(from + (to - from) * part);
    }

    /** One thumbnail per pattern: the pattern's first bitmap. */
    public static int[] fetchMainPattern() {
        int[] patterns = new int[PATTERNS.length];
        for (int i = 0; i < PATTERNS.length; i++) {
            // Column 0 of each row serves as the thumbnail, so it also comes first in
            // fetchSubPattern's array.
            patterns[i] = PATTERNS[i][0];
        }
        return patterns;
    }

    public static int[] fetchSubPattern(int pattern) {
        // Returns the table's own row, not a copy, so writing into it changes what later calls
        // return.
        return PATTERNS[pattern];
    }

    /** Entry 0 is "no frame". */
    public static ArrayList<Frame> fetchFrame() {
        ArrayList<Frame> frames = new ArrayList<>();
        // At index 0, so choosing the first frame shows no visible frame.
        frames.add(new Frame(R.drawable.transparent_background));
        frames.add(new Frame(R.drawable.frame_1));
        frames.add(new Frame(R.drawable.frame_2));
        return frames;
    }

    /** The seven ratios in CollageActivity.setRatio's order, as width:height. */
    public static ArrayList<Ratio> fetchRatio() {
        ArrayList<Ratio> ratios = new ArrayList<>();
        for (String name : new String[]{"1:1", "3:2", "2:3", "4:3", "3:4", "2:1", "1:2"}) {
            ratios.add(new Ratio(name));
        }
        return ratios;
    }
}
