/*
 * Runs a camera screen that shows the preview through a GPU image view with a distortion filter,
 * moves the filter's center with finger drags, and captures either a JPEG or a ten-frame GIF.
 * onCreate wires the buttons and takes the first filter from SRKCamAnim; onResume opens the camera
 * once permission is granted, and onPause releases it. A shutter tap captures at once or after a
 * countdown, releases the camera and hands the work to an AsyncTask. The file path is published
 * through the static path field and opened in SRKShowActivity. The isCapture flag blocks filter
 * changes and repeated shots while a capture runs.
 */
package com.solrato.myfile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoza.funnycollage.MainActivity;
import com.km.gpuimage.SRKDistortionFilter;
import com.km.gpuimage.SRKGPUImageView;
import com.zomato.photofilters.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Deprecation warnings are suppressed because the whole screen drives the android.hardware.Camera
 * API.
 */
@SuppressWarnings("deprecation")
public class SRKCameraActivity extends AppCompatActivity {
    private ImageView nextBtn, backBtn, cameraBtn;
    ImageView ratioView;
    /**
     * Starts as the CAMERA_FACING_FRONT constant used as a camera id; onCreate sets it to 0 when
     * findFrontCamera finds no front camera, and switchCamera cycles it.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Camera mCamera;
    RelativeLayout rl;
    private TextView secText;
    /**
     * Countdown length in seconds, cycled 0, 3, 5, 10 by the timer listeners; 0 makes
     * onTakePhotoClick shoot immediately.
     */
    private int timerIndex = 0;
    private ImageView timerBtn;
    RelativeLayout timerMainLay;
    private TextView animName;
    private SRKGPUImageView gpuImageView;

    private Animation zoomAnimation;
    /**
     * True when the current animation is a moving one, which routes takePhoto to GifCaptureTask
     * instead of PhotoSaveTask.
     */
    private boolean gifMode = false;
    /**
     * Set when a shot starts and cleared in the tasks' onPostExecute; while set, shutter taps and
     * back/next filter changes are ignored.
     */
    private boolean isCapture = false;
    /**
     * Replaced in onCreate and on every back/next tap by the filter SRKCamAnim returns, and also
     * given to gpuImageView, so setCenter on this object moves the visible effect.
     */
    private SRKDistortionFilter filter = new SRKDistortionFilter();
    /**
     * Holds only the label timer, so a new label can cancel the one still running and onPause can
     * stop it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Ratio flag: true means the view is at setRatio(0) and the next toggle applies setRatio(1);
     * openCamera re-applies the value that matches it.
     */
    private Boolean ratio = true;
    /**
     * Preview rotation in degrees from computeDisplayOrientation; onTouchEvent uses it to decide
     * which normalized axes to flip.
     */
    private int mDisplayOrientation = 0;
    /**
     * Normalized point shared with every filter; it starts at the middle, is changed in place by
     * drags, and is re-applied whenever a new filter is chosen.
     */
    private PointF center = new PointF(0.5f, 0.5f);
    /**
     * Last accepted touch position in view pixels; both at 0 means no drag has been accepted yet,
     * and isCenter then measures from the view middle.
     */
    float tx = 0, ty = 0;
    /**
     * View size in pixels, filled by ViewSizeListener once the GPU view is laid out, and used to
     * normalize touches and find the view middle.
     */
    private float mViewWidth;
    private float mViewHeight;
    /**
     * Touch position as a fraction of the view size before any flip, e.g. x 270 in a 1080-wide
     * view gives 0.25.
     */
    private float mNormalizedX;
    private float mNormalizedY;

    /**
     * Static result path written by PhotoSaveTask and read by both tasks' onPostExecute; it stays
     * null when nothing was saved.
     */
    public static String path = null;
    /**
     * Height difference of the best fallback size, kept between iterations of the fallback loop in
     * chooseOptimalPreviewSize.
     */
    private double bestSizeDiff;

    /**
     * Builds the folder path from external storage and the app name string; mkdir creates one
     * level only, and the directory is returned even if creation fails.
     */
    public File getCameraDirectory() {
        File directory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdir();
        }
        return directory;
    }

    /**
     * Opens the system application details screen for the given activity's package, using the raw
     * settings action string and a package URI.
     */
    public void openAppSettings(final Activity context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addCategory("android.intent.category.DEFAULT");
        context.startActivity(intent);
    }

    /**
     * Picks a preview size in two passes: first among sizes whose height/width ratio is within 0.1
     * of the target, the one whose height is closest to the target height; if none match, the
     * closest height among all sizes. A null list gives null.
     */
    private Camera.Size chooseOptimalPreviewSize(final List<Camera.Size> choices,
                                                 final int width, final int height) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) height / width;

        if (choices == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = height;

        // Example: width 1920, height 1080 gives target 0.5625; 1280x720 and 1920x1080 both pass
        // the ratio test, with height gaps 360 and 0, so 1920x1080 wins.
        for (Camera.Size size : choices) {
            double ratio = (double) size.height / size.width;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Fallback when no size fits the aspect tolerance: aspect is ignored and only the height
        // gap counts, tracked through the bestSizeDiff field.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : choices) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    bestSizeDiff = Math.abs(size.height - targetHeight);
                }
                minDiff = bestSizeDiff;
            }
        }
        return optimalSize;
    }

    /**
     * Back always returns to MainActivity and finishes this screen instead of popping the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SRKCameraActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dranoza.funnycollage.R.layout.repeat_activity_cru__infotech_camera);
        gpuImageView = (SRKGPUImageView) findViewById(com.dranoza.funnycollage.R.id.gpu);
        // On API levels above KITKAT a missing camera permission is requested here; the answer
        // arrives in onRequestPermissionsResult with code 2, which opens the camera.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            }
        }
        ratioView = (ImageView) findViewById(com.dranoza.funnycollage.R.id.ratio);
        // Without a front camera, id 0 is used and the ratio toggle is hidden with its label.
        if (findFrontCamera()>-1)
            ratioView.setVisibility(View.VISIBLE);
        else {
            cameraId = 0;
            ((View) ratioView.getParent()).setVisibility(View.GONE);
        }
        rl = (RelativeLayout) findViewById(com.dranoza.funnycollage.R.id.rl);
        zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), com.dranoza.funnycollage.R.anim.zoom_in_animation);
        backBtn = (ImageView) findViewById(com.dranoza.funnycollage.R.id.back);
        cameraBtn = (ImageView) findViewById(com.dranoza.funnycollage.R.id.cam);
        nextBtn = (ImageView) findViewById(com.dranoza.funnycollage.R.id.next);
        backBtn.setOnClickListener(new BackClickListener(this));
        nextBtn.setOnClickListener(new NextClickListener());
        timerBtn = (ImageView) findViewById(com.dranoza.funnycollage.R.id.timer);
        timerMainLay = (RelativeLayout) findViewById(com.dranoza.funnycollage.R.id.timer_lay);
        secText = (TextView) findViewById(com.dranoza.funnycollage.R.id.sec);
        animName = (TextView) findViewById(com.dranoza.funnycollage.R.id.animName);
        secText.setVisibility(View.VISIBLE);
        timerMainLay.setOnClickListener(new TimerCycleHideClickListener());
        timerBtn.setOnClickListener(new TimerCycleClickListener());

        // The shared animation index is reset to -1 before nextFilter, so the screen always starts
        // from the filter that follows index -1 rather than the last one used.
        SRKCamAnim.currentIndex = -1;
        filter = (SRKDistortionFilter) SRKCamAnim.nextFilter();
        // gifMode must be derived from the same current animation as the filter, or takePhoto
        // would pick the wrong capture task.
        gifMode = isMovingAnim(SRKCamAnim.currentAnim());
        gpuImageView.setFilter(filter);
        // Re-applies the shared center so a new filter starts where the user last dragged it.
        filter.setCenter(center);
        String effectName = SRKCamAnim.currentName();
        // Shows the effect name for (1 + 1) * 1000 = 2000 ms.
        startCountDownWithLabel(1, effectName);
        // The size is read after layout, because width and height are still 0 while onCreate runs.
        SRKMYCamView.attachViewReadyListener(gpuImageView, new ViewSizeListener(this));
    }

    // Moving Droste animations are saved as a GIF instead of a still image
    private boolean isMovingAnim(SRKanim anim) {
        return anim == SRKanim.DROSTE_SPIRAL_MOVING || anim == SRKanim.DROSTE_SQUARE_MOVING;
    }

    /**
     * Requests the camera permission with code 2 only when the system reports that no rationale
     * needs to be shown; otherwise it returns without asking.
     */
    private void requestCameraPermission() {
        Log.w("DrosteCameraActivity", "Camera permission is not granted. Requesting permission");
        final String[] permissions = new String[]{android.Manifest.permission.CAMERA};
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions,
                    2);
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 2 is the camera request and code 9 the storage request; a camera grant opens the
        // camera at once, while a storage grant only logs, so the user must tap the shutter again.
        if (requestCode == 2) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("DrosteCameraActivity", "Camera permission granted - initialize the camera source");
                openCamera();
                return;
            }
        
        Log.e("DrosteCameraActivity", "Permission not granted: " +
                "results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        } else if (requestCode == 9) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("DrosteCameraActivity", "Storage permission granted");
                return;
            }

            Log.e("DrosteCameraActivity", "Permission not granted: " +
                    "results len = " + grantResults.length +
                    " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        }

        // Reached only for denials or unknown codes, since both grant branches return early.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is reopened on every resume when permission is held, pairing with the release
        // in onPause.
        int rc = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so it is not held while the screen is
        // hidden; the label timer is also cancelled so it does not touch views.
        releaseCamera();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onPause();
    }

    public void onSwitchClick(View view) {
        switchCamera();
    }

    public void onSwitchRatioClick(View view) {
        // Toggles between setRatio(1) and setRatio(0) and flips the flag that openCamera reads to
        // restore the same state.
        if (ratio) {
            gpuImageView.setRatio(1);
            ratio = false;
        } else {
            gpuImageView.setRatio(0);
            ratio = true;
        }

    }

    public void onTakePhotoClick(View view) {
        // Without the storage permission the tap only triggers a request with code 9; no photo is
        // taken.
        if (ContextCompat.checkSelfPermission(SRKCameraActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else if (!isCapture) {
            isCapture = true;
            if (timerIndex == 0) {
                takePhoto();
            } else {
                startCountDown(timerIndex);
            }
        }
    }

    private void requestStoragePermission() {
        Log.w("DrosteCameraActivity", "Storage permission is not granted. Requesting permission");

        final String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (!ActivityCompat.shouldShowRequestPermissionRationale(SRKCameraActivity.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, permissions,
                       9);
                return;
            }
        
    }

    /**
     * Copies the laid-out GPU view size into the host fields used by onTouchEvent and isCenter.
     */
    class ViewSizeListener implements SRKMYCamView.OnViewReadyListener {
        final SRKCameraActivity host;

        ViewSizeListener(SRKCameraActivity host) {
            this.host = host;
        }

        @Override
        public void onViewReady(View view) {
            host.mViewWidth = view.getWidth();
            host.mViewHeight = view.getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        // Only single-finger moves are handled; DOWN and UP do nothing, and the event is always
        // consumed.
        if (event.getPointerCount() == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isCenter(x, y)) {
                        tx = x;
                        ty = y;
                        // Example: a drag at (270, 480) in a 1080x1920 view gives 0.25 and 0.25;
                        // at 90 degrees on camera 0, x becomes 0.75, so the center is set to
                        // (0.25, 0.75).
                        mNormalizedX = event.getX() / mViewWidth;
                        mNormalizedY = event.getY() / mViewHeight;

                        if ((mDisplayOrientation == 90 && cameraId == 0) || mDisplayOrientation == 270) {
                            mNormalizedX = 1.0f - mNormalizedX;
                        }
                        if (mDisplayOrientation == 270) {
                            mNormalizedY = 1.0f - mNormalizedY;
                        }
                        // The axes are swapped: the normalized y goes into the center's x and the
                        // normalized x into its y.
                        center.set(mNormalizedY, mNormalizedX);
                        applyTouchCenter(center);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return true;
    }

    private void applyTouchCenter(PointF center) {
        Log.e("AD", "setCenter:");
        filter.setCenter(center);
    }

    private boolean isCenter(float x, float y) {
        // A move counts only within 120 pixels on both axes of the last accepted point, or of the
        // view middle before the first drag, so the effect is dragged rather than jumping to any
        // touch.
        float reach = 120;
        if (tx != 0 || ty != 0) {
            return (Math.abs(tx - x) <= reach &&
                    Math.abs(ty - y) <= reach);
        } else {
            return (Math.abs(mViewWidth / 2 - x) <= reach &&
                    Math.abs(mViewHeight / 2 - y) <= reach);
        }
    }

    public void switchCamera() {
        releaseCamera();
        // Cycles through camera ids modulo the camera count; with two cameras, 1 goes to 0 and 0
        // to 1.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        // The icon depends only on whether the new id equals 1.
        if (cameraId == 1) {
            cameraBtn.setBackgroundResource(com.dranoza.funnycollage.R.drawable.camera_back);
        } else {
            cameraBtn.setBackgroundResource(com.dranoza.funnycollage.R.drawable.camera_front);
        }
        openCamera();
    }

    private void releaseCamera() {
        // The preview is stopped and its callback cleared before release; nulling the field makes
        // later release calls do nothing.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * The view ratio is re-applied on the UI thread so it matches the ratio flag after each
     * reopen. A camera still open, as after the permission answer, is released first.
     */
    private void openCamera() {
        releaseCamera();
        if (ratio) {
            runOnUiThread(new RatioOffRunnable());
        } else {
            runOnUiThread(new RatioOnRunnable());
        }
        // Opens the camera by id, not by facing, so the id must be valid for
        // Camera.getNumberOfCameras.
        mCamera = Camera.open(cameraId);
        Camera.Parameters parameters = mCamera.getParameters();

        // The target size comes from the display's current width and height, so it changes with
        // screen rotation.
        Camera.Size size = chooseOptimalPreviewSize(mCamera.getParameters()
                .getSupportedPreviewSizes(), getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        parameters.setPreviewSize(size.width, size.height);
        // Continuous picture focus is set only when the camera lists it, since setting an
        // unsupported mode can make setParameters fail.
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // NV21 preview frames are requested before the camera is handed to the GPU image.
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The orientation is recomputed on each open, because switching cameras changes
        // info.orientation and facing.
        mDisplayOrientation = computeDisplayOrientation(info);
        gpuImageView.getGPUImage().setUpCamera(mCamera, mDisplayOrientation,
                info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, false);
    }

    /**
     * Combines the display rotation with the sensor orientation. Example: a front camera at 270
     * with the display at 90 gives (270 + 90) % 360 = 0; a back camera at 90 with the display at
     * 270 gives (90 - 270 + 360) % 360 = 180.
     */
    public int computeDisplayOrientation(Camera.CameraInfo info) {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int orientation;
        // The front camera adds the rotation and the back camera subtracts it; the + 360 keeps the
        // back-camera result non-negative before the modulo.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (info.orientation + degrees) % 360;
        } else {
            orientation = (info.orientation - degrees + 360) % 360;
        }
        return orientation;
    }

    /**
     * Both branches release the camera first; the tasks then capture from the GPU view rather than
     * from the camera.
     */
    private void takePhoto() {
        if (gifMode) {
            Log.e("DrosteCameraActivity", "Need to save .gif");
            releaseCamera();
            new GifCaptureTask(this).execute();
        } else {
            releaseCamera();
            new PhotoSaveTask(this).execute();
        }
    }

    private void startCountDown(int sec) {
        animName.setVisibility(View.VISIBLE);
        // The timer runs one second longer than the chosen delay, e.g. 3 gives 4000 ms, then
        // CaptureCountDownTimer.onFinish takes the photo.
        new CaptureCountDownTimer(this, (sec + 1) * 1000, 1000).start();
    }

    private void startCountDownWithLabel(int sec, String effectName) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        animName.setVisibility(View.VISIBLE);
        nextBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        // The new label timer is kept in mCountDownTimer, so the next call can cancel it before
        // starting another.
        mCountDownTimer = new LabelCountDownTimer(this, (sec + 1) * 1000, 1000,effectName );
        mCountDownTimer.start();

    }

    /**
     * Returns the index of the first camera whose facing is front, or -1 when there is none;
     * onCreate uses it only as a yes/no test.
     */
    int findFrontCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Saves one frame as a JPEG: the capture runs on the UI thread in onPreExecute, and the file
     * is written in the background.
     */
    class PhotoSaveTask extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        Bitmap outputBitmap;
        final SRKCameraActivity activity;

        PhotoSaveTask(SRKCameraActivity host) {
            activity = host;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isCapture = true;
            pDialog = new ProgressDialog(activity);
            pDialog.setCancelable(false);
            pDialog.setMessage("Capturing...");
            pDialog.show();
            try
            {
                // Throwable is caught, so even an out-of-memory failure during capture only logs
                // and leaves outputBitmap null, which doInBackground treats as no result.
                outputBitmap = activity.gpuImageView.capture();
            }
            catch (Throwable e1)
            {
                Log.v("DrosteCameraActivity", "Error while creating watermarked camera image", e1);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // A failed capture leaves nothing to save, so no path is published.
            if (outputBitmap == null) {
                path = null;
                return null;
            }
            // The frame is redrawn into a new ARGB_8888 bitmap of the same size before
            // compression.
            Bitmap bm = Bitmap.createBitmap(
                    outputBitmap.getWidth(),
                    outputBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(outputBitmap, 0, 0, null);

            OutputStream fop = null;
            File file = null;
            File mediaStorageDir = getCameraDirectory();
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            // Named by the current time in milliseconds, so two saves in the same millisecond
            // would share a name.
            file = new File(mediaStorageDir, System.currentTimeMillis() + ".jpg");
            try {
                fop = new FileOutputStream(file);
                // Quality 90; a false result from compress is turned into an IOException so the
                // failure path below clears path.
                if (!bm.compress(Bitmap.CompressFormat.JPEG, 90, fop)) {
                    throw new IOException("JPEG not written");
                }
                fop.flush();
                fop.close();
                // The media scanner broadcast makes the new file visible to gallery apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing usable was written: the stream is closed and no path is published.
                try { if (fop != null) fop.close(); } catch (Exception ignored) { }
                path = null;
                return null;
            }
            // The static path is set only once the file is written, and onPostExecute reads it.
            path = file.getPath();
            return file.getPath();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Navigation and clearing isCapture happen only while the dialog is still showing.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                if (path != null) {
                    Intent intent = new Intent(activity, SRKShowActivity.class);
                    intent.putExtra("gifPath", path);
                    activity.startActivity(intent);
                }
                activity.isCapture = false;
            }
        }
    }

    /**
     * Counts down the shutter delay in animName and fires takePhoto when it ends.
     */
    class CaptureCountDownTimer extends CountDownTimer {
        final SRKCameraActivity hostActivity;

        CaptureCountDownTimer(SRKCameraActivity hostActivity, long start, long interval) {
            super(start, interval);
            this.hostActivity = hostActivity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 2999 ms left shows "2s".
            animName.setText(String.valueOf(millisUntilFinished / 1000) + "s");

        }

        @Override
        public void onFinish() {
            animName.setVisibility(View.INVISIBLE);
            animName.setText("0s");
            // A failure while starting the capture task is only logged.
            try {
                takePhoto();
            } catch (Exception ex) {
                Log.e("DrosteCameraActivity", ex.toString());
            }
        }
    }

    /**
     * Shows the animation name briefly after a filter change.
     */
    class LabelCountDownTimer extends CountDownTimer {
        final SRKCameraActivity hostActivity;
        final String effectName;

        LabelCountDownTimer(SRKCameraActivity hostActivity, long start, long interval, String effectName) {
            super(start, interval);
            this.hostActivity = hostActivity;
            this.effectName = effectName;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick restores both arrow images and rewrites the effect name.
            backBtn.setImageResource(com.dranoza.funnycollage.R.drawable.left_unpresed);
            nextBtn.setImageResource(com.dranoza.funnycollage.R.drawable.right_unpresed);
            animName.setText(effectName);

        }

        @Override
        public void onFinish() {
            animName.setVisibility(View.INVISIBLE);
            backBtn.setImageResource(com.dranoza.funnycollage.R.drawable.left_unpresed);
            nextBtn.setImageResource(com.dranoza.funnycollage.R.drawable.right_unpresed);
            // The text is reset while the label is hidden, so it is not visible.
            animName.setText("0s");
        }
    }


    /**
     * Captures ten frames from the GPU view about 200 ms apart, scales each so its longer side is
     * 480 pixels, and passes them to SRKSetCam.saveGif.
     */
    class GifCaptureTask extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        List<Bitmap> bitmaps = new ArrayList<>();
        final SRKCameraActivity activity;

        GifCaptureTask(SRKCameraActivity host) {
            activity = host;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isCapture = true;
            pDialog = new ProgressDialog(activity);
            pDialog.setCancelable(false);
            pDialog.setMessage("Capturing...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                BitmapFactory.decodeResource(getResources(), com.dranoza.funnycollage.R.mipmap.ic_launcher);
                for (int i = 0; i < 10; i++) {
                    Bitmap b = gpuImageView.capture();
                    int width = 480;
                    int height = 480;
                    // Example: 1080x1920 scales to 270x480, and 1920x1080 scales to 480x270.
                    if (b.getHeight() > b.getWidth()) {
                        width = (int) (b.getWidth() * (480f / b.getHeight()));
                    } else {
                        height = (int) (480f / b.getWidth() * b.getHeight());
                    }
                    b = Bitmap.createScaledBitmap(b, width, height, false);
                    bitmaps.add(b);
                    // Sleeps between frames so the ten captures span about two seconds of the
                    // moving effect.
                    sleepMillis(200);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The saveGif return value becomes the result, but onPostExecute checks the static
            // path field instead.
            return SRKSetCam.saveGif(activity, 150, 0, bitmaps);
        }

        private void sleepMillis(long delay) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                if (path != null) {
                    Intent intent = new Intent(activity, SRKShowActivity.class);
                    intent.putExtra("gifPath", path);
                    activity.startActivity(intent);
                    // Unlike the photo task, this one also finishes the camera screen after
                    // opening SRKShowActivity.
                    finish();
                }
                activity.isCapture = false;
            }
        }
    }




    /**
     * Steps back to the previous filter, unless a capture is running.
     */
    class BackClickListener implements View.OnClickListener {
        final SRKCameraActivity activity;
        @Override
        public void onClick(View v) {
            if (!isCapture) {
                // The filter, center, gifMode and label are updated together, so the preview,
                // capture mode and name stay in step.
                filter = (SRKDistortionFilter) SRKCamAnim.previousFilter();
                gpuImageView.setFilter(filter);
                filter.setCenter(center);
                String effectName = SRKCamAnim.currentName();
                gifMode = isMovingAnim(SRKCamAnim.currentAnim());
                startCountDownWithLabel(1, effectName);
            }
        }

        BackClickListener(SRKCameraActivity host) {
            activity = host;
        }
    }

    /**
     * Steps forward to the next filter, unless a capture is running, with the same updates as
     * BackClickListener.
     */
    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!isCapture) {
                filter = (SRKDistortionFilter) SRKCamAnim.nextFilter();
                gifMode = isMovingAnim(SRKCamAnim.currentAnim());
                gpuImageView.setFilter(filter);
                filter.setCenter(center);
                String effectName = SRKCamAnim.currentName();
                gifMode = isMovingAnim(SRKCamAnim.currentAnim());
                startCountDownWithLabel(1, effectName);
            }
        }
    }

    /**
     * Posted to the UI thread by openCamera when the flag is true.
     */
    class RatioOffRunnable implements Runnable {
        @Override
        public void run() {
            gpuImageView.setRatio(0);
        }
    }

    /**
     * Posted to the UI thread by openCamera when the flag is false.
     */
    class RatioOnRunnable implements Runnable {
        @Override
        public void run() {
            gpuImageView.setRatio(1);
        }
    }

    /**
     * Cycles the shutter delay 0, 3, 5, 10 and back to 0, showing the value in secText.
     */
    class TimerCycleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (timerIndex) {
                case 0:
                    secText.setVisibility(View.VISIBLE);
                    timerIndex = 3;
                    secText.setText("3s");
                    break;
                case 3:
                    secText.setVisibility(View.VISIBLE);
                    timerIndex = 5;
                    secText.setText("5s");
                    break;
                case 5:
                    secText.setVisibility(View.VISIBLE);
                    timerIndex = 10;
                    secText.setText("10s");
                    break;
                case 10:
                    secText.setVisibility(View.VISIBLE);
                    timerIndex = 0;
                    secText.setText("0s");
                    break;
                // Runs only if timerIndex holds some other value, which none of the shown
                // assignments set; it hides the text and resets to 0.
                default:
                    secText.setVisibility(View.INVISIBLE);
                    timerIndex = 0;
                    secText.setText("0s");
                    break;
            }
        }
    }

    /**
     * Same cycle as TimerCycleClickListener, attached to the timer layout; only its default case
     * differs, using GONE instead of INVISIBLE.
     */
    class TimerCycleHideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (timerIndex) {
                case 0:
                    secText.setVisibility(View.VISIBLE);
                    timerIndex = 3;
                    secText.setText("3s");
                    break;
                case 3:
                    secText.setVisibility(View.VISIBLE);
                    timerIndex = 5;
                    secText.setText("5s");
                    break;
                case 5:
                    secText.setVisibility(View.VISIBLE);
                    timerIndex = 10;
                    secText.setText("10s");
                    break;
                case 10:
                    secText.setVisibility(View.VISIBLE);
                    timerIndex = 0;
                    secText.setText("0s");
                    break;
                default:
                    secText.setVisibility(View.GONE);
                    timerIndex = 0;
                    secText.setText("0s");
                    break;
            }
        }
    }

}
