/*
 * Decodes a bitmap from a resource id or an asset path, sampled down by a power of two toward a
 * target size given as {width, height}. Both loaders make two passes over the same source: the
 * first reads only the image bounds, from which inSampleSize is derived, and the second decodes
 * the pixels with that sample size. An OutOfMemoryError while decoding, and for assets an
 * IOException, is swallowed and leaves the result null.
 */
package com.obviren.photolab.bitmaps;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    /**
     * size needs at least two entries: size[0] is the target width and size[1] the target height.
     */
    public static Bitmap loadBitmapFromResource(Context context, int[] size, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Older platforms expose a hidden flag for native bitmap allocation
            try {
                options.getClass().getField("inNativeAlloc").setBoolean(options, true);
            } catch (Exception e) {
            }
        }
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; inScaled
        // false stops density scaling, so the sizes are the image's own pixels.
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        try {
            BitmapFactory.decodeResource(context.getResources(), id, options);
        } catch (OutOfMemoryError err) {
        }
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int maxWidth = size[0];
        int maxHeight = size[1];
        int inSampleSize = 1;
        // For a 4000x3000 image and a 200x200 target, the halves are 2000 and 1500. The loop
        // doubles to 2, 4 and 8, then stops because 1500 / 8 = 187 is not above 200, so the decode
        // comes out at about 500x375. Both halves must pass, so a single oversized side can leave
        // inSampleSize at 1.
        if (outHeight > maxHeight || outWidth > maxWidth) {
            int halfWidth = outWidth / 2;
            int halfHeight = outHeight / 2;
            // Double the sample size while both halved dimensions still exceed the target
            while (halfHeight / inSampleSize > maxHeight && halfWidth / inSampleSize > maxWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        // The second pass must clear inJustDecodeBounds, or it would again return no pixels.
        options.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
        } catch (OutOfMemoryError err) {
        }
        return bitmap;
    }

    public static Bitmap loadBitmapFromAsset(Context context, int[] size, String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Older platforms expose a hidden flag for native bitmap allocation
            try {
                options.getClass().getField("inNativeAlloc").setBoolean(options, true);
            } catch (Exception e) {
            }
        }
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        AssetManager assetManager = context.getAssets();
        try {
            // If open fails, the IOException is printed and the sampling below works from whatever
            // sizes the options still hold.
            InputStream stream = assetManager.open(file);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int maxWidth = size[0];
        int maxHeight = size[1];
        int inSampleSize = 1;
        if (outHeight > maxHeight || outWidth > maxWidth) {
            int halfWidth = outWidth / 2;
            int halfHeight = outHeight / 2;
            // Double the sample size while both halved dimensions still exceed the target
            while (halfHeight / inSampleSize > maxHeight && halfWidth / inSampleSize > maxWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // The bounds pass has consumed the first stream, so the asset is opened again for the
        // pixel decode.
        try (InputStream stream = assetManager.open(file)) {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }
}
