// Stand-in for the GPU image filter library's source-atop blend: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PorterDuff;

/** Blends the second picture over the first with SRC_ATOP. */
public class s extends w {
    public s() {
        super(PorterDuff.Mode.SRC_ATOP);
    }
}
