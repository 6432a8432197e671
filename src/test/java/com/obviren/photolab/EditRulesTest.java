package com.obviren.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** EditActivity's grid, overlay, slider label, text style buttons and grid settings dialog. */
public class EditRulesTest extends EditScreenTestBase {

    /**
     * Lines every 720 / 9 = 80 px, 6 px wide (3 px each side), the last pulled in to 717; no cells
     * leave every cell clear, and filled cells take the cell colour.
     */
    @Test
    public void generateLineArtDrawsAnEvenGridAndFillsCells() throws Exception {
        start();
        Bitmap grid = activity.generateLineArt(720, Color.RED, Color.BLUE, 6, 10, 0, false, false);
        assertEquals("720x720", grid.getWidth() + "x" + grid.getHeight());
        for (int k = 0; k < 9; k++) {
            assertEquals("line " + k, Color.RED, grid.getPixel(k * 80, 40));
            assertEquals("line " + k, Color.RED, grid.getPixel(40, k * 80));
            assertEquals("after line " + k, 0, grid.getPixel(k * 80 + 3, 40));
            assertEquals("cell " + k, 0, grid.getPixel(40 + k * 80, 40 + k * 80));
        }
        // Drawn at 720 the stroke would start at 717; pulled in by 3 it starts at 714.
        assertEquals(Color.RED, grid.getPixel(714, 40));
        assertEquals(Color.RED, grid.getPixel(40, 714));

        Bitmap filled = activity.generateLineArt(720, Color.RED, Color.BLUE, 2, 10, 200, false, false);
        int cells = 0;
        for (int x = 40; x < 720; x += 80) {
            for (int y = 40; y < 720; y += 80) {
                assertTrue(filled.getPixel(x, y) == 0 || filled.getPixel(x, y) == Color.BLUE);
                cells += filled.getPixel(x, y) == Color.BLUE ? 1 : 0;
            }
        }
        assertTrue(cells > 0);
    }

    @Test
    public void overlayBitmapDrawsTheSecondOverTheFirstWithinItsBounds() {
        Bitmap a = Bitmap.createBitmap(100, 80, Bitmap.Config.RGB_565);
        a.eraseColor(Color.RED);
        // b is wider than a, opaque blue in its left 50 columns and transparent elsewhere.
        Bitmap b = Bitmap.createBitmap(150, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.clipRect(0, 0, 50, 50);
        canvas.drawColor(Color.BLUE);
        Bitmap result = EditActivity.overlayBitmap(a, b);
        assertEquals("100x80 RGB_565", result.getWidth() + "x" + result.getHeight() + " " + result.getConfig());
        assertEquals(Color.BLUE, result.getPixel(10, 10));
        assertEquals(Color.RED, result.getPixel(70, 10));
        assertEquals(Color.RED, result.getPixel(10, 60));
        assertEquals(Color.RED, a.getPixel(10, 10));
    }

    /**
     * Exposure and temperature show progress - 6, the rest the progress itself; the label sits
     * sliderStep = (720 - 2 * 60) / 12 = 50 px per step from the middle tick at 360 - 60 = 300.
     */
    @Test
    public void sliderLabelShowsTheValueAndFollowsTheThumb() throws Exception {
        start();
        click(R.id.icadjust);
        SeekBar slider = activity.findViewById(R.id.sbslider);
        TextView label = activity.findViewById(R.id.tvslider);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
        int[] buttons = {R.id.ivchangeexposure, R.id.ivchangecontrast, R.id.ivchangesharpen,
                R.id.ivchangehighlight, R.id.ivchangeshadow, R.id.ivchangetemperature, R.id.ivchangevignette};
        for (int i = 0; i < buttons.length; i++) {
            boolean centred = i == 0 || i == 5;
            click(buttons[i]);
            assertEquals(centred ? 6 : 0, slider.getProgress());
            assertEquals("0", label.getText().toString());
            assertEquals(centred ? 300 : 0, leftMargin(label));
            drag.onProgressChanged(slider, 9, true);
            assertEquals(centred ? "3" : "9", label.getText().toString());
            assertEquals(450, leftMargin(label));
        }
        // A change that does not come from the user leaves the label alone.
        drag.onProgressChanged(slider, 2, false);
        assertEquals("9", label.getText().toString());
    }

    @Test
    public void alignAndShadowButtonsCycleTheTextPreview() throws Exception {
        start();
        click(R.id.ictext);
        TextView preview = activity.findViewById(R.id.afltext);
        assertEquals(1, activity.findViewById(R.id.ivalign).getTag());
        int[] tags = {2, 3, 1, 2};
        int[] gravities = {Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL, Gravity.LEFT};
        for (int i = 0; i < tags.length; i++) {
            click(R.id.ivalign);
            assertEquals(tags[i], activity.findViewById(R.id.ivalign).getTag());
            assertEquals(gravities[i], preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        for (int tag : new int[]{1, 0}) {
            click(R.id.ivcircle);
            assertEquals(tag, activity.findViewById(R.id.ivcircle).getTag());
            assertEquals(tag * 1.6f, preview.getShadowRadius(), 0.001f);
        }
    }

    /** Line count = progress + 5; a new line count resets the cell count to it, capped at 3x. */
    @Test
    public void gridDialogSetsLinesCellsAndWidth() throws Exception {
        start();
        click(R.id.icsetting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar lines = dialog.findViewById(R.id.line_number);
        SeekBar cells = dialog.findViewById(R.id.dot_Count);
        SeekBar width = dialog.findViewById(R.id.line_width);
        // It opens on the defaults, 10 lines, 15 cells (of at most 30) and width 2.
        assertEquals("5 15/30 2", lines.getProgress() + " " + cells.getProgress() + "/" + cells.getMax()
                + " " + width.getProgress());
        lines.setProgress(7);
        assertEquals(12, activity.noLine);
        assertEquals(12, activity.noDot);
        assertEquals("12/36", cells.getProgress() + "/" + cells.getMax());
        cells.setProgress(20);
        assertEquals(20, activity.noDot);
        width.setProgress(5);
        assertEquals(5f, activity.width, 0f);
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    private static int leftMargin(TextView label) {
        return ((RelativeLayout.LayoutParams) label.getLayoutParams()).leftMargin;
    }
}
