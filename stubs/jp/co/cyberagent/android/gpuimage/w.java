// Stand-in for the GPU image filter library's two-input filter: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/** Draws a second picture, stretched to the first's size, over the first with a blend mode. */
public abstract class w extends BaseFilter {
    private final PorterDuff.Mode mode;
    private Bitmap second;

    protected w(PorterDuff.Mode mode) {
        this.mode = mode;
    }

    /** Sets the second picture; null passes the first through unchanged. */
    public void s(Bitmap second) {
        this.second = second;
    }

    @Override
    public Bitmap apply(Bitmap src) {
        if (second == null) {
            return copyOf(src);
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(mode));
        canvas.drawBitmap(second, null, new Rect(0, 0, src.getWidth(), src.getHeight()), paint);
        return out;
    }
}
