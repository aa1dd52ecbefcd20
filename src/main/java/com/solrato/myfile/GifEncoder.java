/*
 * Turns Android bitmaps into ARGB pixel arrays and hands them to the Square gif encoder. The
 * encoder is created on the first frame because it needs the width and height up front. Calls go
 * start, then addFrame any number of times, then finish; repeat is read when the encoder is made
 * and delay on each frame.
 */
package com.solrato.myfile;

import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes frames as an animated GIF through com.squareup.gifencoder. The first frame sets the
 * picture size; finish ends the file and closes the stream.
 */
public class GifEncoder {
    private int repeat = 0;
    private int delay = 0;
    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;

    /** Loop count: 0 repeats for ever. */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /** Time each frame is shown, in milliseconds. */
    public void setDelay(int ms) {
        this.delay = ms;
    }

    public void start(OutputStream os) {
        // A null stream leaves the encoder off, so later addFrame and finish calls return at once.
        out = os == null ? null : new BufferedOutputStream(os);
        // Dropping any earlier encoder makes the next frame begin a new file with its own size.
        encoder = null;
    }

    public void addFrame(Bitmap frame) {
        if (out == null || frame == null) {
            return;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        // getPixels fills one int per pixel, row by row, with stride w.
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            if (encoder == null) {
                encoder = new com.squareup.gifencoder.GifEncoder(out, w, h, repeat);
            }
            encoder.addImage(pixels, w, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
        } catch (IOException e) {
            // A failed write is logged and the frame is dropped; the next frame is still tried.
            Log.e("GifEncoder", "frame not written", e);
        }
    }

    public void finish() {
        if (out == null) {
            return;
        }
        try {
            // If finish runs without any frame, it only closes the stream and has written nothing
            // to it.
            if (encoder != null) {
                encoder.finishEncoding();
            }
            out.close();
        } catch (IOException e) {
            Log.e("GifEncoder", "gif not finished", e);
        }
        // Clearing out makes a second finish, and any frames added after it, do nothing until
        // start is called again.
        out = null;
    }
}
