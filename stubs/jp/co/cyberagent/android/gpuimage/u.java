// Stand-in for the GPU image filter library's xor blend: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PorterDuff;

/** Blends the second picture over the first with XOR. */
public class u extends w {
    public u() {
        super(PorterDuff.Mode.XOR);
    }
}
