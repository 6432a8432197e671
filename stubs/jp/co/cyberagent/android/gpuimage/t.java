// Stand-in for the GPU image filter library's sharpen filter: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

/** Sharpen: 0 is neutral; each channel gains amount x (4 x itself - its four neighbours). */
public class t extends PixelFilter {
    private float amount;

    public void s(float amount) {
        this.amount = amount;
    }

    @Override
    protected void filter(int[] pixels, int width, int height) {
        int[] in = pixels.clone();
        for (int row = 0; row < height; row++) {
            int up = Math.max(row - 1, 0) * width;
            int here = row * width;
            int down = Math.min(row + 1, height - 1) * width;
            for (int col = 0; col < width; col++) {
                int left = Math.max(col - 1, 0);
                int right = Math.min(col + 1, width - 1);
                int centre = in[here + col];
                int argb = centre & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int value = (centre >> shift) & 0xff;
                    int around = ((in[up + col] >> shift) & 0xff) + ((in[down + col] >> shift) & 0xff)
                            + ((in[here + left] >> shift) & 0xff) + ((in[here + right] >> shift) & 0xff);
                    argb |= clamp(value + amount * (4 * value - around)) << shift;
                }
                pixels[here + col] = argb;
            }
        }
    }
}
