// Stand-in for the GPU image filter library's contrast filter: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Contrast: 1 is neutral; RGB is scaled around 128. */
public class f extends ColorMatrixFilter {
    private float contrast = 1f;

    public void s(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected ColorMatrix matrix() {
        float c = contrast;
        float offset = 128f * (1f - c);
        return new ColorMatrix(new float[] {
            c, 0, 0, 0, offset,
            0, c, 0, 0, offset,
            0, 0, c, 0, offset,
            0, 0, 0, 1, 0,
        });
    }
}
