// Stand-in for the GPU image filter library's lighten blend: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PorterDuff;

/** Blends the second picture over the first with LIGHTEN. */
public class p extends w {
    public p() {
        super(PorterDuff.Mode.LIGHTEN);
    }
}
