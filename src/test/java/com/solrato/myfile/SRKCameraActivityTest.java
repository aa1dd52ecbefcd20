/*
 * Drives the camera screen under Robolectric with two shadow cameras, a back one at id 0 and a
 * front one at id 1, and with camera permission granted before each activity is built. Most tests
 * tap buttons through click, which idles the main looper so that posted work runs before the
 * updated label is read. One test reads the private mCamera field by reflection to follow the
 * camera across a permission answer and a resume. Other tests check that a failed capture or a
 * failed GIF write clears the static SRKCameraActivity.path, and that a missing media-store row is
 * read without throwing.
 */
package com.solrato.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SRKCameraActivityTest {
    /**
     * Rebuilt in setUp for each test, after the shadow cameras and the permission exist, so its
     * creation sees both.
     */
    private SRKCameraActivity activity;

    @Before
    public void setUp() {
        // Camera infos are registered before the activity is built, because setup() runs the
        // lifecycle through resume, where the activity opens a camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // With the permission already granted, the activity can open a camera during setup instead
        // of waiting for an answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSupport.enableGl();
        activity = Robolectric.buildActivity(SRKCameraActivity.class).setup().get();
    }

    /**
     * Taps the view and idles the main looper so the click's posted work completes. It then
     * returns the label that the button changes: the seconds label for the timer button, and the
     * effect name for any other id.
     */
    private String click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id == R.id.timer ? R.id.sec : R.id.animName)).getText().toString();
    }

    @Test
    public void opensTheFrontCameraWithTheFirstEffectNamed() {
        // The screen opens on id 1, the front camera. The switch button then reopens the screen on
        // id 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("Droste", ((TextView) activity.findViewById(R.id.animName)).getText().toString());
        click(R.id.cam);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    /**
     * Reads the activity's private camera field by reflection. If the field is renamed,
     * getDeclaredField throws NoSuchFieldException and the test fails.
     */
    private static Camera openCamera(SRKCameraActivity activity) throws ReflectiveOperationException {
        Field field = SRKCameraActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    /** On a first start the permission dialog pauses the screen; the answer comes before onResume. */
    @Test
    public void grantingOnFirstStartLeavesOneCameraOpen() throws Exception {
        // With the permission denied, setup() cannot open a camera, so mCamera starts as null.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<SRKCameraActivity> controller = Robolectric.buildActivity(SRKCameraActivity.class).setup();
        assertNull(openCamera(controller.get()));
        // Pausing first gives the order of a real first start: the dialog pauses the screen, and
        // the answer arrives while it is paused.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the answer directly, using request code 2 with a granted result, as the system
        // would after the dialog.
        controller.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Camera answered = openCamera(controller.get());
        controller.resume();
        Camera resumed = openCamera(controller.get());
        // The camera opened on the answer must be released by the time resume opens its own.
        // Otherwise two cameras would be held at once.
        assertTrue(shadowOf(answered).isReleased());
        assertFalse(shadowOf(resumed).isReleased());
    }

    @Test
    public void buttonsShowTheirWordAndATapOnTheWordReachesTheButton() {
        assertEquals("Back", TestSupport.label(activity.findViewById(R.id.back)));
        assertEquals("Switch", TestSupport.label(activity.findViewById(R.id.cam)));
        assertEquals("Ratio", TestSupport.label(activity.findViewById(R.id.ratio)));
        // The touch goes to the next button's parent, which also holds its word, to show that a
        // tap on the container reaches the button.
        View next = (View) activity.findViewById(R.id.next).getParent();
        assertEquals("Next", TestSupport.label(activity.findViewById(R.id.next)));
        // A DOWN and then an UP at the same point (24, 24), 10 ms later, make a tap. Idling
        // afterwards lets the posted click run.
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 24, 24, 0));
        next.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 24, 24, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spiral", ((TextView) activity.findViewById(R.id.animName)).getText().toString());
    }

    @Test
    public void nextAndBackStepThroughTheEffectsAndWrap() {
        // Back from the first effect wraps to the last one. The order traced is Droste, Spiral,
        // Moving Droste, Moving Spiral, then Droste again.
        assertEquals("Moving Spiral", click(R.id.back));
        // The effect chosen on the screen is also what SRKCamAnim.currentAnim reports.
        assertEquals(SRKanim.DROSTE_SPIRAL_MOVING, SRKCamAnim.currentAnim());
        assertEquals("Droste", click(R.id.next));
        assertEquals("Spiral", click(R.id.next));
        assertEquals("Moving Droste", click(R.id.next));
        assertEquals("Moving Spiral", click(R.id.next));
        assertEquals("Droste", click(R.id.next));
    }

    @Test
    public void aFailedCaptureOrFilePublishesNoPath() throws Exception {
        TestSupport.registerMediaStore();
        // path is static and survives between calls. A stale value is planted first to show that a
        // failure clears it instead of leaving it in place.
        SRKCameraActivity.path = "earlier.jpg";
        // The capture failed, so the task holds no picture.
        assertNull(activity.new PhotoSaveTask(activity).doInBackground());
        assertNull(SRKCameraActivity.path);
        SRKCameraActivity.path = "earlier.jpg";
        // A file where the app's folder belongs: the GIF cannot be made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).createNewFile());
        // A single 8x8 frame is enough input. The save fails on the blocked folder.
        List<Bitmap> frames = new ArrayList<>(Collections.singletonList(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertNull(SRKSetCam.saveGif(activity, 150, 0, frames));
        assertNull(SRKCameraActivity.path);
    }

    /** The media store has no row for the picture, so it has no path to read. */
    @Test
    public void aPictureTheMediaStoreNoLongerListsIsReadWithoutACrash() {
        TestSupport.registerMediaStore();
        // The media store has no row with id 99. The test passes as long as getBitmap returns
        // without throwing; its result is not checked.
        SRKSetCam.getBitmap(activity, 100, 100, true,
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99), null);
    }

    @Test
    public void timerCyclesThroughTheDelays() {
        // Each tap advances the delay 0, 3, 5, 10 seconds and then wraps back to 0.
        assertEquals("3s", click(R.id.timer));
        assertEquals("5s", click(R.id.timer));
        assertEquals("10s", click(R.id.timer));
        assertEquals("0s", click(R.id.timer));
    }
}
