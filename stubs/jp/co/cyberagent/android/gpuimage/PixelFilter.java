// Stand-in for the GPU image filter library's per-pixel filters: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** A filter that works on the picture's ARGB pixels. */
abstract class PixelFilter extends BaseFilter {
    /** Changes the pixels of a width x height picture in place. */
    protected abstract void filter(int[] pixels, int width, int height);

    @Override
    public Bitmap apply(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        filter(pixels, width, height);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }
}
