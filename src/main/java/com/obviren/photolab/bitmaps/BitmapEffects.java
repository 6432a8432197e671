package com.obviren.photolab.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.obviren.photolab.utils.MaskOverlayFilter;

import jp.co.cyberagent.android.gpuimage.a_2;
import jp.co.cyberagent.android.gpuimage.c_2;
import jp.co.cyberagent.android.gpuimage.d_2;
import jp.co.cyberagent.android.gpuimage.e;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.m;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.s;
import jp.co.cyberagent.android.gpuimage.u;
import jp.co.cyberagent.android.gpuimage.v;
import jp.co.cyberagent.android.gpuimage.w;

/**
 * Static helpers that mask, filter, flip and scale bitmaps.
 */
public class BitmapEffects {
    /**
     * Cuts a mask-sized region at (x, y) out of the original and keeps only the pixels where the
     * mask has alpha. x and y must lie inside the original; otherwise the clipped width or height
     * drops to zero or below and createBitmap throws.
     */
    public static Bitmap applyMask(Bitmap bitmapOriginal, Bitmap bitmapMask, int x, int y) {
        int bitmapMaskWidht = bitmapMask.getWidth();
        int bitmapMaskHeight = bitmapMask.getHeight();
        // An immutable input is replaced by a mutable ARGB_8888 copy, so the caller's bitmap is
        // untouched. A mutable input is itself marked as having alpha.
        bitmapOriginal = ensureMutable(bitmapOriginal);
        bitmapOriginal.setHasAlpha(true);
        // Clips the region where the mask overhangs the right edge. For example, an original 500
        // wide, x = 400 and a mask 200 wide give a width of 100.
        if (x + bitmapMaskWidht > bitmapOriginal.getWidth()) {
            bitmapMaskWidht = bitmapOriginal.getWidth() - x;
        }
        if (y + bitmapMaskHeight > bitmapOriginal.getHeight()) {
            bitmapMaskHeight = bitmapOriginal.getHeight() - y;
        }
        Bitmap bmp = Bitmap.createBitmap(bitmapOriginal, x, y, bitmapMaskWidht, bitmapMaskHeight);
        Canvas c = new Canvas(bmp);
        Paint paint = new Paint();
        // DST_IN keeps each original pixel scaled by the mask's alpha. The mask is drawn at (0, 0)
        // of the cut region, which lines up with (x, y) in the original; mask pixels outside the
        // clipped size are dropped.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(bitmapMask, 0.0f, 0.0f, paint);
        return bmp;
    }

    /**
     * Indices 0 to 12 each select one filter, and any other index returns null. Each branch builds
     * a new a_2, calls m, o, l and h in that order, and returns null on any Exception. Cases 0 and
     * 11 run the same c_2 filter. Cases 1 and 12 first process the whole image, then pass that
     * result and the mask to applyMaskedFilter.
     */
    public static Bitmap applyFilterByIndex(Context context, Bitmap originalBitmap, Bitmap bitmapMask, int i) {
        Exception e;
        switch (i) {
            case 0:
                try {
                    a_2 mGPUImage = new a_2(context);
                    c_2 filter = new c_2();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e2) {
                    e = e2;
                    return null;
                }
            case 1:
                return applyMaskedFilter(context, applyFilterWithParams(originalBitmap, context), bitmapMask);
            case 2:
                try {
                    a_2 mGPUImage2 = new a_2(context);
                    s filter2 = new s();
                    filter2.s(bitmapMask);
                    mGPUImage2.m(filter2);
                    mGPUImage2.o(originalBitmap);
                    mGPUImage2.l();
                    return mGPUImage2.h();
                } catch (Exception e3) {
                    e = e3;
                    return null;
                }
            case 3:
                try {
                    a_2 mGPUImage3 = new a_2(context);
                    e filter3 = new e();
                    filter3.s(bitmapMask);
                    mGPUImage3.m(filter3);
                    mGPUImage3.o(originalBitmap);
                    mGPUImage3.l();
                    return mGPUImage3.h();
                } catch (Exception e4) {
                    e = e4;
                    return null;
                }
            case 4:
                try {
                    a_2 mGPUImage4 = new a_2(context);
                    u filter4 = new u();
                    filter4.s(bitmapMask);
                    mGPUImage4.m(filter4);
                    mGPUImage4.o(originalBitmap);
                    mGPUImage4.l();
                    return mGPUImage4.h();
                } catch (Exception e5) {
                    e = e5;
                    return null;
                }
            case 5:
                try {
                    a_2 mGPUImage5 = new a_2(context);
                    q filter5 = new q();
                    filter5.s(bitmapMask);
                    mGPUImage5.m(filter5);
                    mGPUImage5.o(originalBitmap);
                    mGPUImage5.l();
                    return mGPUImage5.h();
                } catch (Exception e6) {
                    e = e6;
                    return null;
                }
            case 6:
                try {
                    a_2 mGPUImage6 = new a_2(context);
                    // MaskOverlayFilter is used through the w type, so it must remain a subtype of
                    // w for the call to s.
                    w filter6 = new MaskOverlayFilter();
                    filter6.s(bitmapMask);
                    mGPUImage6.m(filter6);
                    mGPUImage6.o(originalBitmap);
                    mGPUImage6.l();
                    return mGPUImage6.h();
                } catch (Exception e7) {
                    e = e7;
                    return null;
                }
            case 7:
                try {
                    a_2 mGPUImage9 = new a_2(context);
                    d_2 filter9 = new d_2();
                    filter9.s(bitmapMask);
                    mGPUImage9.m(filter9);
                    mGPUImage9.o(originalBitmap);
                    mGPUImage9.l();
                    return mGPUImage9.h();
                } catch (Exception e8) {
                    e = e8;
                    return null;
                }
            case 8:
                try {
                    a_2 mGPUImage10 = new a_2(context);
                    g filter10 = new g();
                    filter10.s(bitmapMask);
                    mGPUImage10.m(filter10);
                    mGPUImage10.o(originalBitmap);
                    mGPUImage10.l();
                    return mGPUImage10.h();
                } catch (Exception e9) {
                    e = e9;
                    return null;
                }
            case 9:
                try {
                    a_2 mGPUImage11 = new a_2(context);
                    h filter11 = new h();
                    filter11.s(bitmapMask);
                    mGPUImage11.m(filter11);
                    mGPUImage11.o(originalBitmap);
                    mGPUImage11.l();
                    return mGPUImage11.h();
                } catch (Exception e10) {
                    e = e10;
                    return null;
                }
            case 10:
                try {
                    a_2 mGPUImage12 = new a_2(context);
                    p filter12 = new p();
                    filter12.s(bitmapMask);
                    mGPUImage12.m(filter12);
                    mGPUImage12.o(originalBitmap);
                    mGPUImage12.l();
                    return mGPUImage12.h();
                } catch (Exception e11) {
                    e = e11;
                    return null;
                }
            case 11:
                try {
                    a_2 mGPUImage7 = new a_2(context);
                    c_2 filter7 = new c_2();
                    filter7.s(bitmapMask);
                    mGPUImage7.m(filter7);
                    mGPUImage7.o(originalBitmap);
                    mGPUImage7.l();
                    return mGPUImage7.h();
                } catch (Exception e12) {
                    e = e12;
                    return null;
                }
            case 12:
                return applyMaskedFilter(context, applyFilterPreset(originalBitmap, context), bitmapMask);
        }
        return null;
    }

    /**
     * Processes the whole image without a mask; returns null on any Exception.
     */
    public static Bitmap applyFilterPreset(Bitmap originalBitmap, Context context) {
        try {
            a_2 mGPUImage = new a_2(context);
            m filterGroup = new m();
            filterGroup.s(6);
            mGPUImage.m(filterGroup);
            mGPUImage.o(originalBitmap);
            mGPUImage.l();
            return mGPUImage.h();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Processes the whole image without a mask; returns null on any Exception.
     */
    public static Bitmap applyFilterWithParams(Bitmap originalBitmap, Context context) {
        try {
            a_2 mGPUImage = new a_2(context);
            mGPUImage.m(new v(0.3f, 100.0f));
            mGPUImage.o(originalBitmap);
            mGPUImage.l();
            return mGPUImage.h();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Mirrors src horizontally, vertically or both, with bilinear filtering. With neither flag
     * set, the result may be src itself.
     */
    public static Bitmap flipBitmap(Bitmap src, boolean bHorizontal, boolean bVertical) {
        float f;
        float f2 = 1.0f;
        Matrix matrix = new Matrix();
        if (bHorizontal) {
            f = -1.0f;
        } else {
            f = 1.0f;
        }
        if (bVertical) {
            f2 = -1.0f;
        }
        // Scaling by -1 mirrors around the origin; createBitmap shifts the resulting bounds back
        // so the output starts at (0, 0).
        matrix.preScale(f, f2);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Stretches the whole source to exactly widht x height, without keeping the aspect ratio. On
     * any Exception, including a non-positive size, the original bitmap is returned unchanged. An
     * OutOfMemoryError is not an Exception and still propagates.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int widht, int height) {
        try {
            Bitmap bmResult = Bitmap.createBitmap(widht, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmResult);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, widht, height), paint);
            return bmResult;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Runs the q filter with bitmapMask on originalBitmap, the same steps as case 5 of
     * applyFilterByIndex. Returns null on any Exception.
     */
    public static Bitmap applyMaskedFilter(Context context, Bitmap originalBitmap, Bitmap bitmapMask) {
        try {
            a_2 mGPUImage = new a_2(context);
            w filter = new q();
            filter.s(bitmapMask);
            mGPUImage.m(filter);
            mGPUImage.o(originalBitmap);
            mGPUImage.l();
            return mGPUImage.h();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the same object if it is already mutable; otherwise returns a mutable ARGB_8888
     * copy, which is null if the copy cannot be made.
     */
    public static Bitmap ensureMutable(Bitmap bitmap) {
        if (bitmap.isMutable()) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
