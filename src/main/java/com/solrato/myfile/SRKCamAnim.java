package com.solrato.myfile;

import com.km.gpuimage.SRKDistortionFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The camera's Droste effects in order; var is the index of the current one, -1 before the first.
 */
public class SRKCamAnim {
    public static int var = -1;
    private static final SRKhutils effects = new SRKhutils();

    static {
        effects.addAnimation("Droste", SRKanim.DROSTE_SQUARE);
        effects.addAnimation("Spiral", SRKanim.DROSTE_SPIRAL);
        effects.addAnimation("Moving Droste", SRKanim.DROSTE_SQUARE_MOVING);
        effects.addAnimation("Moving Spiral", SRKanim.DROSTE_SPIRAL_MOVING);
    }

    /** Steps to the next effect, from the last back to the first. */
    public static GPUImageFilter nextFilter() {
        var = (var + 1) % effects.list.size();
        return filter();
    }

    /** Steps to the previous effect, from the first (or from none) to the last. */
    public static GPUImageFilter previousFilter() {
        var = (var <= 0 ? effects.list.size() : var) - 1;
        return filter();
    }

    public static SRKanim currentAnim() {
        return effects.CRU_Infotechanim.get(var);
    }

    public static String currentName() {
        return effects.list.get(var);
    }

    private static GPUImageFilter filter() {
        SRKanim anim = currentAnim();
        return new SRKDistortionFilter(anim == SRKanim.DROSTE_SPIRAL || anim == SRKanim.DROSTE_SPIRAL_MOVING,
                anim == SRKanim.DROSTE_SQUARE_MOVING || anim == SRKanim.DROSTE_SPIRAL_MOVING);
    }
}
