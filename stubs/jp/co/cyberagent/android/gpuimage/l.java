// Stand-in for the GPU image filter library's highlight/shadow filter: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

/**
 * Highlights (1 neutral, lower darkens the bright parts) and shadows (0 neutral, higher lifts the
 * dark parts).
 */
public class l extends PixelFilter {
    private float highlights = 1f;
    private float shadows;

    public void s(float highlights) {
        this.highlights = highlights;
    }

    public void t(float shadows) {
        this.shadows = shadows;
    }

    @Override
    protected void filter(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            int red = (argb >> 16) & 0xff;
            int green = (argb >> 8) & 0xff;
            int blue = argb & 0xff;
            float lum = (0.299f * red + 0.587f * green + 0.114f * blue) / 255f;
            float dark = 1f - lum;
            float shift = 255f * (shadows * dark * dark - (1f - highlights) * lum * lum);
            pixels[i] = (argb & 0xff000000) | clamp(red + shift) << 16 | clamp(green + shift) << 8
                    | clamp(blue + shift);
        }
    }
}
