/*
 * A GPUImage filter whose fragment shader maps each output pixel to a texture point some power of
 * RATIO away from a movable centre. Uniform locations are read in onInit, once the program is
 * built, and the first values are sent in onInitialized. onDrawArraysPre then updates time on
 * every frame when moving is set. Both flags are fixed per instance, so switching form means
 * building a new filter.
 */
package com.km.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.os.SystemClock;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Droste effect: the frame holds a copy of itself scaled by RATIO around the centre, and that copy
 * another, without end. The spiral form bends the copies along a logarithmic spiral (one turn per
 * copy); the moving form zooms through one copy every PERIOD_MS.
 */
public class SRKDistortionFilter extends GPUImageFilter {
    /**
     * One zoom cycle. Time runs 0..1 over it and then jumps back, which shows the same picture
     * because each copy matches the next.
     */
    private static final long PERIOD_MS = 2000;
    /**
     * The shader works on d, the pixel's offset from centre in texture units. spiral above 0.5
     * turns the spiral on, time shrinks d, and level counts how many copies deep the pixel falls
     * before it is scaled back out to sample the texture.
     */
    public static final String DROSTE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec2 center;\n" +
            "uniform highp float spiral;\n" +
            "uniform highp float time;\n" +
            "const highp float RATIO = 0.4;\n" +
            "const highp float TWO_PI = 6.2831853;\n" +
            "void main() {\n" +
            "    highp vec2 d = textureCoordinate - center;\n" +
            "    if (spiral > 0.5) {\n" +
            // log-polar w times (1 - i ln(RATIO)/2pi): a full turn now lands one copy further in
            "        highp vec2 w = vec2(log(max(length(d), 1e-6)), atan(d.y, d.x));\n" +
            "        highp float k = log(RATIO) / TWO_PI;\n" +
            "        w = vec2(w.x + w.y * k, w.y - w.x * k);\n" +
            "        d = exp(w.x) * vec2(cos(w.y), sin(w.y));\n" +
            "    }\n" +
            "    d *= pow(RATIO, time);\n" +
            // distance to the frame's edge along d: 1 on the edge, RATIO on the first copy's edge
            "    highp vec2 edge = max(mix(1.0 - center, center, step(d, vec2(0.0))), vec2(0.001));\n" +
            "    highp float n = max(max(abs(d.x) / edge.x, abs(d.y) / edge.y), 1e-6);\n" +
            "    highp float level = floor(log(n) / log(RATIO));\n" +
            "    gl_FragColor = texture2D(inputImageTexture, center + d / pow(RATIO, level));\n" +
            "}";

    private final boolean spiral;
    private final boolean moving;
    /**
     * Kept so onInitialized can send it once the program exists.
     */
    private PointF center = new PointF(0.5f, 0.5f);
    private int centerLocation;
    private int spiralLocation;
    private int timeLocation;

    public SRKDistortionFilter() {
        this(false, false);
    }

    public SRKDistortionFilter(boolean spiral, boolean moving) {
        super(NO_FILTER_VERTEX_SHADER, DROSTE_FRAGMENT_SHADER);
        this.spiral = spiral;
        this.moving = moving;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Locations exist only after super.onInit has linked the program, so these lookups must
        // come after it.
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        spiralLocation = GLES20.glGetUniformLocation(getProgram(), "spiral");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setCenter(center);
        // Sent as a float because the shader tests it with spiral > 0.5.
        setFloat(spiralLocation, spiral ? 1f : 0f);
        setFloat(timeLocation, 0f);
    }

    @Override
    protected void onDrawArraysPre() {
        if (moving) {
            // A wall-clock phase: at an uptime of 3500 ms, 3500 % 2000 = 1500 gives time 0.75, so
            // d shrinks by 0.4^0.75, about 0.50. This runs during drawing, so the uniform is set
            // directly.
            GLES20.glUniform1f(timeLocation, (SystemClock.uptimeMillis() % PERIOD_MS) / (float) PERIOD_MS);
        }
    }

    /** Moves the centre of the copies; x and y run 0..1 across the frame. */
    public void setCenter(PointF center) {
        // Copied, so later changes to the caller's PointF don't move the centre.
        this.center = new PointF(center.x, center.y);
        setPoint(centerLocation, this.center);
    }
}
