package com.solrato.myfile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SRKCamAnimTest {

    @Test
    public void previousBeforeAnyEffectGivesTheLast() {
        SRKCamAnim.var = -1;
        SRKCamAnim.previousFilter();
        assertEquals(SRKanim.DROSTE_SPIRAL_MOVING, SRKCamAnim.currentAnim());
        assertEquals("Moving Spiral", SRKCamAnim.currentName());
    }
}
