// Stand-in for the GPU image filter library's filter base type: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** A picture filter; subclasses return a new bitmap and never change the input. */
public abstract class BaseFilter {
    /** Returns the filtered picture as a new bitmap. */
    public abstract Bitmap apply(Bitmap src);

    /** Returns a mutable ARGB_8888 copy of src. */
    protected static Bitmap copyOf(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Clamps a colour channel to 0..255. */
    protected static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
