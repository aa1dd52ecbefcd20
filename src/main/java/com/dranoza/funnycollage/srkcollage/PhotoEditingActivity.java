/*
 * Shows a photo and lets one of three buttons swap the preview's colour matrix; done bakes that
 * matrix into a new bitmap, pixel by pixel. onCreate loads the compressed photo into original.
 * onClick rebuilds filter and only sets it on the ImageView as a view-level colour filter. Only
 * done passes original and filter through filtered, which builds a new bitmap, so the bitmap in
 * original is not altered. The result reaches the caller through the static Const.editedImagePath
 * rather than through the result intent.
 */
package com.dranoza.funnycollage.srkcollage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.util.CompressImage;
import com.dranoza.funnycollage.util.Const;

/**
 * Edits one collage cell's photo (path in Const.editedImg) with one of three colour filters:
 * none, grey or sepia. Done writes the filtered photo to a file, puts its path in
 * Const.editedImagePath and returns RESULT_OK; leaving any other way keeps that path null.
 */
public class PhotoEditingActivity extends AppCompatActivity implements View.OnClickListener {

    private Bitmap original;
    private ColorMatrix filter = new ColorMatrix();
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editing);
        // Cleared first, so a caller reading the path after any exit other than done sees null,
        // not the previous edit's file.
        Const.editedImagePath = null;
        original = CompressImage.getCompressedBitmap(getIntent().getStringExtra(Const.editedImg));
        image = (ImageView) findViewById(R.id.editImage);
        image.setImageBitmap(original);
        for (int id : new int[]{R.id.filterNone, R.id.filterGrey, R.id.filterSepia, R.id.editDone})
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.editDone) {
            Const.editedImagePath = CompressImage.tempImage(getApplicationContext(), filtered(original, filter)).getAbsolutePath();
            setResult(RESULT_OK);
            finish();
            return;
        }
        // A fresh identity matrix each time makes filters replace one another instead of stacking:
        // grey then sepia gives plain sepia, not a doubled tint.
        filter = new ColorMatrix();
        if (view.getId() != R.id.filterNone)
            filter.setSaturation(0);
        if (view.getId() == R.id.filterSepia) {
            ColorMatrix tint = new ColorMatrix();
            // Scales red by 1, green by 0.89 and blue by 0.71 after the greyscale step, so a mid
            // grey of 128 becomes about (128, 114, 91), a warm brown.
            tint.setScale(1f, 0.89f, 0.71f, 1f);
            filter.postConcat(tint);
        }
        image.setColorFilter(new ColorMatrixColorFilter(filter));
    }

    /** The bitmap with the colour matrix applied to each pixel. */
    static Bitmap filtered(Bitmap source, ColorMatrix matrix) {
        // ColorMatrix keeps a 4x5 row-major array. Rows start at 0 (red), 5 (green), 10 (blue) and
        // 15 (alpha), and each holds four channel weights and an offset.
        float[] m = matrix.getArray();
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = Color.red(c), g = Color.green(c), b = Color.blue(c), a = Color.alpha(c);
            // Color.argb takes alpha first, hence row 15 first, then the red, green and blue rows.
            pixels[i] = Color.argb(channel(m, 15, r, g, b, a), channel(m, 0, r, g, b, a),
                    channel(m, 5, r, g, b, a), channel(m, 10, r, g, b, a));
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int channel(float[] m, int row, float r, float g, float b, float a) {
        // Rounds, then clamps to 0..255. For example, the sepia blue row (row 10) on opaque white
        // gives 0.71 * 255 * (0.213 + 0.715 + 0.072), about 181.
        return Math.max(0, Math.min(255, Math.round(m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3] * a + m[row + 4])));
    }
}
