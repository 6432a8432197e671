/*
 * Runs EditActivity end to end on the screen set up by EditScreenTestBase. Each test first calls
 * start() to open the red and blue test picture, then drives the screen through clicks, strip
 * rows, menu items, dialogs and touches. It checks the shown bitmaps, titles, view visibilities
 * and a few activity fields. All tests share the base class's activity field, and a second start()
 * within a test replaces the screen under test. Pixel checks count colours with a tolerance of 40
 * per channel, or sample single rows and pixels, instead of comparing whole images, so they
 * survive scaling and blending.
 */
package com.obviren.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obviren.photolab.ui.EditableOverlayView;
import com.obviren.photolab.ui.ViewUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** One test for each feature of the edit screen, each driven through its buttons, menu, dialogs and touches. */
public class EditScreenTest extends EditScreenTestBase {
    /**
     * The midpoint of RED and BLUE: (220 + 30) / 2 = 125 for red and blue, with green 30 in all
     * three. Blurring the red/blue edge makes pixels of this colour, so counting them measures how
     * much was blurred.
     */
    static final int PURPLE = Color.rgb(125, 30, 125);

    @Test
    public void opensThePictureWithTheFirstPreviewAndListsTheEffects() throws Exception {
        start();
        Bitmap photo = shownPhoto();
        // 800 x 600 is scaled down to the 720 px photo area with its aspect kept.
        assertEquals(720, photo.getWidth());
        // 600 * 720 / 800 = 540 rows.
        assertEquals(540, photo.getHeight());
        // Each half is 360 x 540 = 194400 pixels, so 50000 still passes when grid lines and cells
        // cover much of a half.
        assertTrue(countNear(photo, RED) > 50000);
        assertTrue(countNear(photo, BLUE) > 50000);
        // The white line-art grid with its filled cells lies over the picture.
        assertTrue(countNear(photo, Color.WHITE) > 4000);
        // The shared strip starts on the effects list, with three assets.
        RecyclerView strip = activity.findViewById(R.id.rvselect);
        assertEquals(3, strip.getAdapter().getItemCount());
        // stripItem throws an AssertionError when no row carries this tag, so this line checks
        // that the first effect's row is shown.
        stripItem(strip, "effects/filter_00001.jpg");
        assertEquals("Edit Photo", title());
        // The default toolbar colour, used when the intent carries no toolbar extras.
        assertEquals(0xFFFF6E40, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());

        // Starting again with the three toolbar extras replaces the activity, and its title, title
        // colour and background come from them.
        start(new Intent().putExtra("com.yalantis.ucrop.ToolbarColor", Color.BLACK)
                .putExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", Color.YELLOW)
                .putExtra("com.yalantis.ucrop.UcropToolbarTitleText", "Mine"));
        assertEquals("Mine", title());
        assertEquals(Color.YELLOW, ((TextView) activity.findViewById(R.id.toolbar_title)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());

        // A file that is no picture, or no file at all, closes the screen instead of crashing it.
        start(new Intent().putExtra("path", folder.newFile("empty.jpg").getAbsolutePath()));
        assertTrue(activity.isFinishing());
        // The toast text is compared exactly as the screen shows it.
        assertEquals("image not get proparly", ShadowToast.getTextOfLatestToast());
        start(new Intent().putExtra("path", new File(folder.getRoot(), "gone.jpg").getAbsolutePath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTappedEffectIsAppliedOverThePicture() throws Exception {
        start();
        click(R.id.iceffect);
        assertEquals("Effects", title());
        // "00000" shows just the grid over the picture, unstretched: a line every 80 rows.
        tapAsset("effects/filter_00000.jpg");
        assertEquals(720, countNear(row(shownPhoto(), 80), Color.WHITE));
        // Moves to the next variant, so the taps below are compared under a variant other than the
        // first.
        click(R.id.effectrandom);
        tapAsset("effects/filter_00001.jpg");
        Bitmap orange = shownPhoto();
        tapAsset("effects/filter_00002.jpg");
        // sameAs compares size, config and every pixel, so two effects that render alike would
        // fail here.
        assertFalse(orange.sameAs(shownPhoto()));
    }

    @Test
    public void theVariantButtonCyclesThirteenVariants() throws Exception {
        start();
        Bitmap first = shownPhoto();
        click(R.id.effectrandom);
        // The first click moves effectIndex from 0 to 1.
        assertEquals(1, activity.effectIndex);
        assertFalse(first.sameAs(shownPhoto()));
        // These 12 clicks bring the total to 13, which wraps the index back to 0.
        for (int i = 0; i < 12; i++) {
            click(R.id.effectrandom);
            assertNotNull(shownPhoto());
        }
        assertEquals(0, activity.effectIndex);
        // Back at variant 0 the output is pixel-identical to the first render, so the variants are
        // reproducible.
        assertTrue(first.sameAs(shownPhoto()));
    }

    @Test
    public void theRandomButtonBuildsANewGrid() throws Exception {
        start();
        // bitmapLine holds the current grid bitmap; a new grid must be a new object.
        Bitmap firstGrid = activity.bitmapLine;
        Bitmap first = shownPhoto();
        click(R.id.icrandom);
        assertNotSame(firstGrid, activity.bitmapLine);
        assertFalse(first.sameAs(shownPhoto()));
    }

    @Test
    public void gridSettingsAreUsedByTheNextGrid() throws Exception {
        start();
        click(R.id.icsetting);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        ((SeekBar) settings.findViewById(R.id.line_number)).setProgress(0);
        ((SeekBar) settings.findViewById(R.id.dot_Count)).setProgress(0);
        ((SeekBar) settings.findViewById(R.id.line_width)).setProgress(4);

        // The swatch opens a colour picker whose custom view lists one child per colour.
        ImageView lineSwatch = settings.findViewById(R.id.line_color);
        lineSwatch.performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup colours = (ViewGroup) shadowOf(picker).getView();
        // The colour of the fifth child is read from its background before it is clicked, so the
        // test does not depend on the palette's order.
        int picked = ((ColorDrawable) colours.getChildAt(4).getBackground()).getColor();
        colours.getChildAt(4).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button listeners may post work, so the looper runs before lineColor is checked.
        settle();
        assertEquals(picked, activity.lineColor);
        assertEquals(picked, ((ColorDrawable) lineSwatch.getBackground()).getColor());
        // Cancel leaves the colour as it was.
        lineSwatch.performClick();
        picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(8).performClick();
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(picked, activity.lineColor);

        // This toggle sets randomDotColor at once, with no OK needed.
        settings.findViewById(R.id.rendom_dot_color).performClick();
        assertTrue(activity.randomDotColor);
        settings.findViewById(R.id.ok).performClick();
        assertFalse(settings.isShowing());

        click(R.id.icrandom);
        // 5 lines of width 4 in the picked colour, no filled cells: 720 / 4 = 180 apart, stretched
        // to 135 rows over the picture.
        Bitmap photo = shownPhoto();
        // Row 135 lies on a stretched line, so every pixel across it has the picked colour.
        assertEquals(720, countNear(row(photo, 135), picked));
        // Row 100 lies between lines, so fewer than a tenth of its 720 pixels may match.
        assertTrue(countNear(row(photo, 100), picked) < 72);
        // With no filled cells and coloured lines, no white is left anywhere.
        assertEquals(0, countNear(photo, Color.WHITE));
    }

    @Test
    public void aTappedFrameIsShownOverThePhoto() throws Exception {
        start();
        click(R.id.icframe);
        assertEquals("Frames", title());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvselect)).getAdapter().getItemCount());
        tapAsset("frames/frame_01.png");
        // The frame is taken from the frame view's bitmap, scaled to the photo width.
        Bitmap frame = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivframe)).getDrawable()).getBitmap();
        assertEquals(720, frame.getWidth());
        // A transparent centre at (360, 360) and an opaque border at x = 5 show the frame only
        // covers the edges.
        assertEquals(0, Color.alpha(frame.getPixel(360, 360)));
        assertEquals(255, Color.alpha(frame.getPixel(5, 360)));
    }

    @Test
    public void aTappedStickerIsAddedAtHalfThePhotoWidth() throws Exception {
        start();
        click(R.id.icsnap);
        assertEquals("Stickers", title());
        // Pressing the sticker button switches the same strip to three sticker rows.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rvselect)).getAdapter().getItemCount());
        tapAsset("stickers/text_01.png");
        EditableOverlayView sticker = overlays().get(0);
        // text_01 is 300 x 150: its longer side becomes 360, half the 720 px photo.
        assertEquals(new Rect(180, 270, 540, 450), sticker.getContentRect());
        // The overlay keeps its asset path as its tag.
        assertEquals("stickers/text_01.png", sticker.getTag());
    }

    @Test
    public void overlaysAreSelectedMovedScaledRecolouredRotatedAndRemovedByTouch() throws Exception {
        start();
        EditableOverlayView sticker = addSticker("stickers/text_01.png");
        // Focusable stands for "selected": a new overlay starts unselected and a tap on it selects
        // it.
        assertFalse(sticker.isFocusable());
        tap(360, 360);
        assertTrue(sticker.isFocusable());

        // Dragging the body by (40, 60) moves the rect from (180, 270, 540, 450) to (220, 330,
        // 580, 510).
        drag(360, 360, 400, 420);
        assertEquals(new Rect(220, 330, 580, 510), sticker.getContentRect());
        // The scale handle (bottom-right) pulled out to 1.5 times its distance from the centre.
        drag(580, 510, 670, 555);
        // The centre stays at (400, 420). The handle's offset (180, 90) grows to (270, 135), so
        // the half sizes become 270 and 135.
        assertEquals(new Rect(130, 285, 670, 555), sticker.getContentRect());

        // The edit handle (top-right) of a picture overlay shows the palette; a pick recolours it.
        tap(670, 285);
        // The palette appears in the shared strip as rows tagged with colour strings.
        stripItem(activity.findViewById(R.id.rvselect), "#828282").performClick();
        // draw renders the overlay alone, so most of its pixels must now be grey.
        assertTrue(countNear(draw(sticker), Color.parseColor("#828282")) > 50000);

        // The rotate handle (bottom-left) turned a quarter round the centre (400, 420).
        drag(130, 555, 265, 150);
        // After a quarter turn the half sizes 270 and 135 swap: 400 ± 135 and 420 ± 270 give (265,
        // 150, 535, 690).
        assertEquals(new Rect(265, 150, 535, 690), sticker.getContentRect());

        // A tap off every overlay clears the selection; the remove handle, now at the top-right,
        // deletes a selected one.
        tap(5, 5);
        assertFalse(sticker.isFocusable());
        // The overlay is selected again first, because its handles only work while it is selected.
        tap(400, 420);
        // (535, 150) is the rotated rect's top-right corner.
        tap(535, 150);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void addTextPlacesTheStyledTextAsAnOverlay() throws Exception {
        start();
        click(R.id.ictext);
        assertEquals("Add Text", title());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rltext).getVisibility());
        ((EditText) activity.findViewById(R.id.edtext)).setText("Hello");
        // The preview follows the typed text at once.
        TextView preview = activity.findViewById(R.id.afltext);
        assertEquals("Hello", preview.getText().toString());
        // One list shows fonts here and colours after ivchangecolor, so each row is looked up
        // after its switch.
        click(R.id.ivchangefont);
        RecyclerView list = activity.findViewById(R.id.rvtext);
        assertEquals(3, list.getAdapter().getItemCount());
        stripItem(list, "fonts/Roboto-Bold.ttf").performClick();
        click(R.id.ivchangecolor);
        stripItem(list, "#828282").performClick();
        assertEquals(Color.parseColor("#828282"), preview.getCurrentTextColor());
        click(R.id.ivalign);
        // The circle option shows as a shadow on the preview.
        click(R.id.ivcircle);
        assertTrue(preview.getShadowRadius() > 0);

        confirm();
        EditableOverlayView text = overlays().get(0);
        assertEquals("Hello", text.getText());
        assertEquals("#828282", text.getColor());
        assertEquals("fonts/Roboto-Bold.ttf", text.getFont());
        // After one press of the align button the overlay stores align 2 and circle 1.
        assertEquals(Integer.valueOf(2), text.getAlign());
        assertEquals(Integer.valueOf(1), text.getCircle());
        assertEquals(View.GONE, activity.findViewById(R.id.rltext).getVisibility());
        assertEquals("Edit Photo", title());

        // Back cancels, and confirming empty text places nothing.
        click(R.id.ictext);
        ((EditText) activity.findViewById(R.id.edtext)).setText("Gone");
        // Back only closes the text panel while it is open, and it leaves the activity running.
        pressBack();
        assertEquals(View.GONE, activity.findViewById(R.id.rltext).getVisibility());
        assertFalse(activity.isFinishing());
        // Confirming empty text must leave the overlay count at 1 and still close the panel.
        placeText("");
        assertEquals(1, overlays().size());
        assertEquals(View.GONE, activity.findViewById(R.id.rltext).getVisibility());
    }

    @Test
    public void aDoubleTapOrTheEditHandleReopensTheTextAndConfirmUpdatesIt() throws Exception {
        start();
        click(R.id.ictext);
        ((EditText) activity.findViewById(R.id.edtext)).setText("Hello");
        click(R.id.ivalign);
        confirm();
        EditableOverlayView text = overlays().get(0);
        click(R.id.ictext);
        pressBack();
        TextView preview = activity.findViewById(R.id.afltext);
        // Two taps on the overlay's centre make a double tap, which reopens the text panel in edit
        // mode.
        tap(360, 360);
        tap(360, 360);
        assertEquals("Edit Text", title());
        assertEquals("Hello", ((EditText) activity.findViewById(R.id.edtext)).getText().toString());
        // The single align press made earlier is restored to the preview as left gravity.
        assertEquals(Gravity.LEFT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        ((EditText) activity.findViewById(R.id.edtext)).setText("World");
        confirm();
        // Confirming in edit mode updates the tapped overlay in place rather than adding a second
        // one.
        assertEquals(1, overlays().size());
        assertEquals("World", text.getText());
        // isEdit is cleared once the update is confirmed.
        assertFalse(text.isEdit());

        // The text is 720 x 200 px, centred: its edit handle is at the top-right corner.
        tap(720, 260);
        assertEquals("Edit Text", title());
        assertEquals("World", ((EditText) activity.findViewById(R.id.edtext)).getText().toString());
    }

    @Test
    public void blurKeepsASharpSpotAroundTheTouchAndConfirmKeepsIt() throws Exception {
        start();
        Bitmap before = shownPhoto();
        click(R.id.icblur);
        assertEquals("Blur", title());
        ImageView blurView = activity.findViewById(R.id.ivblur);
        assertEquals(View.VISIBLE, blurView.getVisibility());
        // Touches the red/blue edge at x = 360 near the top of the picture.
        touch(MotionEvent.ACTION_DOWN, 360, 144);
        // On screen the edge between red and blue at x = 360 stays sharp under the finger and is
        // blurred below the spot.
        Bitmap screen = Bitmap.createBitmap(draw(activity.getWindow().getDecorView()),
                ViewUtils.getOffsetX(photoLayout()), ViewUtils.getOffsetY(photoLayout()), 720, 720);
        // Three pixels left of the edge, under the finger, the red is untouched.
        assertEquals(RED, screen.getPixel(357, 144));
        // At y = 300, below the sharp spot, blue has bled more than 20 into the red side.
        assertTrue(Color.blue(screen.getPixel(357, 300)) > Color.blue(RED) + 20);
        // Back discards the blur view and leaves the shown photo as it was.
        pressBack();
        assertEquals(View.GONE, blurView.getVisibility());
        assertTrue(before.sameAs(shownPhoto()));

        click(R.id.icblur);
        touch(MotionEvent.ACTION_DOWN, 360, 144);
        confirm();
        assertEquals("Edit Photo", title());
        // A kept blur blends the edge into many purple pixels, more than three times the count
        // before.
        assertTrue(countNear(shownPhoto(), PURPLE) > 3 * countNear(before, PURPLE));
    }

    @Test
    public void adjustAppliesOnReleaseConfirmKeepsAndBackRestores() throws Exception {
        start();
        click(R.id.icadjust);
        assertEquals("Adjust", title());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llchange).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llcontrol).getVisibility());
        click(R.id.ivchangeexposure);
        assertEquals("Exposure", title());
        // The lowest exposure; slide also fires the release callback, which is when the change is
        // applied.
        slide(0);
        // (100, 300) lies in the red half, so the red channel shows the exposure change.
        int darkRed = Color.red(shownPhoto().getPixel(100, 300));
        assertTrue(darkRed < Color.red(RED) - 40);
        // Confirm keeps the darker photo and brings back the main controls.
        confirm();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llcontrol).getVisibility());

        click(R.id.icadjust);
        click(R.id.ivchangeexposure);
        slide(12);
        assertTrue(Color.red(shownPhoto().getPixel(100, 300)) > darkRed);
        // Back restores the last confirmed photo, the dark one, not the original picture.
        pressBack();
        assertEquals(darkRed, Color.red(shownPhoto().getPixel(100, 300)));
        assertEquals(View.GONE, activity.findViewById(R.id.rlslider).getVisibility());
    }

    @Test
    public void saveWritesThePhotoAreaAndOpensIt() throws Exception {
        start();
        addSticker("stickers/emoji_01.png");
        // On the main screen, confirm saves the photo area and opens the result.
        confirm();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), opened.getComponent().getClassName());
        File saved = new File(opened.getStringExtra("path"));
        assertEquals("Photo Editor", saved.getParentFile().getName());
        // The name is "img_", 4 or 5 digits, 8 digits and 4 digits, joined by underscores, with a
        // .jpg ending.
        assertTrue(saved.getName().matches("img_\\d{4,5}_\\d{8}_\\d{4}\\.jpg"));
        byte[] magic = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(magic));
        }
        // The first four bytes must be the PNG signature, read as ISO-8859-1 so each byte maps to
        // one char.
        assertEquals("\u0089PNG", new String(magic, "ISO-8859-1"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(720, picture.getWidth());
        // The sticker, a yellow circle, is in the saved picture.
        assertTrue(Color.green(picture.getPixel(360, 360)) > 150 && Color.red(picture.getPixel(360, 360)) > 150);

        // The saved screen must show exactly the bitmap decoded from the written file.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, opened).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.ivsaved)).getDrawable()).getBitmap();
        assertTrue(picture.sameAs(shown));
        // Without a path extra the saved screen shows no image.
        SaveActivity none = Robolectric.buildActivity(SaveActivity.class, new Intent()).setup().get();
        assertNull(((ImageView) none.findViewById(R.id.ivsaved)).getDrawable());
    }

    @Test
    public void backOrHomeOnTheMainScreenClosesIt() throws Exception {
        start();
        pressBack();
        assertTrue(activity.isFinishing());
        start();
        // The toolbar's home item closes the screen just as back does.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns a full-width, one-pixel-high copy of row y, which must lie inside the bitmap.
     */
    static Bitmap row(Bitmap bitmap, int y) {
        return Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), 1);
    }

    /**
     * Renders the view at its laid-out size; a view with zero width or height makes createBitmap
     * throw.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
