// Stand-in for the GPU image filter library's colour filters: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** A filter that draws the picture through a colour matrix. */
abstract class ColorMatrixFilter extends BaseFilter {
    /** The matrix to apply. */
    protected abstract ColorMatrix matrix();

    @Override
    public Bitmap apply(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix()));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
