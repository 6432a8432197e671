// Stand-in for the GPU image filter library's screen blend: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PorterDuff;

/** Blends the second picture over the first with SCREEN. */
public class e extends w {
    public e() {
        super(PorterDuff.Mode.SCREEN);
    }
}
