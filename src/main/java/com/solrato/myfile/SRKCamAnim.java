/*
 * Keeps a static, app-wide cursor over four named Droste effects and builds a fresh GPUImage
 * distortion filter for the effect it points at. nextFilter and previousFilter move the cursor
 * with wrap-around and return the new filter. currentAnim and currentName read the same index, so
 * one of the steppers has to run first.
 */
package com.solrato.myfile;

import com.km.gpuimage.SRKDistortionFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The camera's Droste effects in order; currentIndex is the index of the current one, -1 before
 * the first.
 */
public class SRKCamAnim {
    public static int currentIndex = -1;
    private static final SRKhutils effects = new SRKhutils();

    static {
        effects.addAnimation("Droste", SRKanim.DROSTE_SQUARE);
        effects.addAnimation("Spiral", SRKanim.DROSTE_SPIRAL);
        effects.addAnimation("Moving Droste", SRKanim.DROSTE_SQUARE_MOVING);
        effects.addAnimation("Moving Spiral", SRKanim.DROSTE_SPIRAL_MOVING);
    }

    /** Steps to the next effect, from the last back to the first. */
    public static GPUImageFilter nextFilter() {
        // Example with four effects: -1 goes to 0, and 3 goes to 0.
        currentIndex = (currentIndex + 1) % effects.list.size();
        return filter();
    }

    /** Steps to the previous effect, from the first (or from none) to the last. */
    public static GPUImageFilter previousFilter() {
        // Example with four effects: 0 or -1 goes to 3, and 2 goes to 1.
        currentIndex = (currentIndex <= 0 ? effects.list.size() : currentIndex) - 1;
        return filter();
    }

    public static SRKanim currentAnim() {
        return effects.CRU_Infotechanim.get(currentIndex);
    }

    public static String currentName() {
        return effects.list.get(currentIndex);
    }

    private static GPUImageFilter filter() {
        SRKanim anim = currentAnim();
        // The first flag is true for the two spiral effects and the second for the two moving
        // ones; every step makes a new filter object.
        return new SRKDistortionFilter(anim == SRKanim.DROSTE_SPIRAL || anim == SRKanim.DROSTE_SPIRAL_MOVING,
                anim == SRKanim.DROSTE_SQUARE_MOVING || anim == SRKanim.DROSTE_SPIRAL_MOVING);
    }
}
