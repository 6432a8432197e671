package com.obviren.photolab.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker or text picture laid over the photo, drawn at its own centre, scale and rotation. The
 * focusable flag marks it as selected: a selected overlay shows a frame and four corner handles
 * (remove, edit, rotate, scale). It moves, rotates, scales and removes itself from its own
 * touches; the edit handle is left to the activity. For text overlays it also keeps the editor
 * settings the picture was rendered from.
 */
public class EditableOverlayView extends View {
    /** Handle indexes, also the corner order of getCorners. */
    private static final int REMOVE = 0, EDIT = 1, ROTATE = 2, SCALE = 3;
    private static final int[] HANDLE_COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00};
    private static final int GESTURE_NONE = 0, GESTURE_DRAG = 1, GESTURE_ROTATE = 2, GESTURE_SCALE = 3;
    private static final float MIN_SCALE = 0.1f;
    /** A touch this many handle radii from a handle centre still hits it. */
    private static final float HIT_SLOP = 1.5f;

    private final boolean colorEditable;
    private final float handleRadius;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Path frame = new Path();

    private Bitmap bitmap;
    private float centerX, centerY, scale = 1, angle;
    /** Set when a bitmap is placed before the view has a size; onSizeChanged centres it. */
    private boolean centerPending;

    private int gesture = GESTURE_NONE;
    private float downX, downY, startCenterX, startCenterY, startAngle, startScale;

    private String text = "";
    private String color, font;
    private Integer align, circle;
    private boolean edit;

    public EditableOverlayView(Context context, boolean colorEditable) {
        super(context);
        this.colorEditable = colorEditable;
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(0xFF9E9E9E);
        // Views default to FOCUSABLE_AUTO; a new overlay must start unselected.
        setFocusable(false);
    }

    /**
     * With reset true the bitmap is placed centred at scale 1 and angle 0; with false it replaces
     * the current bitmap in the same placement.
     */
    public void setBitmap(Bitmap bitmap, boolean reset) {
        this.bitmap = bitmap;
        if (reset) {
            scale = 1;
            angle = 0;
            if (getWidth() > 0 && getHeight() > 0) {
                centerX = getWidth() / 2f;
                centerY = getHeight() / 2f;
            } else {
                centerPending = true;
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centerPending) {
            centerPending = false;
            centerX = w / 2f;
            centerY = h / 2f;
        }
    }

    /** Axis-aligned bounds, in view coordinates, of where the bitmap is drawn. */
    public Rect getContentRect() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getDrawMatrix().mapRect(bounds);
        Rect rect = new Rect();
        bounds.roundOut(rect);
        return rect;
    }

    public boolean isOnRemoveHandle(int x, int y) {
        return isOnHandle(REMOVE, x, y);
    }

    public boolean isOnEditHandle(int x, int y) {
        return isOnHandle(EDIT, x, y);
    }

    public boolean isOnRotateHandle(int x, int y) {
        return isOnHandle(ROTATE, x, y);
    }

    public boolean isOnScaleHandle(int x, int y) {
        return isOnHandle(SCALE, x, y);
    }

    private boolean isOnHandle(int handle, float x, float y) {
        float[] corners = getCorners();
        return Math.hypot(x - corners[handle * 2], y - corners[handle * 2 + 1]) <= handleRadius * HIT_SLOP;
    }

    private Matrix getDrawMatrix() {
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /**
     * The drawn bitmap's corners as x, y pairs: top-left, top-right, bottom-left, bottom-right,
     * which are also the remove, edit, rotate and scale handle centres.
     */
    private float[] getCorners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] corners = {0, 0, w, 0, 0, h, w, h};
        getDrawMatrix().mapPoints(corners);
        return corners;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, getDrawMatrix(), bitmapPaint);
        if (isFocusable()) {
            float[] c = getCorners();
            frame.reset();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[6], c[7]);
            frame.lineTo(c[4], c[5]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            for (int i = 0; i < HANDLE_COLORS.length; i++) {
                handlePaint.setColor(HANDLE_COLORS[i]);
                canvas.drawCircle(c[i * 2], c[i * 2 + 1], handleRadius, handlePaint);
            }
        }
    }

    /**
     * A down on a selected overlay's handle removes, rotates or scales it, and a down on the
     * content drags it. Other downs, including the edit handle, return false so the views beneath
     * get the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) {
                    return false;
                }
                if (isFocusable() && isOnHandle(ROTATE, x, y)) {
                    gesture = GESTURE_ROTATE;
                } else if (isFocusable() && isOnHandle(SCALE, x, y)) {
                    gesture = GESTURE_SCALE;
                } else if (isFocusable() && isOnHandle(EDIT, x, y)) {
                    return false;
                } else if (isFocusable() && isOnHandle(REMOVE, x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                } else if (getContentRect().contains((int) x, (int) y)) {
                    gesture = GESTURE_DRAG;
                } else {
                    return false;
                }
                downX = x;
                downY = y;
                startCenterX = centerX;
                startCenterY = centerY;
                startAngle = angle;
                startScale = scale;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (gesture == GESTURE_DRAG) {
                    centerX = startCenterX + x - downX;
                    centerY = startCenterY + y - downY;
                } else if (gesture == GESTURE_ROTATE) {
                    angle = startAngle + angleFromCenter(x, y) - angleFromCenter(downX, downY);
                } else if (gesture == GESTURE_SCALE) {
                    float ratio = (float) (Math.hypot(x - centerX, y - centerY) / Math.hypot(downX - centerX, downY - centerY));
                    scale = Math.max(MIN_SCALE, startScale * ratio);
                }
                invalidate();
                return gesture != GESTURE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gesture = GESTURE_NONE;
                return true;
            default:
                return gesture != GESTURE_NONE;
        }
    }

    /** Angle in degrees of the point around the content centre. */
    private float angleFromCenter(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    public boolean isColorEditable() {
        return colorEditable;
    }

    /** Tints the picture with color, keeping its alpha shape. */
    public void setOverlayColor(int color) {
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    /** Editor text of a text overlay; "" for a picture overlay. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public Integer getAlign() {
        return align;
    }

    public void setAlign(Integer align) {
        this.align = align;
    }

    public Integer getCircle() {
        return circle;
    }

    public void setCircle(Integer circle) {
        this.circle = circle;
    }

    /** True while the text editor is open for this overlay. */
    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
