// Stand-in for the GPU image filter library's vignette filter: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * Vignette: pixels blend towards a colour as their distance from the centre (in 0..1 picture
 * coordinates) goes from start to end.
 */
public class x extends PixelFilter {
    private final PointF centre;
    private final float[] colour;
    private final float start;
    private final float end;

    /** centre in 0..1 picture coordinates, colour as r, g, b in 0..1. */
    public x(PointF centre, float[] colour, float start, float end) {
        this.centre = centre;
        this.colour = colour;
        this.start = start;
        this.end = end;
    }

    @Override
    protected void filter(int[] pixels, int width, int height) {
        float span = Math.max(end - start, 1e-4f);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                float dist = (float) Math.hypot((col + 0.5f) / width - centre.x,
                        (row + 0.5f) / height - centre.y);
                float mix = Math.min(1f, Math.max(0f, (dist - start) / span));
                int i = row * width + col;
                int argb = pixels[i] & 0xff000000;
                for (int channel = 0; channel < 3; channel++) {
                    int shift = 16 - 8 * channel;
                    int value = (pixels[i] >> shift) & 0xff;
                    argb |= clamp(value + (colour[channel] * 255f - value) * mix) << shift;
                }
                pixels[i] = argb;
            }
        }
    }
}
