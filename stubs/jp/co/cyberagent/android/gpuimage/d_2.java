// Stand-in for the GPU image filter library's multiply blend: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PorterDuff;

/** Blends the second picture over the first with MULTIPLY. */
public class d_2 extends w {
    public d_2() {
        super(PorterDuff.Mode.MULTIPLY);
    }
}
