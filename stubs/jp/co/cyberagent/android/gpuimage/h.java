// Stand-in for the GPU image filter library's darken blend: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PorterDuff;

/** Blends the second picture over the first with DARKEN. */
public class h extends w {
    public h() {
        super(PorterDuff.Mode.DARKEN);
    }
}
