// Stand-in for the toggle button library's switch view: a plain android.view.View, written from
// its callers.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a green track with the knob on the right when on, a grey track with the knob
 * on the left when off. A tap (click) switches it and tells the listener.
 */
public class ToggleButton extends View {
    private static final int ON_COLOUR = Color.parseColor("#4CD964");
    private static final int OFF_COLOUR = Color.parseColor("#D0D0D0");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private c_2 listener;

    /** Told when a tap switches the button. */
    public interface c_2 {
        void a(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            on = !on;
            invalidate();
            if (listener != null) {
                listener.a(on);
            }
        });
    }

    /** Turns the switch on without telling the listener. */
    public void f() {
        on = true;
        invalidate();
    }

    /** Turns the switch off without telling the listener. */
    public void e() {
        on = false;
        invalidate();
    }

    /** Sets the listener told at each switch by tap. */
    public void setOnToggleChanged(c_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(50 * dp), widthMeasureSpec),
                resolveSize(Math.round(30 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        paint.setColor(on ? ON_COLOUR : OFF_COLOUR);
        track.set(0, 0, width, height);
        canvas.drawRoundRect(track, radius, radius, paint);
        float knobRadius = radius * 0.85f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? width - radius : radius, radius, knobRadius, paint);
    }
}
