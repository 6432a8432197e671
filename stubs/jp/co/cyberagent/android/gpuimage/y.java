// Stand-in for the GPU image filter library's white balance filter: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** White balance: 5000 K is neutral; warmer (higher) adds red and removes blue, cooler the reverse. */
public class y extends ColorMatrixFilter {
    private float kelvin = 5000f;

    public void s(float kelvin) {
        this.kelvin = kelvin;
    }

    @Override
    protected ColorMatrix matrix() {
        float warmth = (kelvin - 5000f) / 5000f * 0.4f;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(1f + warmth, 1f, 1f - warmth, 1f);
        return matrix;
    }
}
