// Stand-in for the GPU image filter library's overlay blend: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PorterDuff;

/** Blends the second picture over the first with OVERLAY. */
public class g extends w {
    public g() {
        super(PorterDuff.Mode.OVERLAY);
    }
}
