package com.solrato.myfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SRKCameraActivityTest {
    private SRKCameraActivity activity;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSupport.enableGl();
        activity = Robolectric.buildActivity(SRKCameraActivity.class).setup().get();
    }

    private String click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id == R.id.timer ? R.id.sec : R.id.animName)).getText().toString();
    }

    @Test
    public void opensTheFrontCameraWithTheFirstEffectNamed() {
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("Droste", ((TextView) activity.findViewById(R.id.animName)).getText().toString());
        click(R.id.cam);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void nextAndBackStepThroughTheEffectsAndWrap() {
        assertEquals("Moving Spiral", click(R.id.back));
        assertEquals(SRKanim.DROSTE_SPIRAL_MOVING, SRKCamAnim.currentAnim());
        assertEquals("Droste", click(R.id.next));
        assertEquals("Spiral", click(R.id.next));
        assertEquals("Moving Droste", click(R.id.next));
        assertEquals("Moving Spiral", click(R.id.next));
        assertEquals("Droste", click(R.id.next));
    }

    @Test
    public void timerCyclesThroughTheDelays() {
        assertEquals("3s", click(R.id.timer));
        assertEquals("5s", click(R.id.timer));
        assertEquals("10s", click(R.id.timer));
        assertEquals("0s", click(R.id.timer));
    }
}
