// Stand-in for the GPU image filter library's normal blend: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PorterDuff;

/** Blends the second picture over the first with SRC_OVER. */
public class c_2 extends w {
    public c_2() {
        super(PorterDuff.Mode.SRC_OVER);
    }
}
