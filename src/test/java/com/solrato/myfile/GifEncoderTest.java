/*
 * Encodes three solid 12 × 8 frames with GifEncoder and decodes the bytes with the JDK's own GIF
 * reader. That way the check does not depend on the encoder's code. The frame count, the size and
 * the colour of the second frame must all come back unchanged.
 */
package com.solrato.myfile;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

@RunWith(RobolectricTestRunner.class)
public class GifEncoderTest {

    /** Reads a GIF with the JDK's reader; returns {frames, width, height, rgb of frame 1 at 0,0}. */
    static int[] decode(InputStream in) throws IOException {
        // ImageIO runs inside the JVM, independent of Android, so it decodes the real bytes the
        // encoder wrote.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(in));
        // getNumImages(true) scans the whole stream to count frames. The colour is read from frame
        // 1, the second frame, with alpha masked off.
        return new int[]{reader.getNumImages(true), reader.getWidth(0), reader.getHeight(0),
                reader.read(1).getRGB(0, 0) & 0xffffff};
    }

    @Test
    public void framesDecodeBackToTheirSizeCountAndColour() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.setRepeat(0);
        encoder.setDelay(150);
        encoder.start(out);
        int[] colours = {Color.RED, Color.BLUE, Color.GREEN};
        for (int colour : colours) {
            Bitmap frame = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colour);
            encoder.addFrame(frame);
        }
        encoder.finish();
        int[] gif = decode(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(3, gif[0]);
        assertEquals(12, gif[1]);
        assertEquals(8, gif[2]);
        // The second frame was blue, and a solid colour must survive the encoder's palette
        // exactly.
        assertEquals(Color.BLUE & 0xffffff, gif[3]);
    }
}
