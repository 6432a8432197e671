// Stand-in for the GPU image filter library's exposure filter: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Exposure: 1 is neutral, lower brightens (RGB times 1/exposure), higher darkens. */
public class k extends ColorMatrixFilter {
    private float exposure = 1f;

    public void s(float exposure) {
        this.exposure = exposure;
    }

    @Override
    protected ColorMatrix matrix() {
        ColorMatrix matrix = new ColorMatrix();
        float gain = 1f / exposure;
        matrix.setScale(gain, gain, gain, 1f);
        return matrix;
    }
}
