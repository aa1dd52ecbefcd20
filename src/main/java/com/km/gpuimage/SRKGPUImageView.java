/*
 * Forwards the code and XML-inflation constructors unchanged.
 */
package com.km.gpuimage;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The camera screen's preview view (R.id.gpu); all it uses comes from GPUImageView.
 */
public class SRKGPUImageView extends GPUImageView {

    public SRKGPUImageView(Context context) {
        super(context);
    }

    public SRKGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
