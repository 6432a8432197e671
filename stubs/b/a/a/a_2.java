// Stand-in for the blur library's bitmap blur: a plain CPU box blur, written from its callers.
package b.a.a;

import android.graphics.Bitmap;

/** Blurs bitmaps. */
public final class a_2 {
    private a_2() {
    }

    /**
     * Returns a new mutable ARGB_8888 bitmap of src blurred by a horizontal then a vertical box
     * blur of the given radius (edges repeat the border pixels); src is not changed.
     */
    public static Bitmap a(Bitmap src, int radius) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] temp = new int[pixels.length];
            for (int row = 0; row < height; row++) {
                boxBlur(pixels, temp, row * width, 1, width, radius);
            }
            for (int col = 0; col < width; col++) {
                boxBlur(temp, pixels, col, width, height, radius);
            }
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** Blurs one line of count pixels, starting at start and step apart, from in into out. */
    private static void boxBlur(int[] in, int[] out, int start, int step, int count, int radius) {
        int window = 2 * radius + 1;
        int[] sums = new int[4];
        for (int k = -radius; k <= radius; k++) {
            add(sums, in[start + clampIndex(k, count) * step], 1);
        }
        for (int i = 0; i < count; i++) {
            out[start + i * step] = (sums[0] / window) << 24 | (sums[1] / window) << 16
                    | (sums[2] / window) << 8 | sums[3] / window;
            add(sums, in[start + clampIndex(i + radius + 1, count) * step], 1);
            add(sums, in[start + clampIndex(i - radius, count) * step], -1);
        }
    }

    private static void add(int[] sums, int argb, int sign) {
        sums[0] += sign * (argb >>> 24);
        sums[1] += sign * ((argb >> 16) & 0xff);
        sums[2] += sign * ((argb >> 8) & 0xff);
        sums[3] += sign * (argb & 0xff);
    }

    private static int clampIndex(int index, int count) {
        return Math.max(0, Math.min(count - 1, index));
    }
}
