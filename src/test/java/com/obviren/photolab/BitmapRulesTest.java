/*
 * Exercises BitmapEffects, BitmapLoader and UriBitmapLoader on an xhdpi Robolectric screen. Test
 * pictures come from paint, a solid fill with one rectangle, so each test can probe known pixels
 * on either side of an edge; size renders dimensions as "WxH" so a failure shows both at once.
 * Files are written into a TemporaryFolder that JUnit empties after each test.
 */
package com.obviren.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.obviren.photolab.bitmaps.BitmapEffects;
import com.obviren.photolab.bitmaps.BitmapLoader;
import com.obviren.photolab.utils.UriBitmapLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The bitmap helpers and loaders, on a 2x screen so that density scaling would show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class BitmapRulesTest {
    /**
     * A fresh folder per test, so files from one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A mutable w x h bitmap in back with a rectangle in front. */
    private static Bitmap paint(int w, int h, int back, int front, int left, int top, int right, int bottom) {
        // ARGB_8888 keeps an alpha channel, which the transparent mask halves need.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(back);
        Paint p = new Paint();
        p.setColor(front);
        new Canvas(bitmap).drawRect(left, top, right, bottom, p);
        return bitmap;
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** The cut is clipped to the original and keeps it only under the mask's opaque (top) half. */
    @Test
    public void applyMaskClipsKeepsMaskedPixelsAndSparesTheOriginal() {
        // Green 500 x 300 with a red strip at x 450-500; the mask is 200 x 200, opaque black on
        // top and transparent below. Placed at (400, 150) the mask would reach (600, 350), but the
        // original ends at (500, 300), so the cut is 100 x 150. Cut (10, 10) is original (410,
        // 160), green; (60, 10) is (460, 160), in the red strip; (10, 120) lies under the mask's
        // clear lower half.
        Bitmap original = paint(500, 300, Color.GREEN, Color.RED, 450, 0, 500, 300);
        Bitmap mask = paint(200, 200, Color.TRANSPARENT, Color.BLACK, 0, 0, 200, 100);
        Bitmap cut = BitmapEffects.applyMask(original, mask, 400, 150);
        assertEquals("100x150", size(cut));
        assertEquals(Color.GREEN, cut.getPixel(10, 10));
        assertEquals(Color.RED, cut.getPixel(60, 10));
        assertEquals(0, Color.alpha(cut.getPixel(10, 120)));
        // Original (410, 270) is the very pixel that became cut (10, 120); it is still green, so
        // clearing the cut did not write back.
        assertEquals(Color.GREEN, original.getPixel(410, 270));

        // A whole immutable original: without ensureMutable's copy, createBitmap would hand back
        // the original itself and the canvas would refuse it.
        Bitmap immutable = paint(200, 200, Color.GREEN, Color.GREEN, 0, 0, 0, 0).copy(Bitmap.Config.ARGB_8888, false);
        // Mask at (0, 0): pixel (100, 150) is under the mask's transparent half, so the cut clears
        // it while the immutable source keeps its green.
        assertEquals(0, Color.alpha(BitmapEffects.applyMask(immutable, mask, 0, 0).getPixel(100, 150)));
        assertEquals(Color.GREEN, immutable.getPixel(100, 150));
        // An immutable bitmap comes back as a different instance, a mutable one as the same
        // instance.
        assertNotSame(immutable, BitmapEffects.ensureMutable(immutable));
        assertSame(original, BitmapEffects.ensureMutable(original));
    }

    @Test
    public void flipBitmapMirrorsAMarkedCorner() {
        // Only pixel (0, 0) is red in an 8 x 6 picture: a horizontal flip moves it to (7, 0), a
        // vertical one to (0, 5), both to (7, 5).
        Bitmap src = paint(8, 6, Color.BLUE, Color.RED, 0, 0, 1, 1);
        assertEquals(Color.RED, BitmapEffects.flipBitmap(src, true, false).getPixel(7, 0));
        assertEquals(Color.RED, BitmapEffects.flipBitmap(src, false, true).getPixel(0, 5));
        assertEquals(Color.RED, BitmapEffects.flipBitmap(src, true, true).getPixel(7, 5));
    }

    @Test
    public void scaleBitmapStretchesOrFallsBackToTheOriginal() {
        // Left half red, right half blue. Stretched to 40 x 20, x 5 maps back to source x 1.25
        // (red) and x 35 to 8.75 (blue); a zero width returns the source instance unchanged.
        Bitmap src = paint(10, 10, Color.RED, Color.BLUE, 5, 0, 10, 10);
        Bitmap scaled = BitmapEffects.scaleBitmap(src, 40, 20);
        assertEquals("40x20", size(scaled));
        assertEquals(Color.RED, scaled.getPixel(5, 10));
        assertEquals(Color.BLUE, scaled.getPixel(35, 10));
        assertSame(src, BitmapEffects.scaleBitmap(src, 0, 20));
    }

    @Test
    public void applyFilterByIndexCoversZeroToTwelveOnly() {
        Bitmap src = paint(60, 40, Color.RED, Color.BLUE, 30, 0, 60, 40);
        // The mask is white in its top half and clear below, so filters that use a mask get a real
        // edge.
        Bitmap mask = paint(60, 40, Color.TRANSPARENT, Color.WHITE, 0, 0, 60, 20);
        // Each index from 0 to 12 must give a picture of the source's 60 x 40 size; -1 and 13,
        // just outside that range, give null.
        for (int i = 0; i <= 12; i++) {
            assertEquals("index " + i, "60x40", size(BitmapEffects.applyFilterByIndex(app, src, mask, i)));
        }
        assertNull(BitmapEffects.applyFilterByIndex(app, src, mask, -1));
        assertNull(BitmapEffects.applyFilterByIndex(app, src, mask, 13));
    }

    /**
     * The sample size doubles only while both halves of 360 x 360 still exceed the target;
     * inScaled = false keeps the 300 px drawable-mdpi mask at 300 px on this 2x screen, not 600.
     */
    @Test
    public void bitmapLoaderSubsamplesTowardTheTargetWithoutDensityScaling() {
        String asset = "effects/filter_00001.jpg";
        // For 100 x 100: 360 / 2 = 180 still reaches 100 but 360 / 4 = 90 does not, so sample 2
        // gives 180 x 180. For 400, and for a 400 height, 180 falls short at once, so sample 1
        // keeps 360 x 360. A missing asset gives null rather than throwing.
        assertEquals("180x180", size(BitmapLoader.loadBitmapFromAsset(app, new int[]{100, 100}, asset)));
        assertEquals("360x360", size(BitmapLoader.loadBitmapFromAsset(app, new int[]{400, 400}, asset)));
        assertEquals("360x360", size(BitmapLoader.loadBitmapFromAsset(app, new int[]{100, 400}, asset)));
        assertNull(BitmapLoader.loadBitmapFromAsset(app, new int[]{100, 100}, "effects/missing.jpg"));
        assertEquals("300x300", size(BitmapLoader.loadBitmapFromResource(app, new int[]{300, 300}, R.drawable.mask)));
    }

    /** Samples by the largest power of two leaving both sides at least the bounds; missing throws. */
    @Test
    public void uriBitmapLoaderReadsEachKindOfUriWithinItsBounds() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // 800 x 600, red left half and blue right half, saved as lossless PNG so pixel colours
        // survive the round trip.
        paint(800, 600, Color.RED, Color.BLUE, 400, 0, 800, 600).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = folder.newFile("photo.png");
        Files.write(file.toPath(), png.toByteArray());
        // A bare path has no scheme, so it is opened as a file. Sample 4 still leaves 200 x 150,
        // meeting the bounds exactly; sample 8 would give 100 x 75, so 4 is kept.
        assertEquals("200x150", size(UriBitmapLoader.loadBitmap(app, Uri.parse(file.getAbsolutePath()), 200, 150)));
        // For 300 x 200, sample 2 gives 400 x 300, but sample 4 would give 200 x 150, below 300
        // wide, so it stops at 2.
        assertEquals("400x300", size(UriBitmapLoader.loadBitmap(app, Uri.fromFile(file), 300, 200)));
        // The loader opens the uri twice, so each open needs a fresh stream.
        Uri content = Uri.parse("content://com.obviren.photolab.test/photo.png");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(content,
                () -> new ByteArrayInputStream(png.toByteArray()));
        // Bounds equal to the picture: halving gives 400 < 800, so sample 1 returns it whole, and
        // (600, 300) lies in the blue half.
        Bitmap fromContent = UriBitmapLoader.loadBitmap(app, content, 800, 600);
        assertEquals("800x600", size(fromContent));
        assertEquals(Color.BLUE, fromContent.getPixel(600, 300));
        File missing = new File(folder.getRoot(), "missing.png");
        // The file does not exist, so opening it throws FileNotFoundException, an IOException,
        // before any decoding.
        assertThrows(IOException.class, () -> UriBitmapLoader.loadBitmap(app, Uri.fromFile(missing), 100, 100));
    }
}
