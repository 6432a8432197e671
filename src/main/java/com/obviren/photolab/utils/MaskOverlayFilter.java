package com.obviren.photolab.utils;

import android.graphics.PorterDuff;

import jp.co.cyberagent.android.gpuimage.w;

/**
 * Effect variant 6 of BitmapEffects: lays the second picture (set with s) over the first through
 * the second picture's alpha.
 */
public class MaskOverlayFilter extends w {

    public MaskOverlayFilter() {
        super(PorterDuff.Mode.SRC_OVER);
    }
}
