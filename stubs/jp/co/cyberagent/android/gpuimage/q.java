// Stand-in for the GPU image filter library's add blend: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PorterDuff;

/** Blends the second picture over the first with ADD. */
public class q extends w {
    public q() {
        super(PorterDuff.Mode.ADD);
    }
}
