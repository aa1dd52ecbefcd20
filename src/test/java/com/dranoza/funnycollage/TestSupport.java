/*
 * Static helpers that set up shared state for the Robolectric runs: a MediaStoreStandIn provider
 * for the media store, the storage layout, generated photos, and the OpenGL ES version that
 * GPUImageView checks. Callers use them before building the activity under test, since they change
 * state that the activity reads.
 */
package com.dranoza.funnycollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranoza.funnycollage.stubs.MediaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** Shared set-up of the Robolectric runs: the media store, storage, photos on the card, OpenGL ES 2. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void registerMediaStore() {
        // MediaStore content Uris use the authority "media", so queries on them reach
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** Lays the storage out as on a phone: the public folders, such as DCIM, inside the external storage root. */
    public static void phoneStorage() {
        // After this, Environment.getExternalStoragePublicDirectory with DCIM and new
        // File(getExternalStorageDirectory(), "DCIM") name the same folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** FileProvider keeps its roots in a static map, but each Robolectric test has its own storage folder. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Reflection reaches the private static field; if the field is missing, the call throws
        // and the caller fails.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The word shown over a button: the label that follows it in its frame. */
    public static String label(View button) {
        ViewGroup frame = (ViewGroup) button.getParent();
        // Assumes the label is the very next child and is a TextView; any other layout throws.
        return ((TextView) frame.getChildAt(frame.indexOfChild(button) + 1)).getText().toString();
    }

    /** Writes a JPEG of the colour with a white square and a black stripe in it. */
    public static String photo(File file, int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Example for 32 x 32: the square covers pixels 9 to 23 on both axes, and the
                // stripe, which wins over the square, blackens columns 0-3 and 16-19 from top to
                // bottom.
                boolean square = x > w / 4 && x < w * 3 / 4 && y > h / 4 && y < h * 3 / 4;
                boolean stripe = x % 16 < 4;
                bitmap.setPixel(x, y, stripe ? Color.BLACK : square ? Color.WHITE : color);
            }
        }
        // Parent folders are made first, and a failed write becomes an AssertionError so the test
        // fails.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /** Lets GPUImageView be made: the application's and each given context's OpenGL ES 2. */
    public static void enableGl(Context... contexts) {
        ConfigurationInfo info = new ConfigurationInfo();
        // The major version sits in the upper 16 bits, so 0x20000 means 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
        // Each context passed in gets the same info as the application's ActivityManager.
        for (Context context : contexts) {
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        }
    }
}
