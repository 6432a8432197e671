/*
 * Replays the user steps behind faults once found in EditActivity and asserts the corrected
 * outcome. It drives the screen through helpers inherited from EditScreenTestBase and reads the
 * activity's state directly through its fields. Where a step sequence spans several screens, start
 * is called again to begin from a fresh activity.
 */
package com.obviren.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obviren.photolab.ui.EditableOverlayView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Faults once found in the edit screen: each test fails if its fault comes back. */
public class EditRegressionTest extends EditScreenTestBase {

    @Test
    public void sharpenAndShadowKeepTheirOwnConfirmedValues() throws Exception {
        // Sharpen is set to 5 and shadow to 3 in one adjust session and confirmed; leaving the
        // panel without confirming and reopening it must still show each adjustment's own value,
        // not the last one slid.
        start();
        click(R.id.icadjust);
        click(R.id.ivchangesharpen);
        slide(5);
        click(R.id.ivchangeshadow);
        slide(3);
        confirm();
        click(R.id.icadjust);
        pressBack();
        click(R.id.icadjust);
        click(R.id.ivchangesharpen);
        assertEquals("5", sliderLabel());
        click(R.id.ivchangeshadow);
        assertEquals("3", sliderLabel());
    }

    @Test
    public void theCellColourPickerStartsFromTheCellColour() throws Exception {
        start();
        click(R.id.icsetting);
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.line_color).performClick();
        // The picker's fifth child is clicked and confirmed as the line colour; the cell picker is
        // then opened and confirmed with no pick.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(4).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // OK without a pick keeps the cell colour, not the line colour just picked.
        settings.findViewById(R.id.dot_color).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The cell colour must still be white, its expected start value, after an OK with no pick.
        assertEquals(Color.WHITE, activity.dotColor);
    }

    @Test
    public void aTouchReachesOnlyTheTopmostOverlay() throws Exception {
        start();
        // Two copies of the same sticker sit on top of each other, so one tap lands on both.
        EditableOverlayView lower = addSticker("stickers/st_01.png");
        EditableOverlayView upper = addSticker("stickers/st_01.png");
        tap(360, 360);
        assertTrue(upper.isFocusable());
        assertFalse(lower.isFocusable());
        // Only the upper overlay is selected, and it stays the last child, the one drawn on top.
        assertEquals(upper, photoLayout().getChildAt(photoLayout().getChildCount() - 1));

        // One tap on two overlapping text overlays is no double tap.
        start();
        placeText("One");
        placeText("Two");
        tap(360, 360);
        // The title is unchanged, so the single tap did not open the text editor as a double tap
        // would.
        assertEquals("Edit Photo", title());
    }

    @Test
    public void textStickersAreColourEditableAndPictureStickersAreNot() throws Exception {
        start();
        assertTrue(addSticker("stickers/text_01.png").isColorEditable());
        assertFalse(addSticker("stickers/emoji_01.png").isColorEditable());
        assertFalse(addSticker("stickers/st_01.png").isColorEditable());
    }

    @Test
    public void everyRequestedCellLandsOnTheGrid() throws Exception {
        start();
        // Two lines make one cell; a pick past the last cell would leave it empty half the time.
        for (int i = 0; i < 40; i++) {
            // 100 px grid, red lines, blue cells, width 2, two lines and one cell, so (50, 50),
            // the centre of the single cell, must be blue.
            Bitmap grid = activity.generateLineArt(100, Color.RED, Color.BLUE, 2, 2, 1, false, false);
            assertEquals(Color.BLUE, grid.getPixel(50, 50));
        }
    }

    String sliderLabel() {
        return ((TextView) activity.findViewById(R.id.tvslider)).getText().toString();
    }}
