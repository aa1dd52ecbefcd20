/*
 * Wires the six home buttons to their screens. Two of them open a system picker first.
 * onActivityResult turns each returned URI into a path with CompressImage.getPath, then starts the
 * collage with 2 to 9 paths, or the photo screen with the first path.
 */
package com.dranoza.funnycollage;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.dranoza.funnycollage.srkcollage.CollageActivity;
import com.dranoza.funnycollage.util.CompressImage;
import com.dranoza.funnycollage.util.Const;
import com.mivovik.activities.GalleryView;
import com.solrato.myfile.SRKCameraActivity;
import com.solrato.myfile.SRKPhotoActivity;

import java.util.ArrayList;

import evdarex.ImageSelectionActivity;
import evdarex.SavedHistoryActivity;

/** The home screen: one entry per feature, each started with the extras it reads. */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    static final int PICK_COLLAGE = 1;
    static final int PICK_WINDOW = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int[] buttons = {R.id.btnFunnyFace, R.id.btnCollage, R.id.btnMosaic, R.id.btnDrosteCamera,
                R.id.btnDrosteWindow, R.id.btnMyWork};
        // One listener serves every button, and onClick tells them apart by view id.
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFunnyFace:
                // The face screen receives the string "1" under Const.imgId.
                startActivity(new Intent(this, ImageSelectionActivity.class).putExtra(Const.imgId, "1"));
                break;
            case R.id.btnCollage:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // Allowing multiple selection lets the picker answer with several images, which
                // come back in ClipData.
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(pick, PICK_COLLAGE);
                break;
            case R.id.btnMosaic:
                startActivity(new Intent(this, GalleryView.class));
                break;
            case R.id.btnDrosteCamera:
                startActivity(new Intent(this, SRKCameraActivity.class));
                break;
            case R.id.btnDrosteWindow:
                // A single pick from the external image store, whose answer is the one URI in
                // getData().
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_WINDOW);
                break;
            case R.id.btnMyWork:
                startActivity(new Intent(this, SavedHistoryActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, starts nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        ClipData clip = data.getClipData();
        // ClipData is read first because a multi-select answer carries its URIs there; only when
        // it is absent is the single getData() URI used.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                paths.add(CompressImage.getPath(this, clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            paths.add(CompressImage.getPath(this, data.getData()));
        }
        if (requestCode == PICK_COLLAGE) {
            // A collage needs 2 to 9 pictures; picking 1 or 10 only shows the collage_count
            // message.
            if (paths.size() < 2 || paths.size() > 9) {
                Toast.makeText(this, R.string.collage_count, Toast.LENGTH_SHORT).show();
                return;
            }
            // The paths travel as a String ArrayList extra under Const.imgList.
            startActivity(new Intent(this, CollageActivity.class).putExtra(Const.imgList, paths));
        } else if (requestCode == PICK_WINDOW && !paths.isEmpty()) {
            // The photo screen gets a single String under the same key, not a list.
            startActivity(new Intent(this, SRKPhotoActivity.class).putExtra(Const.imgList, paths.get(0)));
        }
    }
}
