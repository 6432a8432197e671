// Stand-in for the GPU image filter library's destination-over blend: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PorterDuff;

/** Blends the second picture over the first with DST_OVER. */
public class n extends w {
    public n() {
        super(PorterDuff.Mode.DST_OVER);
    }
}
