/*
 * Provides the launch and input plumbing shared by the edit-screen tests. start() writes a
 * red/blue picture to a temporary folder, launches EditActivity through a Robolectric controller,
 * and keeps the result in the activity field that every other helper reads, so start() must come
 * first. The input helpers click views, pick strip rows, send touches in photo-area coordinates,
 * press back and tap confirm. Each ends by settling the main looper, so posted work and layout are
 * done before a test looks at the screen. The reading helpers return the shown photo, the title,
 * the overlays and colour counts.
 */
package com.obviren.photolab;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obviren.photolab.ui.EditableOverlayView;
import com.obviren.photolab.ui.ViewUtils;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts EditActivity as Android does, with an 800 x 600 picture (left half red, right half blue)
 * as its "path" extra, on a 720 x 1280 screen, and drives it through its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class EditScreenTestBase {
    /**
     * Each of RED and BLUE differs from the other by 190 in red and blue, far beyond countNear's
     * tolerance of 40, so neither is ever counted as the other.
     */
    static final int RED = Color.rgb(220, 30, 30);
    static final int BLUE = Color.rgb(30, 30, 220);

    /**
     * Each test gets a fresh folder, and both pictures and saves made within it are removed
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both fields are replaced on each start(), so helpers always act on the latest launch.
     */
    ActivityController<EditActivity> controller;
    EditActivity activity;

    /**
     * Writes an 800 x 600 PNG with columns 0 to 399 red and 400 to 799 blue, and returns its file.
     */
    File writePicture(String name) throws Exception {
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(RED);
        Paint paint = new Paint();
        paint.setColor(BLUE);
        canvas.drawRect(400, 0, 800, 600, paint);
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    EditActivity start(Intent intent) throws Exception {
        // A path supplied by the caller is kept, so tests can pass an empty or missing file.
        if (!intent.hasExtra("path")) {
            intent.putExtra("path", writePicture("photo.png").getAbsolutePath());
        }
        intent.setClass(RuntimeEnvironment.getApplication(), EditActivity.class);
        // AsyncTasks (blur, save) run their background step at once; results still post to the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() runs the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    EditActivity start() throws Exception {
        return start(new Intent());
    }

    /** Runs what the main looper has queued, layout passes included. */
    static void settle() {
        // Advances the paused looper's clock by 50 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    void click(int id) {
        // performClick runs the listener at once; settling then runs anything it posted.
        activity.findViewById(id).performClick();
        settle();
    }

    Bitmap shownPhoto() {
        // Throws instead of returning null if the photo view holds no bitmap drawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivphoto)).getDrawable()).getBitmap();
    }

    /** The strip row whose tag is the given asset path or colour. */
    static View stripItem(RecyclerView strip, String tag) {
        // Rows exist as children only once the RecyclerView has laid them out, so the looper runs
        // first. Rows scrolled out of view are not found.
        settle();
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (tag.equals(strip.getChildAt(i).getTag())) {
                return strip.getChildAt(i);
            }
        }
        throw new AssertionError("no row tagged " + tag);
    }

    void tapAsset(String path) {
        stripItem(activity.findViewById(R.id.rvselect), path).performClick();
        settle();
    }

    RelativeLayout photoLayout() {
        return activity.findViewById(R.id.rlphoto);
    }

    /**
     * Collects overlays in child order, so later additions come later in the list.
     */
    List<EditableOverlayView> overlays() {
        List<EditableOverlayView> overlays = new ArrayList<>();
        for (int i = 0; i < photoLayout().getChildCount(); i++) {
            if (photoLayout().getChildAt(i) instanceof EditableOverlayView) {
                overlays.add((EditableOverlayView) photoLayout().getChildAt(i));
            }
        }
        return overlays;
    }

    EditableOverlayView addSticker(String path) {
        click(R.id.icsnap);
        tapAsset(path);
        List<EditableOverlayView> overlays = overlays();
        // The last overlay is the one just added.
        return overlays.get(overlays.size() - 1);
    }

    /** Sends a touch to the screen at a point given in photo-area coordinates. */
    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                x + ViewUtils.getOffsetX(photoLayout()), y + ViewUtils.getOffsetY(photoLayout()), 0);
        // Dispatching through the activity routes the event down the whole view tree, as a real
        // touch would be.
        activity.dispatchTouchEvent(event);
        event.recycle();
        settle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // A midpoint move gives the touch handlers an intermediate step, as a real drag would.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** How many pixels are within 40 of the colour in each channel. */
    static int countNear(Bitmap bitmap, int color) {
        assertNotNull(bitmap);
        // Reads all pixels at once, row by row. Pixels with alpha 200 or less never count. For
        // example, PURPLE against RED differs by 95 in red and blue, so it is not counted.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            if (Math.abs(Color.red(pixel) - Color.red(color)) <= 40 && Math.abs(Color.green(pixel) - Color.green(color)) <= 40
                    && Math.abs(Color.blue(pixel) - Color.blue(color)) <= 40 && Color.alpha(pixel) > 200) {
                count++;
            }
        }
        return count;
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    void pressBack() {
        // Calls the activity's key handler directly, so whatever it does with back is what the
        // tests see.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    void slide(int progress) {
        SeekBar slider = activity.findViewById(R.id.sbslider);
        slider.setProgress(progress);
        // setProgress alone never fires the release callback, so it is called here to apply the
        // value.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        settle();
    }

    /** Taps the toolbar's confirm (save) item. */
    void confirm() {
        // The confirm item has the id menu_crop.
        shadowOf(activity).clickMenuItem(R.id.menu_crop);
        settle();
    }

    EditableOverlayView placeText(String text) {
        click(R.id.ictext);
        ((EditText) activity.findViewById(R.id.edtext)).setText(text);
        confirm();
        // If the text is empty nothing is added, so this returns an earlier overlay, or throws
        // when there is none.
        return overlays().get(overlays().size() - 1);
    }
}
