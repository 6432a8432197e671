/*
 * Drives the photo editing screen. The picture named by the "path" extra is decoded into
 * sourceBitmap, narrowed to the screen width and shown inside a square photoLayout. Effects from
 * assets are combined with a generated grid overlay kept in bitmapLine, and stickers and text are
 * added as EditableOverlayView children of photoLayout. The adjust tool renders into photoView,
 * and a confirmed blur replaces sourceBitmap. The text, blur and adjust tools set editMode, and
 * onKeyDown and onOptionsItemSelected branch on it to confirm or undo the open tool. Saving draws
 * photoLayout into one bitmap, writes it under Pictures and opens SaveActivity with the file path.
 */
package com.obviren.photolab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obviren.photolab.adapters.ColorAdapter;
import com.obviren.photolab.adapters.FontAdapter;
import com.obviren.photolab.adapters.GalleryAdapter;
import com.obviren.photolab.adapters.ImageAdapter;
import com.obviren.photolab.bitmaps.BitmapEffects;
import com.obviren.photolab.bitmaps.BitmapLoader;
import com.obviren.photolab.ui.DensityUtils;
import com.obviren.photolab.ui.EditableOverlayView;
import com.obviren.photolab.ui.ViewUtils;
import com.obviren.photolab.utils.UriBitmapLoader;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.a_2;
import jp.co.cyberagent.android.gpuimage.f;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.k;
import jp.co.cyberagent.android.gpuimage.l;
import jp.co.cyberagent.android.gpuimage.n;
import jp.co.cyberagent.android.gpuimage.t;
import jp.co.cyberagent.android.gpuimage.w;
import jp.co.cyberagent.android.gpuimage.x;
import jp.co.cyberagent.android.gpuimage.y;

import me.grantland.widget.AutofitTextView;

public class EditActivity extends BaseActivity {
    /**
     * Passed to requestPermission and matched in onRequestPermissionsResult, where a grant starts
     * the save again.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 102;
    /**
     * Holds whichever asset list is showing; loadEffects, loadFrames and loadStickers each replace
     * it, and setAssetClickListener attaches to the one current at that moment.
     */
    private ImageAdapter assetAdapter;
    /**
     * Set only when the edit handle of an overlay without text is tapped. On ACTION_UP,
     * dispatchTouchEvent compares the strip's adapter with this one, so taps on the colour palette
     * keep the overlay selected.
     */
    private GalleryAdapter colorPaletteAdapter;
    private Drawable cropIcon, confirmIcon;
    private int toolbarColor, toolbarWidgetColor;
    private String toolbarTitle;
    private ImageView photoView, settingButton, randomButton, effectRandomButton, blurButton, textButton, alignButton, circleButton, stickerButton, frameButton, frameImage, effectButton;
    /**
     * screenWidth and photoMaxHeight only bound the decoded picture; photoMaxHeight is the display
     * height less 135 dp.
     */
    int screenWidth, photoMaxHeight;
    /**
     * Stored slider positions for the adjust tool. applyAdjustments skips a step while its value
     * equals the neutral one: 0 here, and 6 for exposure and temperature, where 6 is the middle of
     * the 13 tick marks setupSlider draws.
     */
    private int contrastProgress = 0;
    private int exposureProgress = 6;
    /**
     * Read only by applyAdjustments. Unless it contains "thumb_filter_00001", the asset it names
     * is loaded within 512 by 512 and added as the last step, with "thumb_" removed and "jpg"
     * changed to "png".
     */
    private String currentImageUrl = "thumb_filter_00001";
    private RecyclerView selectRecycler, textRecycler;
    private RelativeLayout photoLayout, blurLayout, sliderLayout, textLayout;
    private LinearLayout controlLayout, changeLayout;
    /**
     * isDoublePress and lastPressingTime make up the double-tap test in dispatchTouchEvent. The
     * first tap on an overlay's content records the time, and a second tap within 300 ms opens the
     * text editor.
     */
    private boolean isDoublePress = false;
    private EditText textInput;
    private AutofitTextView textPreview;
    private long lastPressingTime;
    /**
     * The text panel's current text, colour string and font asset path. applyTextStyle sets them,
     * and confirming hands them to the overlay being placed or updated.
     */
    private String inputTextHtml, inputTextColor, inputTextFont;
    private TextView titleView;
    /**
     * Asset paths with their folder prefix. assets is shared by the effect, frame and sticker
     * lists and is replaced on each load.
     */
    private String[] fonts, assets;
    private MenuItem cropMenuItem;
    /**
     * Starts true, so the loader shows until onCreate reaches setupToolbar.
     */
    private boolean isLoading = true;
    private SeekBar slider;
    private TextView currentSliderStatus;
    /**
     * Thumb size in pixels (30 dp), also the empty margin kept at each end of the tick row.
     */
    private int sliderHfMax;
    /**
     * Pixel distance between neighbouring ticks; updateSliderValue moves the value label by this
     * much per step.
     */
    private int sliderStep;
    /**
     * The Temp fields and vigValues hold the adjustment values as last confirmed. Leaving adjust
     * mode by back, or by any item other than the save item, copies them back into the live
     * fields; confirming copies the live fields into them.
     */
    private int exposureProgressTemp = 6;
    private int contrastProgressTemp = 0;
    private int highlightProgressTemp = 0;
    private int shadowProgressTemp = 0;
    private int sharpProgressTemp = 0;
    private int temperatureProgressTemp = 6;
    private int vigValues = 0;
    private int highlightProgress = 0;
    /**
     * Chosen effect variant, passed to BitmapEffects.applyFilterByIndex; effectRandomButton steps
     * it through 0 to 12 and back to 0.
     */
    int effectIndex = 0;
    /**
     * Which adjustment the slider edits: 1 exposure, 2 contrast, 3 sharpen, 4 highlight, 5 shadow,
     * 6 temperature, 7 vignette. With 0, releasing the slider stores nothing.
     */
    private int changeProgress = 0;
    private int shadowProgress = 0;
    private int sharpProgress = 0;
    private int temperatureProgress = 6;
    private int vigProgress = 0;
    /**
     * Path of the effect asset last applied; the grid button, the effect-cycle button and blur
     * confirmation apply it again. onCreate sets it through applyEffectPreview before any button
     * can be pressed.
     */
    String currentEffectUrl;
    private ImageView exposureButton, contrastButton, sharpButton, temperatureButton, highlightButton, shadowButton, vigButton;
    /**
     * Palette shared by ColorAdapter for text and GalleryAdapter for overlay colours. Each entry
     * goes through Color.parseColor, so it must be a #rrggbb or #aarrggbb string.
     */
    private String[] gradientColors = {"#ffffff", "#d4d4d4", "#828282", "#515A5A", "#444444", "#000000", "#873600", "#9C640C", "#9A7D0A", "#1D8348", "#0E6655", "#1A5276", "#2980B9", "#5B2C6F", "#F08080",
            "#7B241C", "#CB4335", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"};
    /**
     * Half the screen width; the value label is placed from this centre.
     */
    private int sliderHalfWidth;
    /**
     * Screen width from DensityUtils. photoLayout is made screenSize square, pictures wider than
     * it are scaled down to it, and stickers and the blur mask are sized from it.
     */
    private int screenSize;
    /**
     * The working picture that every effect, adjustment and blur starts from; confirming a blur
     * replaces it with the blurred result.
     */
    private Bitmap sourceBitmap;
    /**
     * Latest blur output, or null if there has been no touch since blur mode opened; only a
     * non-null value is copied into sourceBitmap on confirm.
     */
    private Bitmap blurResult;
    /**
     * Last touch on blurButton; applyBlurAtTouch overwrites them with the clamped top-left corner
     * of the mask.
     */
    private int touchX, touchY;
    /**
     * Set on ACTION_DOWN when a touch lands on an overlay or one of its handles. Read on ACTION_UP
     * to decide whether to drop every overlay's focus.
     */
    private boolean isTouchHandled;
    private int editMode = 0; //0-main screen, 1-text, 2-blur, 3-adjust
    /**
     * Mask sized to two fifths of the screen; applyBlurAtTouch subtracts half its width and height
     * so the mask is centred on the touch.
     */
    private Bitmap maskedBitmap;
    /**
     * False while a MaskedBlurTask runs, so touches that arrive in the meantime start no second
     * task.
     */
    private boolean blurReady;

    /**
     * Adds an overlay for a text-style asset: a new EditableOverlayView spanning photoLayout and
     * aligned to the image view, showing the asset scaled so its longer side is half the screen
     * width. The href is kept as the view's tag.
     */
    private void addTextSticker(String href) {
        EditableOverlayView myview = new EditableOverlayView(this, true);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        param.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(myview, param);
        // Dropping "thumb_" from the list path gives the full asset, decoded within 720 by 720.
        Bitmap bitmap = BitmapLoader.loadBitmapFromAsset(this, new int[]{720, 720}, href.replace("thumb_", ""));
        int w, h;
        Bitmap part;
        // Aspect ratio is kept with integer maths, multiplying before dividing: with screenSize
        // 1080, a 600x300 asset becomes 540x270 and a 300x600 one becomes 270x540.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            w = screenSize / 2;
            h = (screenSize / 2) * bitmap.getHeight() / bitmap.getWidth();
            part = BitmapEffects.scaleBitmap(bitmap, w, h);
        } else {
            w = (screenSize / 2) * bitmap.getWidth() / bitmap.getHeight();
            h = screenSize / 2;
            part = BitmapEffects.scaleBitmap(bitmap, w, h);
        }
        myview.setBitmap(part, true);
        myview.setTag(href);
    }

    /**
     * Shows the effect at url over sourceBitmap using the grid already in bitmapLine, without
     * building a new one. bitmapLine must therefore be set first; onCreate's call to
     * applyEffectPreview does that.
     */
    private void applyFilter(String url) {
        currentEffectUrl = url;
        Bitmap resultBitmap;
        // Paths containing "00000" use no asset: the grid is simply drawn over the picture.
        if (url.contains("00000")) {
            resultBitmap = overlayBitmap(sourceBitmap, bitmapLine);
            photoView.setImageBitmap(resultBitmap);
        } else {
            Bitmap filterBitmap;
            // With effectIndex 0, the grid itself is the second argument of applyFilterByIndex.
            // For other indices that argument is the scaled asset with the grid drawn over it.
            if (effectIndex == 0) {
                // The asset is decoded within 720 by 720 and then stretched to exactly the
                // picture's size, without keeping its aspect ratio.
                resultBitmap = BitmapLoader.loadBitmapFromAsset(this, new int[]{720, 720}, url.replace("thumb_", ""));
                filterBitmap = BitmapEffects.scaleBitmap(resultBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                overlayBitmap(filterBitmap, bitmapLine);
                resultBitmap = BitmapEffects.applyFilterByIndex(this, sourceBitmap, bitmapLine, effectIndex);
            } else {
                resultBitmap = BitmapLoader.loadBitmapFromAsset(this, new int[]{720, 720}, url.replace("thumb_", ""));
                filterBitmap = BitmapEffects.scaleBitmap(resultBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                resultBitmap = overlayBitmap(filterBitmap, bitmapLine);
                resultBitmap = BitmapEffects.applyFilterByIndex(this, sourceBitmap, resultBitmap, effectIndex);
            }
            photoView.setImageBitmap(resultBitmap);
        }
    }

    /**
     * Grid settings edited by showFrameSettingDialog and the two colour listeners: line and cell
     * colours, lines per direction, filled cells and stroke width. They take effect the next time
     * generateLineArt runs, not when the dialog closes.
     */
    int lineColor = Color.WHITE;
    int dotColor = Color.WHITE;
    int noLine = 10;
    int noDot = 15;
    float width = 2;
    /**
     * When set, generateLineArt ignores lineColor or dotColor and picks a random opaque colour per
     * line pair or per cell. Choosing a colour in the picker clears the matching flag.
     */
    boolean randomLineColor = false;
    boolean randomDotColor = false;
    /**
     * Last grid built; applyFilter reuses it, so switching effects keeps the same random cells.
     */
    Bitmap bitmapLine = null;

    /**
     * Rebuilds the grid with the current settings, so its random cells move, and shows it with the
     * effect at url. The grid is a square as wide as the picture. In overlayBitmap it is drawn
     * from the top-left corner, so on a 1080x810 picture its lower 270 rows fall outside and are
     * cut off.
     */
    private void applyRandomLineEffect(String url) {
        currentEffectUrl = url;
        Bitmap filterBitmap, line, resultBitmap;
        // The "00000" path draws the new grid straight over sourceBitmap.
        if (url.contains("00000")) {
            filterBitmap = sourceBitmap;
            line = generateLineArt(filterBitmap.getWidth(), lineColor, dotColor, width, noLine, noDot, randomLineColor, randomDotColor);
            bitmapLine = line;
            resultBitmap = overlayBitmap(filterBitmap, line);
            photoView.setImageBitmap(resultBitmap);
        } else {
            if (effectIndex == 0) {
                resultBitmap = BitmapLoader.loadBitmapFromAsset(this, new int[]{720, 720}, url.replace("thumb_", ""));
                filterBitmap = BitmapEffects.scaleBitmap(resultBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                // The grid's side comes from the scaled asset, which has the picture's width.
                line = generateLineArt(filterBitmap.getWidth(), lineColor, dotColor, width, noLine, noDot, randomLineColor, randomDotColor);
                bitmapLine = line;
                overlayBitmap(filterBitmap, line);
                resultBitmap = BitmapEffects.applyFilterByIndex(this, sourceBitmap, bitmapLine, effectIndex);
            } else {
                resultBitmap = BitmapLoader.loadBitmapFromAsset(this, new int[]{720, 720}, url.replace("thumb_", ""));
                filterBitmap = BitmapEffects.scaleBitmap(resultBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                line = generateLineArt(filterBitmap.getWidth(), lineColor, dotColor, width, noLine, noDot, randomLineColor, randomDotColor);
                bitmapLine = line;
                resultBitmap = overlayBitmap(filterBitmap, line);
                resultBitmap = BitmapEffects.applyFilterByIndex(this, sourceBitmap, resultBitmap, effectIndex);
            }
            photoView.setImageBitmap(resultBitmap);
        }
    }

    /**
     * Same steps as applyRandomLineEffect. onCreate calls it once with "effects/filter_00001.jpg",
     * which has only four zeros and so goes through the asset branch with effectIndex 0, building
     * the first grid and setting currentEffectUrl.
     */
    private void applyEffectPreview(String url) {
        currentEffectUrl = url;
        Bitmap filterBitmap, line, resultBitmap;
        if (url.contains("00000")) {
            filterBitmap = sourceBitmap;
            line = generateLineArt(filterBitmap.getWidth(), lineColor, dotColor, width, noLine, noDot, randomLineColor, randomDotColor);
            bitmapLine = line;
            resultBitmap = overlayBitmap(filterBitmap, line);
            photoView.setImageBitmap(resultBitmap);
        } else {
            if (effectIndex == 0) {
                resultBitmap = BitmapLoader.loadBitmapFromAsset(this, new int[]{720, 720}, url.replace("thumb_", ""));
                filterBitmap = BitmapEffects.scaleBitmap(resultBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                line = generateLineArt(filterBitmap.getWidth(), lineColor, dotColor, width, noLine, noDot, randomLineColor, randomDotColor);
                bitmapLine = line;
                overlayBitmap(filterBitmap, line);
                resultBitmap = BitmapEffects.applyFilterByIndex(this, sourceBitmap, bitmapLine, effectIndex);
            } else {
                resultBitmap = BitmapLoader.loadBitmapFromAsset(this, new int[]{720, 720}, url.replace("thumb_", ""));
                filterBitmap = BitmapEffects.scaleBitmap(resultBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                line = generateLineArt(filterBitmap.getWidth(), lineColor, dotColor, width, noLine, noDot, randomLineColor, randomDotColor);
                bitmapLine = line;
                resultBitmap = overlayBitmap(filterBitmap, line);
                resultBitmap = BitmapEffects.applyFilterByIndex(this, sourceBitmap, resultBitmap, effectIndex);
            }
            photoView.setImageBitmap(resultBitmap);
        }
    }

    /**
     * Loads a frame asset, without "thumb_", within 1440 by 1440 and shows it in frameImage. A new
     * frame replaces the previous one, since this single view holds it.
     */
    private void setFrameImage(String href) {
        String imgUrl = href.replace("thumb_", "");
        Bitmap bitmap = BitmapLoader.loadBitmapFromAsset(this, new int[]{1440, 1440}, imgUrl);
        frameImage.setImageBitmap(bitmap);
    }

    /**
     * Adds a sticker the same way addTextSticker does, including the half-screen sizing, except
     * that the EditableOverlayView is built with false as its second argument.
     */
    private void addStickerView(String href) {
        EditableOverlayView myview = new EditableOverlayView(this, false);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        param.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(myview, param);
        Bitmap bitmap = BitmapLoader.loadBitmapFromAsset(this, new int[]{720, 720}, href.replace("thumb_", ""));
        int w, h;
        Bitmap part;
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            w = screenSize / 2;
            h = (screenSize / 2) * bitmap.getHeight() / bitmap.getWidth();
            part = BitmapEffects.scaleBitmap(bitmap, w, h);
        } else {
            w = (screenSize / 2) * bitmap.getWidth() / bitmap.getHeight();
            h = screenSize / 2;
            part = BitmapEffects.scaleBitmap(bitmap, w, h);
        }
        myview.setBitmap(part, true);
        myview.setTag(href);
    }

    /**
     * Places a confirmed text block as an overlay tagged "text". Besides the rendered bitmap, it
     * stores the raw text, colour, font and the align and circle tags. dispatchTouchEvent reads
     * these back to refill the text panel when the block is opened again.
     */
    private void addTextView(Bitmap storedBitmap) {
        EditableOverlayView myview = new EditableOverlayView(this, true);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        param.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(myview, param);
        myview.setBitmap(storedBitmap, true);
        myview.setTag("text");
        myview.setColor(inputTextColor);
        myview.setFont(inputTextFont);
        myview.setText(inputTextHtml);
        myview.setAlign((Integer) (alignButton.getTag()));
        myview.setCircle((Integer) (circleButton.getTag()));
    }

    /**
     * On API 33 and later it saves at once, without a WRITE_EXTERNAL_STORAGE request. Below that,
     * a missing grant triggers the request, and onRequestPermissionsResult calls this method again
     * once it is granted.
     */
    private void checkStoragePermissionAndSave() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new SaveImageTask().execute();

        } else if (ContextCompat.checkSelfPermission(EditActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            new SaveImageTask().execute();
        }
    }

    /**
     * Blocks the effect, frame, sticker and text buttons and photoLayout while the text, blur or
     * adjust panel is open. Every way out of those modes calls it with true.
     */
    private void setControlsClickable(boolean isClickable) {
        effectButton.setClickable(isClickable);
        frameButton.setClickable(isClickable);
        stickerButton.setClickable(isClickable);
        textButton.setClickable(isClickable);
        photoLayout.setClickable(isClickable);
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with nothing focused it does nothing.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Writes the bitmap as PNG to the file from createOutputFile and returns its path, or null
     * when the folder cannot be made. A stream error is logged and the path is still returned;
     * SaveImageTask hands whatever comes back to SaveActivity.
     */
    private String saveBitmapToFile(Bitmap bitmap) {

        File pictureFile = createOutputFile();
        if (pictureFile == null) {
            Log.e("save", "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("save1", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.e("save2", "Error accessing file: " + e.getMessage());
        }
        return pictureFile.toString();
    }

    /**
     * Draws photoLayout with all its children, overlays included, into a new ARGB_8888 bitmap of
     * the layout's size, which onCreate fixes at screenSize square. The layout must already be
     * measured, because a zero width or height makes createBitmap throw.
     */
    private Bitmap captureEditArea() {
        Bitmap result;

        try {
            result = Bitmap.createBitmap(photoLayout.getWidth(), photoLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            photoLayout.draw(canvas);
        } finally {
            // destroyDrawingCache runs even when createBitmap throws; the capture itself draws
            // straight into the canvas and does not use the cache.
            photoLayout.destroyDrawingCache();
        }
        return result;
    }

    /**
     * Returns a new bitmap with bitmap1's size and config: bitmap1 is drawn first, then bitmap2 on
     * top at the origin, unscaled. Any part of bitmap2 past bitmap1's edges is cut off, and
     * neither input is changed.
     */
    public static Bitmap overlayBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmap1, new Matrix(), null);

        canvas.drawBitmap(bitmap2, 0f, 0f, null);

        return bitmapResult;
    }

    /**
     * Builds Pictures/<app name>/img_<number>_<ddMMyyyy_HHmm>.jpg, creating the folder first, and
     * returns null if the folder is missing and cannot be created. Two saves in the same minute
     * differ only by the random number from 1000 to 10000.
     */
    private File createOutputFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/" + getResources().getString(R.string.app_name));


        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String mImageName = "img_" + randomInt(1000, 10000) + "_" + timeStamp + ".jpg";
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * Returns a value from min to max with both ends included: range is max - min + 1, so
     * randomInt(0, 15) gives 0 to 15. max must be at least min, since Random.nextInt throws for a
     * range of zero or less.
     */
    private int randomInt(int min, int max) {
        Random rn = new Random();
        int range = max - min + 1;
        int randomNum = rn.nextInt(range) + min;

        return randomNum;
    }

    /**
     * Builds a filter group from the current adjustment values, adding a filter only for values
     * away from their neutral point, in the order exposure, contrast, sharpen, highlight/shadow,
     * white balance, vignette, colour lookup, and shows it rendered over the source.
     */
    private void applyAdjustments() {
        try {
            j filters = new j();

            // Exposure is centred on 6: the value passed is 1 - (p - 6) * 0.1, so p = 8 gives 0.8
            // and p = 4 gives 1.2.
            if (exposureProgress != 6) {
                float exposure = exposureProgress;
                exposure = (exposure - 6) * 0.1f + 1.0f;
                exposure = 2.0f - exposure;
                k kFilter = new k();
                kFilter.s(exposure);
                filters.s(kFilter);
            }
            if (contrastProgress != 0) {
                float contrast = contrastProgress;
                // Contrast: p = 5 gives 1.5; p = 0 would give 1.0 and is skipped by the check
                // above.
                contrast = contrast * 0.1f + 1.0f;
                f contFilter = new f();
                contFilter.s(contrast);
                filters.s(contFilter);
            }
            if (sharpProgress != 0) {
                float sharp = sharpProgress;
                // Sharpen: p = 3 gives 0.3.
                sharp = sharp * 0.1f;
                t sharpFilter = new t();
                sharpFilter.s(sharp);
                filters.s(sharpFilter);
            }
            // Highlight and shadow share one step, added when either is non-zero: highlight 5
            // gives 1 - 0.4 = 0.6, and shadow 5 gives 0.4.
            if (highlightProgress != 0 || shadowProgress != 0) {
                float highlight = highlightProgress;
                float shadow = shadowProgress;
                highlight = 1.0f - highlight * 0.08f;
                shadow = shadow * 0.08f;
                l highlightAndShadow = new l();
                highlightAndShadow.s(highlight);
                highlightAndShadow.t(shadow);
                filters.s(highlightAndShadow);
            }
            if (temperatureProgress != 6) {
                float var;
                // Temperature starts from a base of 5000 and moves 200 per step below the centre
                // and 400 per step above it: p = 3 gives 4400 and p = 9 gives 6200.
                if (temperatureProgress < 6) {
                    var = 200;
                } else {
                    var = 400;
                }
                float whitebalance = temperatureProgress;
                whitebalance = 5000 + ((whitebalance - 6) * var);
                y whiteBalance = new y();
                whiteBalance.s(whitebalance);
                filters.s(whiteBalance);
            }
            if (vigProgress != 0) {
                PointF vignettePointF = new PointF();
                vignettePointF.x = 0.5f;
                vignettePointF.y = 0.5f;
                float vignetteEnd = vigProgress;
                // The last argument is 1 - v * 0.01, so vignette 10 gives 0.9; the other arguments
                // are a centre of (0.5, 0.5), the array {0, 0, 0} and 0.3.
                vignetteEnd = 1.0f - vignetteEnd * 0.01f;
                filters.s(new x(vignettePointF, new float[]{0.0f, 0.0f, 0.0f}, .3f, vignetteEnd));

            }
            if (!currentImageUrl.contains("thumb_filter_00001")) {
                w colorFilter = new n();
                String url = currentImageUrl.replace("thumb_", "");
                url = url.replace("jpg", "png");
                colorFilter.s(BitmapLoader.loadBitmapFromAsset(EditActivity.this, new int[]{512, 512}, url));

                filters.s(colorFilter);
            }
            // The steps are rebuilt from the stored values on every call and given sourceBitmap.
            // Any exception along the way is swallowed, and photoView then keeps its previous
            // picture.
            a_2 gpuImage = new a_2(this);
            gpuImage.m(filters);
            gpuImage.o(sourceBitmap);
            gpuImage.l();
            photoView.setImageBitmap(gpuImage.h());
        } catch (Exception e) {
        }
    }

    /**
     * Lists assets/effects into the shared assets array as "effects/<name>" paths and shows them
     * in selectRecycler with a fresh ImageAdapter. Clicks go through setAssetClickListener, which
     * sends names containing "filter_" to applyFilter.
     */
    private void loadEffects() {
        try {
            assets = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assets != null) {
            List<String> urls = new ArrayList<>();
            for (String asset : assets) {
                urls.add("effects/" + asset);
            }
            assets = urls.toArray(new String[urls.size()]);
            assetAdapter = new ImageAdapter(assets, this);
            selectRecycler.setAdapter(assetAdapter);
            setAssetClickListener();
        }
    }

    /**
     * Lists assets/fonts as font paths for the text panel. Tapping one calls applyTextStyle with
     * only the font, so colour and text stay as they are.
     */
    private void loadFonts() {
        try {
            fonts = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fonts != null) {
            // Paths are rewritten in place to "fonts/<name>", which Typeface.createFromAsset
            // accepts as an asset path.
            for (int i = 0; i < fonts.length; i++) {
                fonts[i] = "fonts/" + fonts[i];
            }
            FontAdapter fontAdapter = new FontAdapter(fonts, this);
            textRecycler.setAdapter(fontAdapter);
            fontAdapter.setListener(new FontAdapter.FontClickListener() {
                @Override
                public void onItemClick(View view, String url) {
                    applyTextStyle("", url, "");
                }

            });
        }
    }

    /**
     * Lists assets/frames into the shared array the way loadEffects does. A tap only reaches
     * setFrameImage when the file name itself contains "frame_", because the folder prefix
     * "frames/" does not.
     */
    private void loadFrames() {
        try {
            assets = getAssets().list("frames");
            Log.e("loadFrame", "yes");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("loadFrame", "yes" + e);
        }
        if (assets != null) {
            List<String> urls = new ArrayList<>();
            for (String asset : assets) {
                urls.add("frames/" + asset);
            }
            assets = urls.toArray(new String[urls.size()]);
            assetAdapter = new ImageAdapter(assets, this);
            selectRecycler.setAdapter(assetAdapter);
            Log.e("loadFrame", "yes last");

            setAssetClickListener();
        }

    }

    /**
     * Sets up the adjust slider: a 30 dp thumb and 13 tick images in a row, the first centred
     * sliderHfMax from the left edge. With screenSize 1080 and sliderHfMax 90, ticks are 30
     * pixels, sliderStep is (1080 - 180) / 12 = 75, the first tick's left edge is 75, and all
     * ticks sit 120 pixels from the top.
     */
    private void setupSlider() {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slidersmall);
            sliderHfMax = DensityUtils.dpToPx(this, 30.0F);
            Drawable drawable = new BitmapDrawable(getResources(), BitmapEffects.scaleBitmap(bitmap, sliderHfMax, sliderHfMax));
            slider.setThumb(drawable);
            int imgBitmapWidth = sliderHfMax / 3;
            int imgBitmapHeight = imgBitmapWidth;
            int topOfSeekbar = sliderHfMax + imgBitmapHeight;
            sliderHalfWidth = screenSize / 2;
            sliderStep = (screenSize - sliderHfMax - sliderHfMax) / 12;

            int firstImgPos = sliderHfMax - imgBitmapWidth / 2;
            for (int i = 0; i < 13; i++) {
                RelativeLayout.LayoutParams paramTicks = new RelativeLayout.LayoutParams(imgBitmapWidth, imgBitmapHeight);
                paramTicks.setMargins(firstImgPos, topOfSeekbar, 0, 0);
                ImageView ivBar = new ImageView(this);
                ivBar.setLayoutParams(paramTicks);
                ivBar.setImageBitmap(bitmap);
                sliderLayout.addView(ivBar);
                firstImgPos = firstImgPos + sliderStep;
            }
            // The seek bar is brought in front of the tick images added after it, so its thumb
            // draws over them.
            slider.bringToFront();

            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags move the label here; the picture is not re-rendered until
                    // the finger lifts.
                    if (fromUser) {
                        updateSliderValue(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // On release, the value is stored in the field chosen by changeProgress, the
                    // label is placed again and applyAdjustments renders once, so each drag costs
                    // a single render.
                    if (changeProgress == 1) {
                        exposureProgress = seekBar.getProgress();
                    } else if (changeProgress == 2) {
                        contrastProgress = seekBar.getProgress();
                    } else if (changeProgress == 3) {
                        sharpProgress = seekBar.getProgress();
                    } else if (changeProgress == 4) {
                        highlightProgress = seekBar.getProgress();
                    } else if (changeProgress == 5) {
                        shadowProgress = seekBar.getProgress();
                    } else if (changeProgress == 6) {
                        temperatureProgress = seekBar.getProgress();
                    } else if (changeProgress == 7) {
                        vigProgress = seekBar.getProgress();
                    }
                    updateSliderValue(seekBar.getProgress());
                    applyAdjustments();
                }
            });
        } catch (Exception e) {
        }
    }



    /**
     * Wires the blur and adjust tools: each opens its mode the way leaving it (onKeyDown,
     * onOptionsItemSelected) closes it. Blur starts from the current source with no blur shown.
     */
    private void setupExtras() {
        findViewById(R.id.icblur).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editMode = 2;
                // Clearing blurResult means that confirming without a touch leaves sourceBitmap as
                // it is.
                blurResult = null;
                // Removes the previous blur preview so the image view starts empty.
                blurButton.setImageDrawable(null);
                blurLayout.setVisibility(View.VISIBLE);
                blurButton.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.editblur));
                // The save item shows the confirm icon while the tool is open.
                cropMenuItem.setIcon(confirmIcon);
                setControlsClickable(false);
            }
        });
        findViewById(R.id.icadjust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editMode = 3;
                // Adjust mode hides the tool row and the asset strip and shows the adjust buttons
                // and slider; both ways out restore the row and the strip.
                controlLayout.setVisibility(View.GONE);
                selectRecycler.setVisibility(View.GONE);
                changeLayout.setVisibility(View.VISIBLE);
                sliderLayout.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.editadjust));
                cropMenuItem.setIcon(confirmIcon);
                setControlsClickable(false);
            }
        });
    }

    /**
     * Updates the text preview piece by piece: an empty string leaves that part as it is, so
     * callers pass "" for anything they are not changing. Setting text also fills textInput, whose
     * watcher writes the same string to the preview again. A colour that Color.parseColor cannot
     * read throws.
     */
    private void applyTextStyle(String color, String font, String html) {
        if (!html.equals("")) {
            textPreview.setText(html);
            textInput.setText(html);
            inputTextHtml = html;
        }
        if (!color.equals("")) {
            textPreview.setTextColor(Color.parseColor(color));
            inputTextColor = color;
        }
        if (!font.equals("")) {
            textPreview.setTypeface(Typeface.createFromAsset(getAssets(), font));
            inputTextFont = font;
        }
    }

    /**
     * Lists assets/stickers into the shared array as "stickers/<name>" paths, with a fresh
     * ImageAdapter and click listener.
     */
    private void loadStickers() {
        try {
            assets = getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assets != null) {
            List<String> urls = new ArrayList<>();
            for (String asset : assets) {
                urls.add("stickers/" + asset);
            }
            assets = urls.toArray(new String[urls.size()]);
            assetAdapter = new ImageAdapter(assets, this);
            selectRecycler.setAdapter(assetAdapter);
            setAssetClickListener();
        }
    }


    /**
     * Starts a blur around the last touch unless a previous one is still running. The point is
     * shifted so the mask is centred on it, then clamped: with a 432-pixel mask, a touch at (500,
     * 300) becomes (284, 84) and one at (100, 100) becomes (0, 0). The point is used directly as a
     * pixel position in sourceBitmap.
     */
    private void applyBlurAtTouch() {
        if (touchX != -1 && touchY != -1 && blurReady) {
            touchX = (touchX - maskedBitmap.getWidth() / 2);
            touchY = (touchY - maskedBitmap.getHeight() / 2);
            if (touchX < 0)
                touchX = 0;

            if (touchY < 0)
                touchY = 0;

            // A point past the right or bottom edge is pulled back to 10 pixels inside it.
            if (touchX > sourceBitmap.getWidth())
                touchX = sourceBitmap.getWidth() - 10;

            if (touchY > sourceBitmap.getHeight())
                touchY = sourceBitmap.getHeight() - 10;
            // The task keeps its own copy of the point, so later touches that change touchX and
            // touchY do not affect it.
            new MaskedBlurTask(touchX, touchY).execute();
        }
    }

    /**
     * Clears the edit flag on every overlay. Confirming text updates the flagged overlay instead
     * of adding a new one, so a flag left behind after backing out would redirect the next new
     * text.
     */
    private void clearEditStates() { //clear 'isEdit' states
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if (photoLayout.getChildAt(i) instanceof EditableOverlayView) {
                    ((EditableOverlayView) photoLayout.getChildAt(i)).setEdit(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Makes every overlay unfocusable. The rotate, scale, edit and remove handles in
     * dispatchTouchEvent only respond on a focusable overlay, so this deselects them all.
     */
    private void clearFocus() { //clear focus from items if any is in focus
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if (photoLayout.getChildAt(i) instanceof EditableOverlayView) {
                    photoLayout.getChildAt(i).setFocusable(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Steps the alignment tag 1, 2, 3, 1, where 1 is centre, 2 left and 3 right, the same mapping
     * dispatchTouchEvent uses when it reads a stored value. Tags other than these Integers do
     * nothing.
     */
    private void cycleTextAlign() {
        if (alignButton.getTag().equals(1)) { //align text to left
            textPreview.setGravity(Gravity.LEFT);
            alignButton.setImageResource(R.drawable.icalignleft);
            alignButton.setTag(2);
        } else if (alignButton.getTag().equals(2)) { //align text to right
            textPreview.setGravity(Gravity.RIGHT);
            alignButton.setImageResource(R.drawable.icalignright);
            alignButton.setTag(3);
        } else if (alignButton.getTag().equals(3)) {
            textPreview.setGravity(Gravity.CENTER);
            alignButton.setImageResource(R.drawable.iccentertextalignment);
            alignButton.setTag(1);
        }
    }

    /**
     * Shows the name of the adjustment changeProgress selects. 0 or any other value leaves the
     * title untouched, and errors, out-of-memory included, are swallowed.
     */
    private void updateAdjustTitle() {
        try {
            if (changeProgress == 1) {
                titleView.setText(getResources().getString(R.string.editexposure));
            } else if (changeProgress == 2) {
                titleView.setText(getResources().getString(R.string.editcontrast));
            } else if (changeProgress == 3) {
                titleView.setText(getResources().getString(R.string.editsharpen));
            } else if (changeProgress == 4) {
                titleView.setText(getResources().getString(R.string.edithightlightsave));
            } else if (changeProgress == 5) {
                titleView.setText(getResources().getString(R.string.editshadowsave));
            } else if (changeProgress == 6) {
                titleView.setText(getResources().getString(R.string.edittemperature));
            } else if (changeProgress == 7) {
                titleView.setText(getResources().getString(R.string.editvignette));
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Toggles the circle tag between 0 and 1 together with a white shadow on the preview (radius
     * 1.6, offset 4, 4). The tag is what addTextView and the confirm path hand to the overlay.
     */
    private void toggleTextCircle() {
        if (circleButton.getTag().equals(0)) { //with shadow
            circleButton.setImageResource(R.drawable.iccirclepressed);
            circleButton.setTag(1);
            textPreview.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
        } else if (circleButton.getTag().equals(1)) { //without shadow
            circleButton.setTag(0);
            circleButton.setImageResource(R.drawable.iccircle);
            textPreview.setShadowLayer(0, 0, 0, Color.WHITE);
        }
    }

    /**
     * Asset clicks are ignored while the text, blur or adjust panel is visible. The checks run in
     * order on substrings of the path; "text_" and "emoji_" come before "st", which every
     * "stickers/" path contains.
     */
    private void setAssetClickListener() {
        assetAdapter.setListener(new ImageAdapter.ImageClickListener() {
            @Override
            public void onItemClick(View view, String url) {
                if (textLayout.getVisibility() == View.GONE && blurLayout.getVisibility() == View.GONE && changeLayout.getVisibility() == View.GONE) {
                    // Any path containing "frame_" goes to the frame view before the other checks
                    // are tried.
                    if (url.contains("frame_")) {
                        setFrameImage(url);

                    } else if (url.contains("text_")) {
                        addTextSticker(url);
                    } else if (url.contains("emoji_")) {
                        addStickerView(url);
                    } else if (url.contains("st")) {
                        addStickerView(url);
                    } else if (url.contains("filter_")) {
                        applyFilter(url);
                    }
                }
            }

        });
    }

    /**
     * Moves the slider and its value label to progress. Exposure and temperature show progress -
     * 6; the others show it as is. The label's left margin is sliderHalfWidth - sliderHfMax +
     * (progress - 6) * sliderStep: with 540, 90 and 75, progress 6 puts it at 450 and progress 8
     * at 600.
     */
    private void updateSliderValue(int progress) {
        try {
            slider.setProgress(progress);
            if (changeProgress == 1) {
                currentSliderStatus.setText(String.valueOf(progress - 6));
            } else if (changeProgress == 2) {
                currentSliderStatus.setText(String.valueOf(progress));

            } else if (changeProgress == 3) {
                currentSliderStatus.setText(String.valueOf(progress));

            } else if (changeProgress == 4) {
                currentSliderStatus.setText(String.valueOf(progress));
            } else if (changeProgress == 5) {
                currentSliderStatus.setText(String.valueOf(progress));
            } else if (changeProgress == 6) {
                currentSliderStatus.setText(String.valueOf(progress - 6));
            } else if (changeProgress == 7) {
                currentSliderStatus.setText(String.valueOf(progress));
            }
            RelativeLayout.LayoutParams paramTicks = (RelativeLayout.LayoutParams) currentSliderStatus.getLayoutParams();
            int margin = DensityUtils.dpToPx(EditActivity.this, 5.0F);
            paramTicks.setMargins(sliderHalfWidth - sliderHfMax + (progress - 6) * sliderStep, margin, 0, 0);
            currentSliderStatus.setLayoutParams(paramTicks);
        } catch (Exception e) {
        }
    }

    /**
     * Colours the toolbar, its custom title and a tinted copy of the back arrow from the values
     * readUcropExtras read. It keeps the title view in titleView for every mode to write to, and
     * ends the loading state so the save item appears.
     */
    private void setupToolbar() {
        Toolbar toolbarTop = findViewById(R.id.toolbar);
        toolbarTop.setBackgroundColor(toolbarColor);
        toolbarTop.setTitleTextColor(toolbarWidgetColor);

        final TextView toolbarTitle = toolbarTop.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(toolbarWidgetColor);
        toolbarTitle.setText(this.toolbarTitle);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), ViewUtils.FONT_PATH));
        // Color buttons inside the Toolbar
        Drawable stateButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black_24dp).mutate();
        // The mutate() above gives this arrow its own state, so the colour filter does not reach
        // other users of the same drawable.
        stateButtonDrawable.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbarTop.setNavigationIcon(stateButtonDrawable);
        this.titleView = toolbarTitle;

        setSupportActionBar(toolbarTop);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        isLoading = false;
    }

    /**
     * Reads the toolbar colors and title from the intent extras.
     */
    @SuppressLint("PrivateResource")
    private void readUcropExtras(Intent intent) {
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        String titleText = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // A missing or empty title falls back to the editphoto string.
        toolbarTitle = !TextUtils.isEmpty(titleText) ? titleText : getResources().getString(R.string.editphoto);
        // setupToolbar runs after the fields are read because it applies them.
        setupToolbar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Intent intent = getIntent();

        // The toolbar is set up first; titleView, which the tool buttons write to, comes from it.
        readUcropExtras(intent);


        // screenSize sizes the layout and drives scaling, while screenWidth and photoMaxHeight
        // only bound the decode.
        screenSize = DensityUtils.getScreenWidth(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        photoMaxHeight = metrics.heightPixels - DensityUtils.dpToPx(this, 135);


        try {
            // An IOException is logged and leaves sourceBitmap null, which closes the screen just
            // below.
            String imgPath = intent.getStringExtra("path");
            Uri origUri = Uri.parse(imgPath);
            // The picture is decoded with the screen width and photoMaxHeight as bounds; a null
            // result shows a toast.
            Bitmap b = UriBitmapLoader.loadBitmap(EditActivity.this, origUri, screenWidth, photoMaxHeight);
            if (b != null) {
                sourceBitmap = b;
                int[] pixels = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
                sourceBitmap.getPixels(pixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            } else {
                Toast.makeText(this, "image not get proparly", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Log.e("eeeeeeeee", "" + e);
            e.printStackTrace();
        }
        if (sourceBitmap == null) {
            // Without a picture there is nothing to edit, so the screen closes.
            finish();
            return;
        }
        // Pictures wider than the screen are scaled to its width with the height kept in
        // proportion: 1440x1080 on a 1080-wide screen becomes 1080x810. Narrower pictures are kept
        // as they are.
        if (sourceBitmap.getWidth() > screenSize) {
            sourceBitmap = BitmapEffects.scaleBitmap(sourceBitmap, screenSize, (screenSize * sourceBitmap.getHeight()) / sourceBitmap.getWidth());
        }
        // confirmIcon marks the save item while a tool is open, and cropIcon restores it
        // afterwards; both are mutated copies tinted with the widget colour.
        confirmIcon = ContextCompat.getDrawable(this, R.drawable.ic_done_white_24dp).mutate();
        confirmIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        cropIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_save).mutate();
        cropIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);

        photoLayout = findViewById(R.id.rlphoto);
        // photoLayout is forced to a centred screenSize square, which is also the size
        // captureEditArea saves.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenSize, screenSize);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoLayout.setLayoutParams(param);

        photoView = findViewById(R.id.ivphoto);
        // This first effect pass builds bitmapLine and sets currentEffectUrl, which applyFilter
        // and the random buttons rely on; it must follow the photoView lookup above.
        applyEffectPreview("effects/filter_00001.jpg");
        // The mask is decoded within 300 by 300 and scaled to two fifths of the screen: 432 pixels
        // on a 1080-wide screen.
        Bitmap mask = BitmapLoader.loadBitmapFromResource(this, new int[]{300, 300}, R.drawable.mask);
        maskedBitmap = BitmapEffects.scaleBitmap(mask, screenSize * 2 / 5, screenSize * 2 / 5);
        blurReady = true;

        selectRecycler = findViewById(R.id.rvselect);
        frameImage = findViewById(R.id.ivframe);
        frameImage.setTag("0");

        selectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        frameButton = findViewById(R.id.icframe);
        randomButton = findViewById(R.id.icrandom);
        // The grid button rebuilds the grid over the current effect, giving new random cells and
        // the latest dialog settings.
        randomButton.setOnClickListener(new
                                                View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        applyRandomLineEffect(currentEffectUrl);
                                                    }

                                                });
        settingButton = findViewById(R.id.icsetting);
        effectRandomButton = findViewById(R.id.effectrandom);
        effectRandomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles effectIndex through 13 values, 0 to 12, and reapplies the effect with the
                // existing grid.
                if (effectIndex == 12)
                    effectIndex = 0;
                else
                    effectIndex = effectIndex + 1;

                applyFilter(currentEffectUrl);
            }

        });

        settingButton.setOnClickListener(new
                                                 View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view) {
                                                         // The dialog only edits the grid fields; nothing is
                                                         // redrawn until the grid button is pressed.
                                                         showFrameSettingDialog(EditActivity.this, "Setting Frame");
                                                     }

                                                 });
        frameButton.setOnClickListener(new
                                               View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       titleView.setText(getResources().getString(R.string.frames));
                                                       loadFrames();
                                                   }
                                               });

        effectButton = findViewById(R.id.iceffect);
        effectButton.setOnClickListener(new
                                                View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Clearing changeProgress means a slider release
                                                        // stores no value.
                                                        changeProgress = 0;
                                                        titleView.setText(getResources().getString(R.string.effects));
                                                        loadEffects();
                                                    }
                                                });
        stickerButton = findViewById(R.id.icsnap);
        stickerButton.setOnClickListener(new
                                                 View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view) {
                                                         titleView.setText(getResources().getString(R.string.stickers));
                                                         loadStickers();
                                                     }
                                                 });
        textButton = findViewById(R.id.ictext);
        textButton.setOnClickListener(new
                                              View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      // Opens a blank text panel: empty preview and input,
                                                      // centre alignment (tag 1), no circle (tag 0), white
                                                      // text in the default font, and the keyboard.
                                                      // textLayout and the other text views are looked up
                                                      // later in onCreate, and they are set by the time a
                                                      // click can arrive.
                                                      editMode = 1;
                                                      titleView.setText(getResources().getString(R.string.addtext));
                                                      textLayout.setVisibility(View.VISIBLE);
                                                      textRecycler.setVisibility(View.GONE);
                                                      textInput.setVisibility(View.VISIBLE);
                                                      textInput.requestFocus();
                                                      textPreview.setText("");
                                                      textInput.setText("");
                                                      alignButton.setTag(1);
                                                      alignButton.setImageResource(R.drawable.iccentertextalignment);
                                                      circleButton.setTag(0);
                                                      circleButton.setImageResource(R.drawable.iccircle);
                                                      textPreview.setShadowLayer(0, 0, 0, Color.WHITE);
                                                      setControlsClickable(false);

                                                      applyTextStyle("#ffffff", ViewUtils.FONT_PATH, "");
                                                      ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                                                      cropMenuItem.setIcon(confirmIcon);
                                                  }
                                              });
        textLayout = findViewById(R.id.rltext);
        textRecycler = findViewById(R.id.rvtext);
        textPreview = findViewById(R.id.afltext);

        textInput = findViewById(R.id.edtext);
        ImageView updateTextButton = findViewById(R.id.ivchangetext);
        updateTextButton.setOnClickListener(new
                                                    View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // Back to typing: the list is hidden and the
                                                            // keyboard is shown again for the input.
                                                            textRecycler.setVisibility(View.GONE);
                                                            textInput.setVisibility(View.VISIBLE);
                                                            textInput.requestFocus();
                                                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                                                        }
                                                    });
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // Copies each edit into the preview; confirming reads the preview's text, not the input's.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textPreview.setText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ImageView updateFontButton = findViewById(R.id.ivchangefont);
        updateFontButton.setOnClickListener(new
                                                    View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // The font list replaces the input and the keyboard
                                                            // is hidden; loadFonts builds a new adapter on every
                                                            // tap.
                                                            textRecycler.setVisibility(View.VISIBLE);
                                                            textInput.setVisibility(View.GONE);
                                                            hideKeyboard();
                                                            textRecycler.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                                                            loadFonts();
                                                        }
                                                    });
        ImageView updateColorButton = findViewById(R.id.ivchangecolor);
        updateColorButton.setOnClickListener(new
                                                     View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View view) {
                                                             textRecycler.setVisibility(View.VISIBLE);
                                                             textInput.setVisibility(View.GONE);
                                                             hideKeyboard();
                                                             textRecycler.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                                                             // A fresh ColorAdapter over gradientColors; a tap
                                                             // changes only the colour.
                                                             ColorAdapter colorAdapter = new ColorAdapter(gradientColors, EditActivity.this);
                                                             textRecycler.setAdapter(colorAdapter);
                                                             colorAdapter.setListener(new ColorAdapter.ColorClickListener() {
                                                                 @Override
                                                                 public void onItemClick(View view, String color) {
                                                                     applyTextStyle(color, "", "");
                                                                 }

                                                             });
                                                         }
                                                     });
        alignButton = findViewById(R.id.ivalign);
        alignButton.setOnClickListener(new
                                               View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       cycleTextAlign();
                                                   }
                                               });
        circleButton = findViewById(R.id.ivcircle);
        circleButton.setOnClickListener(new
                                                View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        toggleTextCircle();
                                                    }
                                                });
        blurLayout = findViewById(R.id.rlblur);
        blurButton = findViewById(R.id.ivblur);
        // Every touch event on the blur view, moves included, records the point and tries a blur;
        // returning true keeps the rest of the gesture coming here. While a task runs, blurReady
        // makes the new points do nothing.
        blurButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();

                applyBlurAtTouch();

                return true;
            }
        });


        exposureButton = findViewById(R.id.ivchangeexposure);
        contrastButton = findViewById(R.id.ivchangecontrast);
        sharpButton = findViewById(R.id.ivchangesharpen);
        temperatureButton = findViewById(R.id.ivchangetemperature);
        highlightButton = findViewById(R.id.ivchangehighlight);
        shadowButton = findViewById(R.id.ivchangeshadow);
        vigButton = findViewById(R.id.ivchangevignette);

        controlLayout = findViewById(R.id.llcontrol);
        changeLayout = findViewById(R.id.llchange);
        sliderLayout = findViewById(R.id.rlslider);
        slider = findViewById(R.id.sbslider);
        currentSliderStatus = findViewById(R.id.tvslider);
        // setupSlider needs screenSize and the slider views found above, so it runs after both.
        setupSlider();
        // Each adjustment button selects its field in changeProgress, moves the slider and label
        // to the stored value and shows the adjustment's name. Nothing is rendered until the
        // slider is released.
        exposureButton.setOnClickListener(new
                                                  View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          changeProgress = 1;
                                                          updateSliderValue(exposureProgress);
                                                          updateAdjustTitle();
                                                      }
                                                  });
        contrastButton.setOnClickListener(new
                                                  View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          changeProgress = 2;
                                                          updateSliderValue(contrastProgress);
                                                          updateAdjustTitle();
                                                      }
                                                  });
        sharpButton.setOnClickListener(new
                                               View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       changeProgress = 3;
                                                       updateSliderValue(sharpProgress);
                                                       updateAdjustTitle();
                                                   }
                                               });
        highlightButton.setOnClickListener(new
                                                   View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           changeProgress = 4;
                                                           updateSliderValue(highlightProgress);
                                                           updateAdjustTitle();
                                                       }
                                                   });
        shadowButton.setOnClickListener(new
                                                View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        changeProgress = 5;
                                                        updateSliderValue(shadowProgress);
                                                        updateAdjustTitle();
                                                    }
                                                });
        temperatureButton.setOnClickListener(new
                                                     View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View view) {
                                                             changeProgress = 6;
                                                             updateSliderValue(temperatureProgress);
                                                             updateAdjustTitle();
                                                         }
                                                     });
        vigButton.setOnClickListener(new
                                             View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     changeProgress = 7;
                                                     updateSliderValue(vigProgress);
                                                     updateAdjustTitle();
                                                 }
                                             });
        // The effect list fills the strip at start, and setupExtras wires the blur and adjust
        // buttons last.
        loadEffects();
        setupExtras();
    }

    @SuppressLint("PrivateResource")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        // The loader icon is tinted and started as an animation; its drawable must be Animatable,
        // or the cast throws.
        MenuItem loaderMenuItem = menu.findItem(R.id.menu_loader);
        Drawable menuItemLoadingIcon = loaderMenuItem.getIcon();
        if (menuItemLoadingIcon != null) {
            try {
                menuItemLoadingIcon.mutate();
                menuItemLoadingIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
                loaderMenuItem.setIcon(menuItemLoadingIcon);
            } catch (IllegalStateException e) {
                Log.i("Photos to Collage", e.getMessage());
            }
            ((Animatable) loaderMenuItem.getIcon()).start();
        }

        // cropMenuItem is the save/confirm item whose icon every tool switches; it is only set
        // here, once the menu exists.
        cropMenuItem = menu.findItem(R.id.menu_crop);
        cropMenuItem.setIcon(cropIcon);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //override hardware back key to handle by current edit mode
        // In a tool, back closes it without applying it and returns false, so the activity stays
        // open. On the main screen, back finishes the activity and then falls through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode == 0) { //main screen
                finish();
            } else if (editMode == 1) { //text edit
                // Text mode: edit flags are cleared and the panel is closed; the typed text is not
                // placed.
                clearEditStates();
                editMode = 0;
                textLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.editphoto));
                setControlsClickable(true);
                cropMenuItem.setIcon(cropIcon);
                return false;
            } else if (editMode == 2) { //blur edit
                // Blur mode: blurResult is left unapplied and sourceBitmap is kept.
                editMode = 0;
                blurLayout.setVisibility(View.GONE);
                blurButton.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.editphoto));
                setControlsClickable(true);
                cropMenuItem.setIcon(cropIcon);
                return false;
            } else if (editMode == 3) {
                // Adjust mode: the confirmed values are restored and the picture is rendered from
                // them again, dropping unconfirmed slider changes.
                exposureProgress = exposureProgressTemp;
                contrastProgress = contrastProgressTemp;
                highlightProgress = highlightProgressTemp;
                sharpProgress = sharpProgressTemp;
                shadowProgress = shadowProgressTemp;
                temperatureProgress = temperatureProgressTemp;
                vigProgress = vigValues;
                applyAdjustments();
                editMode = 0;
                changeProgress = 0;
                controlLayout.setVisibility(View.VISIBLE);
                selectRecycler.setVisibility(View.VISIBLE);
                changeLayout.setVisibility(View.GONE);
                sliderLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.editphoto));
                setControlsClickable(true);
                cropMenuItem.setIcon(cropIcon);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the loader while isLoading is true and the save item otherwise; the flag is cleared in
     * setupToolbar and set while SaveImageTask runs.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_crop).setVisible(!isLoading);
        menu.findItem(R.id.menu_loader).setVisible(isLoading);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On the main screen, the save item starts a save and home closes the screen. In a tool,
        // the same item confirms and any other item closes the tool without applying it.
        if (editMode == 0) { //main screen
            if (item.getItemId() == R.id.menu_crop) {
                checkStoragePermissionAndSave();
            } else if (item.getItemId() == android.R.id.home) {
                finish();
            }
        } else if (editMode == 1) { //text edit
            if (item.getItemId() == R.id.menu_crop) {
                // The preview's text is what gets placed; an empty string closes the panel without
                // adding or changing anything.
                inputTextHtml = textPreview.getText().toString();
                if (!inputTextHtml.equals("")) { //place text and closing edit mode if input text not empty
                    // The preview is rendered into its drawing cache and copied with
                    // Bitmap.createBitmap, so the copy outlives the cache once caching is switched
                    // off again.
                    textPreview.setDrawingCacheEnabled(true);
                    textPreview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap storedBitmap = Bitmap.createBitmap(textPreview.getDrawingCache());
                    textPreview.setDrawingCacheEnabled(false);
                    boolean isEditing = false;
                    // The first overlay flagged as being edited gets the new text, style and
                    // bitmap and loses the flag; the flag is set when it was opened from its
                    // handle or by double tap. With no overlay flagged, a new one is added.
                    for (int i = 0; i < photoLayout.getChildCount(); i++) {
                        try {
                            if (photoLayout.getChildAt(i) instanceof EditableOverlayView) {
                                if (((EditableOverlayView) photoLayout.getChildAt(i)).isEdit()) {
                                    isEditing = true;
                                    ((EditableOverlayView) photoLayout.getChildAt(i)).setEdit(false);
                                    ((EditableOverlayView) photoLayout.getChildAt(i)).setText(inputTextHtml);
                                    ((EditableOverlayView) photoLayout.getChildAt(i)).setColor(inputTextColor);
                                    ((EditableOverlayView) photoLayout.getChildAt(i)).setFont(inputTextFont);
                                    ((EditableOverlayView) photoLayout.getChildAt(i)).setAlign((Integer) alignButton.getTag());
                                    ((EditableOverlayView) photoLayout.getChildAt(i)).setCircle((Integer) circleButton.getTag());
                                    ((EditableOverlayView) photoLayout.getChildAt(i)).setBitmap(storedBitmap, false);
                                    isEditing = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Log.i("Photos to Collage", e.getMessage());
                        }
                    }
                    if (!isEditing) {
                        addTextView(storedBitmap);
                    }
                }
            } else if (item.getItemId() == android.R.id.home) {
                // Home drops the edit flags, so the overlay that was opened is not treated as
                // being edited next time.
                clearEditStates();
            }
            // Either way, the text panel closes and the keyboard is hidden.
            textLayout.setVisibility(View.GONE);
            editMode = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setControlsClickable(true);
            hideKeyboard();
        } else if (editMode == 2) { //blur edit
            // Confirming makes the blurred picture the one the effects work on.
            if (item.getItemId() == R.id.menu_crop && blurResult != null) {
                sourceBitmap = blurResult;
                // The current effect is applied again on the new picture, reusing the existing
                // grid.
                applyFilter(currentEffectUrl);
            }
            blurLayout.setVisibility(View.GONE);
            blurButton.setVisibility(View.GONE);
            editMode = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setControlsClickable(true);
        } else if (editMode == 3) { //adjust edit
            if (item.getItemId() == R.id.menu_crop) {
                // Confirming makes the current values the ones that later cancels return to.
                exposureProgressTemp = exposureProgress;
                contrastProgressTemp = contrastProgress;
                highlightProgressTemp = highlightProgress;
                sharpProgressTemp = sharpProgress;
                shadowProgressTemp = shadowProgress;
                temperatureProgressTemp = temperatureProgress;
                vigValues = vigProgress;
            } else {
                // Any other item restores the confirmed values and renders them again.
                exposureProgress = exposureProgressTemp;
                contrastProgress = contrastProgressTemp;
                highlightProgress = highlightProgressTemp;
                shadowProgress = shadowProgressTemp;
                sharpProgress = sharpProgressTemp;
                temperatureProgress = temperatureProgressTemp;
                vigProgress = vigValues;
                applyAdjustments();
            }
            controlLayout.setVisibility(View.VISIBLE);
            selectRecycler.setVisibility(View.VISIBLE);
            changeLayout.setVisibility(View.GONE);
            sliderLayout.setVisibility(View.GONE);
            editMode = 0;
            changeProgress = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setControlsClickable(true);
        }
        // Every branch leaves editMode at 0, so the save icon is put back.
        cropMenuItem.setIcon(cropIcon);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EditableOverlayView childView;
        Rect listRect;
        // Overlay selection only runs while no text, blur or adjust panel is showing; otherwise
        // the event goes straight to the normal dispatch at the end.
        if (textLayout.getVisibility() == View.GONE && blurLayout.getVisibility() == View.GONE && changeLayout.getVisibility() == View.GONE) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                isTouchHandled = false;
                // Coordinates are made relative to photoLayout by subtracting its offset from
                // ViewUtils, the space the overlay hit tests use.
                int eventX = (int) ev.getX() - ViewUtils.getOffsetX(photoLayout);
                int eventY = (int) ev.getY() - ViewUtils.getOffsetY(photoLayout);
                // Children are tested from last to first, so the overlay drawn on top wins; the
                // first hit sets isTouchHandled and ends the loop.
                for (int i = photoLayout.getChildCount() - 1; i >= 0; i--) {
                    try {
                        if (photoLayout.getChildAt(i) instanceof EditableOverlayView) {
                            childView = (EditableOverlayView) photoLayout.getChildAt(i);
                            // The rotate, scale and remove handles only count on a focusable
                            // overlay. They just mark the touch as handled; the event still
                            // reaches the overlay through the dispatch at the end.
                            if (childView.isOnRotateHandle(eventX, eventY) && childView.isFocusable()) {
                                isTouchHandled = true;
                                break;
                            } else if (childView.isOnScaleHandle(eventX, eventY) && childView.isFocusable()) {
                                isTouchHandled = true;
                                break;
                            } else if (childView.isOnEditHandle(eventX, eventY) && childView.isFocusable()) {
                                isTouchHandled = true;
                                // The edit handle of an overlay without text swaps the asset strip
                                // for a colour palette. A colour tap then recolours the first
                                // overlay that is focusable and accepts a colour.
                                if (childView.getText().equals("")) { //only details overlay
                                    colorPaletteAdapter = new GalleryAdapter(gradientColors, this, selectRecycler.getHeight());
                                    selectRecycler.setAdapter(colorPaletteAdapter);
                                    colorPaletteAdapter.setListener(new GalleryAdapter.GalleryClickListener() {
                                        @Override
                                        public void onItemClick(View view, String href) {
                                            for (int i = 0; i < photoLayout.getChildCount(); i++) {
                                                try {
                                                    if (photoLayout.getChildAt(i) instanceof EditableOverlayView) {
                                                        if (((EditableOverlayView) photoLayout.getChildAt(i)).isFocusable()) {
                                                            if (((EditableOverlayView) photoLayout.getChildAt(i)).isColorEditable()) {
                                                                ((EditableOverlayView) photoLayout.getChildAt(i)).setOverlayColor(Color.parseColor(href));
                                                                break;
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                    });
                                } else { //open text select
                                    // The edit handle of a text overlay opens the text panel
                                    // filled from it. The stored align tag is shown as 1 centre, 2
                                    // left, 3 right, the circle tag sets the shadow, and
                                    // applyTextStyle restores colour, font and text. The overlay
                                    // is flagged so that confirming updates it.
                                    titleView.setText(getResources().getString(R.string.edittext));
                                    editMode = 1;
                                    childView.setEdit(true);
                                    cropMenuItem.setIcon(confirmIcon);
                                    textLayout.setVisibility(View.VISIBLE);
                                    textRecycler.setVisibility(View.GONE);
                                    textInput.setVisibility(View.VISIBLE);
                                    alignButton.setTag(childView.getAlign());
                                    textInput.requestFocus();
                                    if (alignButton.getTag().equals(1)) {
                                        textPreview.setGravity(Gravity.CENTER);
                                        alignButton.setImageResource(R.drawable.iccentertextalignment);
                                    } else if (alignButton.getTag().equals(2)) {
                                        textPreview.setGravity(Gravity.LEFT);
                                        alignButton.setImageResource(R.drawable.icalignleft);
                                    } else if (alignButton.getTag().equals(3)) {
                                        textPreview.setGravity(Gravity.RIGHT);
                                        alignButton.setImageResource(R.drawable.icalignright);
                                    }

                                    circleButton.setTag(childView.getCircle());
                                    if (circleButton.getTag().equals(0)) {
                                        circleButton.setImageResource(R.drawable.iccircle);
                                        textPreview.setShadowLayer(0, 0, 0, Color.WHITE);
                                    } else if (circleButton.getTag().equals(1)) {
                                        circleButton.setImageResource(R.drawable.iccirclepressed);
                                        textPreview.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                    }
                                    applyTextStyle(childView.getColor(), childView.getFont(), childView.getText());
                                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                                }
                                break;
                            } else if (childView.isOnRemoveHandle(eventX, eventY) && childView.isFocusable()) {
                                isTouchHandled = true;
                                break;
                            } else if (childView.getContentRect().contains(eventX, eventY)) {
                                isTouchHandled = true;
                                if (!childView.isFocusable()) {
                                    clearFocus();
                                    childView.setFocusable(true);

                                    childView.bringToFront();
                                }
                                // A second tap within 300 ms of the recorded one opens a text
                                // overlay for editing, the same way its edit handle does. Taps at
                                // 1000 and 1250 ms count as a double tap; with taps at 1000 and
                                // 1400 ms, the second is recorded as a new first tap.
                                if (isDoublePress && (System.currentTimeMillis() - lastPressingTime <= 300)) {
                                    isDoublePress = false;
                                    if (!childView.getText().equals("")) { //open text select
                                        titleView.setText(getResources().getString(R.string.edittext));
                                        editMode = 1;
                                        childView.setEdit(true);
                                        cropMenuItem.setIcon(confirmIcon);
                                        textLayout.setVisibility(View.VISIBLE);
                                        textRecycler.setVisibility(View.GONE);
                                        textInput.setVisibility(View.VISIBLE);
                                        alignButton.setTag(childView.getAlign());
                                        textInput.requestFocus();
                                        if (alignButton.getTag().equals(1)) {
                                            textPreview.setGravity(Gravity.CENTER);
                                            alignButton.setImageResource(R.drawable.iccentertextalignment);
                                        } else if (alignButton.getTag().equals(2)) {
                                            textPreview.setGravity(Gravity.LEFT);
                                            alignButton.setImageResource(R.drawable.icalignleft);
                                        } else if (alignButton.getTag().equals(3)) {
                                            textPreview.setGravity(Gravity.RIGHT);
                                            alignButton.setImageResource(R.drawable.icalignright);
                                        }
                                        circleButton.setTag(childView.getCircle());
                                        if (circleButton.getTag().equals(0)) {
                                            circleButton.setImageResource(R.drawable.iccircle);
                                            textPreview.setShadowLayer(0, 0, 0, Color.WHITE);
                                        } else if (circleButton.getTag().equals(1)) {
                                            circleButton.setImageResource(R.drawable.iccirclepressed);
                                            textPreview.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                        }
                                        applyTextStyle(childView.getColor(), childView.getFont(), childView.getText());
                                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                } else {

                                    // A first tap, or one after the 300 ms window, records the
                                    // time and arms the test.
                                    isDoublePress = true;
                                    lastPressingTime = System.currentTimeMillis();
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.i("Photos to Collage", e.getMessage());
                    }
                }
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The palette band spans the full width, at the strip's top and with its height.
                listRect = new Rect(0, selectRecycler.getTop(), screenSize, selectRecycler.getTop() + selectRecycler.getHeight());
                // Lifting a touch that no overlay took deselects all overlays, except over the
                // palette while it is showing, so colours can still be picked for the selected
                // one.
                if (!isTouchHandled && !(selectRecycler.getAdapter() == colorPaletteAdapter && listRect.contains((int) ev.getX(), (int) ev.getY()))) { //clear focus from all EditableOverlayView
                    clearFocus();
                }
            }
        }
        boolean flag = false;
        try {
            // Exceptions from the normal dispatch are swallowed, and the event then counts as not
            // consumed.
            flag = super.dispatchTouchEvent(ev);
        } catch (Exception e) {

        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                // Only a grant retries the save; a denial does nothing further.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermissionAndSave();
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs a save. The background step does nothing, so the capture and file write happen in
     * onPostExecute on the main thread. SaveActivity is then opened with the path, which is null
     * if the folder could not be made.
     */
    class SaveImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            isLoading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String path) {
            Bitmap captureEditArea = captureEditArea();
            String savePath = saveBitmapToFile(captureEditArea);
            Intent intent = new Intent(EditActivity.this, SaveActivity.class);
            intent.putExtra("path", savePath);
            startActivity(intent);
            isLoading = false;
        }
    }

    /**
     * Works on its own copy of the clamped point, taken when the task is made. blurReady is
     * cleared before the work and set again afterwards, whatever the outcome.
     */
    class MaskedBlurTask extends AsyncTask<Void, Void, Bitmap> {
        private int touchX;
        private int touchY;

        public MaskedBlurTask(int x, int y) {
            this.touchX = x;
            this.touchY = y;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // The result of BitmapEffects.applyMask is drawn at the point onto the new
                // blurResult, which is built from sourceBitmap, and is recycled once drawn.
                Bitmap bmsrc = BitmapEffects.applyMask(sourceBitmap, maskedBitmap, touchX, touchY);
                blurResult = b.a.a.a_2.a(sourceBitmap, 8);
                Canvas canvas = new Canvas(blurResult);
                canvas.drawBitmap(bmsrc, this.touchX, this.touchY, new Paint());
                bmsrc.recycle();
                return blurResult;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread and shows the combined bitmap in the blur view, or nothing
            // after a failure.
            blurButton.setImageBitmap(result);
            blurReady = true;
        }

        @Override
        protected void onPreExecute() {
            blurReady = false;
        }
    }

    /**
     * Returns a length-by-length transparent bitmap with lineCount horizontal and lineCount
     * vertical lines evenly spaced, then cellCount filled grid cells at random positions; a cell
     * can be picked more than once. lineCount must be at least 2: with length 1080 and lineCount 10
     * the spacing is 120, giving 81 cells.
     */
    public Bitmap generateLineArt(int length, int lineColor, int cellColor, float lineWidth, int lineCount, int cellCount, boolean randomLineColors, boolean randomCellColors) {
        Paint paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);

        Bitmap bitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float startX = 0, startY = 0;

        float y = canvas.getHeight();
        float x = canvas.getWidth();

        // Both spacings use the height, which equals the width because the bitmap is square:
        // length 720 with lineCount 5 gives 180.
        float hor_space = y / (lineCount - 1), ver_space = y / (lineCount - 1);

        // Each pass draws one horizontal and one vertical line at the same offset; in the example
        // above these are 0, 180, 360, 540 and then the last pair.
        for (int a = 1; a <= lineCount; a++) {
            // randomLineColors gives each line pair its own random opaque colour; otherwise every
            // line uses lineColor.
            if (randomLineColors) {
                Random rand = new Random();

                int r = rand.nextInt(256);
                int g = rand.nextInt(256);
                int b = rand.nextInt(256);
                paint.setColor(Color.argb(255, r, g, b));
            }
            float lineX, stop_X, stopY;
            if (lineCount == a) {
                // the last lines are pulled inside the bitmap by half the stroke width
                lineX = x - lineWidth / 2;
                // With length 720 and stroke 2, the last pair sits at 719 rather than 720.
                canvas.drawLine(0, lineX, x, lineX, paint);
                stop_X = lineX;
                stopY = x;
            } else {
                if (lineCount == 1) {
                    float halfStroke = lineWidth / 2;
                    float lineY = startY + halfStroke;
                    canvas.drawLine(0, lineY, x, lineY, paint);
                    stop_X = startX + halfStroke;
                    lineX = stop_X;
                } else {
                    // Earlier lines sit at the offset itself; the first, at 0, is centred on the
                    // edge, so half its stroke falls outside the bitmap.
                    canvas.drawLine(0, startY, x, startY, paint);  //Starting point of Horizontal Lines
                    lineX = startX;
                    stop_X = startX;
                }
                stopY = y;
            }
            canvas.drawLine(lineX, 0, stop_X, stopY, paint);  //Vertical line
            startY = startY + hor_space;
            startX = startX + ver_space;
        }

        paint.setStyle(Paint.Style.FILL);//To create Rectangles

        // There are (lineCount - 1) squared cells: 5 lines give 16, and randomInt picks from 0 to
        // 15.
        int totalBox = (lineCount - 1) * (lineCount - 1);
        for (int a = 0; a < cellCount; a++) {
            // The colour is reset for each cell, so cellColor is used unless randomCellColors picks
            // a random colour for that cell.
            paint.setColor(cellColor);
            if (randomCellColors) {
                Random rand = new Random();

                int r = rand.nextInt(256);
                int g = rand.nextInt(256);
                int b = rand.nextInt(256);
                paint.setColor(Color.argb(255, r, g, b));
            }

            int randomBox = randomInt(0, totalBox - 1);
            // Column = index / (lineCount - 1) and row = index % (lineCount - 1): with lineCount 10,
            // index 37 is column 4, row 1, a 120x120 cell at (480, 120).
            int randomx = randomBox / (lineCount - 1);
            int randomy = randomBox % (lineCount - 1);

            float startPointX = randomx * ver_space;
            float startPointY = randomy * hor_space;

            // The rectangle fills exactly one cell. Cells are painted after the lines, so a filled
            // cell covers the inner half of its border strokes.
            canvas.drawRect(new RectF(startPointX, startPointY, startPointX + ver_space, startPointY + hor_space), paint);
        }
        return bitmap;
    }

    /**
     * Shows the grid settings dialog. It cannot be cancelled and only ok closes it. Every control
     * writes its field at once, so there is nothing to roll back, and nothing is redrawn until the
     * grid is rebuilt.
     */
    public void showFrameSettingDialog(Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_frame_setting);
        ImageView ivLineColor = dialog.findViewById(R.id.line_color);
        ivLineColor.setBackgroundColor(lineColor);
        ivLineColor.setOnClickListener(new LineColorClickListener(EditActivity.this, ivLineColor));
        final ToggleButton randomLineColorButton = dialog.findViewById(R.id.rendom_line_color);
        // f() or e() is called on the toggle depending on randomLineColor; its listener then
        // copies each change into the field.
        if (randomLineColor)
            randomLineColorButton.f();
        else
            randomLineColorButton.e();
        randomLineColorButton.setOnToggleChanged(new ToggleButton.c_2() {
            @Override
            public void a(boolean on) {
                randomLineColor = on;
            }

        });
        ImageView dotColor = dialog.findViewById(R.id.dot_color);
        dotColor.setBackgroundColor(EditActivity.this.dotColor);
        dotColor.setOnClickListener(new DotColorClickListener(EditActivity.this, dotColor));

        final ToggleButton randomDotColorButton = dialog.findViewById(R.id.rendom_dot_color);
        if (randomDotColor)
            randomDotColorButton.f();
        else
            randomDotColorButton.e();
        randomDotColorButton.setOnToggleChanged(new ToggleButton.c_2() {
            @Override
            public void a(boolean on) {
                randomDotColor = on;
            }

        });
        Button choose = dialog.findViewById(R.id.ok);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        SeekBar lineWidth = dialog.findViewById(R.id.line_width);
        // The width bar's progress is the stroke width in pixels, truncated to an int when shown.
        lineWidth.setProgress(((int) width));
        lineWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                width = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        final SeekBar line_number = dialog.findViewById(R.id.line_number);
        final SeekBar dotCount = dialog.findViewById(R.id.dot_Count);
        // Line count is progress + 5, so progress 0 means 5 lines. The initial progress is set
        // before the listener is attached, so opening the dialog does not reset noDot.
        line_number.setProgress(noLine - 5);
        line_number.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                noLine = i + 5;
                // Changing the line count sets the cell bar's maximum to three times the count and
                // resets the cells to the count: progress 5 gives 10 lines, a maximum of 30 and 10
                // cells.
                dotCount.setMax(noLine * 3);
                dotCount.setProgress(noLine);
                noDot = noLine;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The maximum is set before the progress, so a stored noDot of up to three times noLine is
        // not clamped.
        dotCount.setMax(noLine * 3);
        dotCount.setProgress(noDot);
        dotCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // noDot follows the cell bar directly, up to three times the line count.
                noDot = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        dialog.show();
    }

}
