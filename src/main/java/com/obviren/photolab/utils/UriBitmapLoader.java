package com.obviren.photolab.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picture at a content://, file:// or plain-path uri in two passes: the bounds first,
 * then the pixels at a power-of-two sample size so the result is not far larger than the bounds.
 */
public class UriBitmapLoader {

    /**
     * Uses the largest power-of-two sample size that keeps both sides at least maxWidth x
     * maxHeight. Returns null if the data cannot be decoded; a missing file throws
     * FileNotFoundException.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = open(context, uri)) {
            BitmapFactory.decodeStream(stream, null, options);
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        try (InputStream stream = open(context, uri)) {
            return BitmapFactory.decodeStream(stream, null, options);
        }
    }

    /** A uri without a scheme, such as Uri.parse("/sdcard/a.jpg"), is read as a file path. */
    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
