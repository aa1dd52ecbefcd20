/*
 * Runs entirely in onCreate. It decodes the picture file named by one extra and writes it under a
 * unique name built from the other. It then either shows an error toast or hands the stored path
 * to the share screen, and finishes in both cases.
 */
package com.dranoza.funnycollage.srkmirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.app.mylib.util.LibConst;
import com.dranoza.funnycollage.R;
import com.telnetec.glixeleffect.ShareImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores the picture in the LibConst.INT_IMAGEPATH file as a JPEG named after INT_STOREPATH in
 * DCIM/Funny Face Creator, tells the media scanner, and opens the share screen on the stored file.
 * It shows no screen of its own.
 */
public class FinalImageSaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String storeName = getIntent().getStringExtra(LibConst.INT_STOREPATH);
        File stored = store(getIntent().getStringExtra(LibConst.INT_IMAGEPATH), storeName);
        if (stored == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.save_error), Toast.LENGTH_SHORT).show();
        } else {
            // Asks the media scanner to index the new file so galleries list it without a full
            // rescan.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(stored)));
            Intent intent = new Intent(getApplicationContext(), ShareImageActivity.class);
            intent.putExtra("uri", stored.getAbsolutePath());
            // Any way but "Gallery" offers the remove-watermark button of a fresh edit.
            intent.putExtra("way", storeName);
            startActivity(intent);
        }
        // Finishing here keeps this invisible step off the back stack, so back from the share
        // screen skips it.
        finish();
    }

    /** Writes the picture as "name.jpg", or "name_1.jpg" and so on when taken; null on failure. */
    private File store(String imagePath, String name) {
        // A null path skips decoding; decodeFile also gives null for a file it can't read, and
        // both cases end in a null return.
        Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Funny Face Creator");
        // mkdirs runs only when the folder is missing; if it can't be made, nothing is written.
        if (bitmap == null || !(dir.isDirectory() || dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, name + ".jpg");
        // With name.jpg and name_1.jpg already present, the loop stops at name_2.jpg.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".jpg");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is JPEG's top setting; the format keeps no transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning null sends the caller to the error toast.
            return null;
        }
        return file;
    }
}
