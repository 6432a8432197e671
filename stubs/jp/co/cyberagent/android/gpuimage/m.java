// Stand-in for one of the GPU image filter library's filters: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** Its callers do not tell what it does, so it passes the picture through unchanged (a copy). */
public class m extends BaseFilter {
    /** Takes a setting that the callers do not explain; it is ignored. */
    public void s(int value) {
    }

    @Override
    public Bitmap apply(Bitmap src) {
        return copyOf(src);
    }
}
