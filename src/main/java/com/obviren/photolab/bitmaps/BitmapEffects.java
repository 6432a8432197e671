/*
 * Static bitmap helpers: cutting a region out of a bitmap through a mask's alpha, running filter
 * pipelines chosen by index, flipping, stretching, and making a bitmap mutable. Every pipeline
 * uses the same call order on an a_2 built from the context: m receives the filter, o receives the
 * source bitmap, l is called, and h's Bitmap is returned. Any Exception along the way becomes a
 * null result. Indexes 1 and 12 chain two pipelines: an unmasked one first, then applyMaskedFilter
 * with the mask.
 */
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

public class BitmapEffects {
    /**
     * Returns the part of the original that lies under the mask placed at (x, y), with each
     * pixel's alpha scaled by the mask's alpha, so areas where the mask is fully transparent come
     * out transparent.
     */
    public static Bitmap applyMask(Bitmap bitmapOriginal, Bitmap bitmapMask, int x, int y) {
        int bitmapMaskWidth = bitmapMask.getWidth();
        int bitmapMaskHeight = bitmapMask.getHeight();
        // ensureMutable returns the caller's own bitmap when it is already mutable, so setHasAlpha
        // below then changes the caller's bitmap too; an immutable input is first copied to
        // ARGB_8888.
        bitmapOriginal = ensureMutable(bitmapOriginal);
        bitmapOriginal.setHasAlpha(true);
        // Clamps the mask size so the crop stays inside the original: a 500x400 original with a
        // 200x200 mask at (400, 100) gives width 100, while height stays 200 because 100 + 200
        // fits in 400. x and y are not checked, so they must be non-negative and inside the
        // original, or createBitmap throws IllegalArgumentException.
        if (x + bitmapMaskWidth > bitmapOriginal.getWidth()) {
            bitmapMaskWidth = bitmapOriginal.getWidth() - x;
        }
        if (y + bitmapMaskHeight > bitmapOriginal.getHeight()) {
            bitmapMaskHeight = bitmapOriginal.getHeight() - y;
        }
        Bitmap bmp = Bitmap.createBitmap(bitmapOriginal, x, y, bitmapMaskWidth, bitmapMaskHeight);
        Canvas c = new Canvas(bmp);
        Paint paint = new Paint();
        // DST_IN keeps the cropped pixels and multiplies their alpha by the mask's alpha, ignoring
        // the mask's colors. Drawing at (0, 0) aligns the mask with the crop origin, which was (x,
        // y) in the original.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(bitmapMask, 0.0f, 0.0f, paint);
        return bmp;
    }

    /**
     * Chooses a filter by i, gives it bitmapMask through s, and runs it over originalBitmap.
     * Indexes outside 0 to 12 return null, as does any Exception inside a case; errors such as
     * OutOfMemoryError are not caught.
     */
    public static Bitmap applyFilterByIndex(Context context, Bitmap originalBitmap, Bitmap bitmapMask, int i) {
        switch (i) {
            case 0:
                try {
                    // Each case repeats this order with its own filter class: build a_2 on the
                    // context, pass the filter to m and the source to o, call l, then return h.
                    // The cases share no state, so changing one leaves the others alone.
                    a_2 mGPUImage = new a_2(context);
                    c_2 filter = new c_2();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e) {
                    return null;
                }
            case 1:
                // A null from applyFilterWithParams is passed on unchecked to applyMaskedFilter,
                // whose catch turns any Exception it causes into null.
                return applyMaskedFilter(context, applyFilterWithParams(originalBitmap, context), bitmapMask);
            case 2:
                try {
                    a_2 mGPUImage = new a_2(context);
                    s filter = new s();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e) {
                    return null;
                }
            case 3:
                try {
                    a_2 mGPUImage = new a_2(context);
                    e filter = new e();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e) {
                    return null;
                }
            case 4:
                try {
                    a_2 mGPUImage = new a_2(context);
                    u filter = new u();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e) {
                    return null;
                }
            case 5:
                try {
                    a_2 mGPUImage = new a_2(context);
                    q filter = new q();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e) {
                    return null;
                }
            case 6:
                try {
                    a_2 mGPUImage = new a_2(context);
                    // MaskOverlayFilter is held through the w type here, so it must stay
                    // assignable to w.
                    w filter = new MaskOverlayFilter();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e) {
                    return null;
                }
            case 7:
                try {
                    a_2 mGPUImage = new a_2(context);
                    d_2 filter = new d_2();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e) {
                    return null;
                }
            case 8:
                try {
                    a_2 mGPUImage = new a_2(context);
                    g filter = new g();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e) {
                    return null;
                }
            case 9:
                try {
                    a_2 mGPUImage = new a_2(context);
                    h filter = new h();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e) {
                    return null;
                }
            case 10:
                try {
                    a_2 mGPUImage = new a_2(context);
                    p filter = new p();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e) {
                    return null;
                }
            case 11:
                // Uses the same filter class c_2 as case 0, so indexes 0 and 11 run identical
                // steps.
                try {
                    a_2 mGPUImage = new a_2(context);
                    c_2 filter = new c_2();
                    filter.s(bitmapMask);
                    mGPUImage.m(filter);
                    mGPUImage.o(originalBitmap);
                    mGPUImage.l();
                    return mGPUImage.h();
                } catch (Exception e) {
                    return null;
                }
            case 12:
                // Runs the applyFilterPreset pipeline on the whole bitmap first, then the masked
                // pipeline of applyMaskedFilter on that output.
                return applyMaskedFilter(context, applyFilterPreset(originalBitmap, context), bitmapMask);
        }
        return null;
    }

    /**
     * Unmasked pipeline with an m instance configured by s(6), using the same m, o, l, h call
     * order; any Exception gives null. Index 12 uses it as its first step.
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
     * Unmasked pipeline whose only filter is v built with 0.3f and 100.0f. Index 1 uses it as its
     * first step; any Exception gives null.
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
     * Mirrors the bitmap about the requested axes; with both flags false the scale is (1, 1) and
     * nothing is mirrored.
     */
    public static Bitmap flipBitmap(Bitmap src, boolean bHorizontal, boolean bVertical) {
        float scaleX;
        float scaleY = 1.0f;
        Matrix matrix = new Matrix();
        if (bHorizontal) {
            scaleX = -1.0f;
        } else {
            scaleX = 1.0f;
        }
        if (bVertical) {
            scaleY = -1.0f;
        }
        // A scale of -1 mirrors across that axis; createBitmap shifts the mapped bounds back to
        // start at (0, 0), so the result keeps the source's width and height.
        matrix.preScale(scaleX, scaleY);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Stretches the whole source to exactly width x height, without keeping the aspect ratio. On
     * any Exception, including a non-positive size, the original bitmap is returned unchanged. An
     * OutOfMemoryError is not an Exception and still propagates.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        try {
            Bitmap bmResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmResult);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The whole source rect maps onto the whole target rect, so a 400x300 bitmap scaled to
            // 200x200 shrinks by 2 horizontally and by 1.5 vertically.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), paint);
            return bmResult;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Runs q, with bitmapMask handed over through s, on originalBitmap and returns h's output, or
     * null on any Exception. Indexes 1 and 12 use it as their second step, and case 5 uses the
     * same filter class.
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
     * Returns the same instance when it is already mutable, so callers must not assume a copy.
     * Otherwise it copies to a mutable ARGB_8888 bitmap and leaves the input untouched.
     */
    public static Bitmap ensureMutable(Bitmap bitmap) {
        if (bitmap.isMutable()) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
