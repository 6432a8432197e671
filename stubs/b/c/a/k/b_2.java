// Stand-in for the colour picker library's dialog builder: a plain AlertDialog with a grid of
// colour swatches, written from its callers.
package b.c.a.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import b.c.a.c_2;
import b.c.a.e;

/**
 * Builds a colour picker dialog. Its custom view is a GridLayout whose children, in order, are one
 * square swatch per offered colour (evenly spaced hues); a click on a swatch picks its colour.
 */
public class b_2 {
    private static final int COLUMNS = 6;

    private final Context context;
    private String title;
    private int initialColour;
    private int density;
    private e pickListener;
    private String okText;
    private a_2 okListener;
    private String cancelText;
    private DialogInterface.OnClickListener cancelListener;

    private b_2(Context context) {
        this.context = context;
    }

    /** Starts a builder for the given context. */
    public static b_2 n(Context context) {
        return new b_2(context);
    }

    /** Sets the title. */
    public b_2 l(String title) {
        this.title = title;
        return this;
    }

    /** Sets the colour reported on OK when none is picked. */
    public b_2 g(int colour) {
        this.initialColour = colour;
        return this;
    }

    /** Takes the wheel type; this picker always shows a grid of swatches. */
    public b_2 m(c_2.c_3 wheelType) {
        return this;
    }

    /** Sets how many colours are offered. */
    public b_2 c(int density) {
        this.density = density;
        return this;
    }

    /** Sets the listener told at each pick. */
    public b_2 j(e listener) {
        this.pickListener = listener;
        return this;
    }

    /** Sets the OK button's text and listener. */
    public b_2 k(String text, a_2 listener) {
        this.okText = text;
        this.okListener = listener;
        return this;
    }

    /** Sets the cancel button's text and listener. */
    public b_2 i(String text, DialogInterface.OnClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
        return this;
    }

    /** Builds the dialog without showing it. */
    public AlertDialog b() {
        Integer[] colours = new Integer[Math.max(density, 0)];
        int[] picked = {initialColour};
        float dp = context.getResources().getDisplayMetrics().density;
        int size = Math.round(40 * dp);
        int margin = Math.round(4 * dp);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        grid.setPadding(margin * 4, margin * 4, margin * 4, margin * 4);
        for (int index = 0; index < colours.length; index++) {
            int colour = Color.HSVToColor(new float[] {360f * index / colours.length, 1f, 1f});
            colours[index] = colour;
            View swatch = new View(context);
            swatch.setBackgroundColor(colour);
            swatch.setOnClickListener(view -> {
                picked[0] = colour;
                if (pickListener != null) {
                    pickListener.a(colour);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(grid)
                .setNegativeButton(cancelText, cancelListener);
        if (okListener != null) {
            builder.setPositiveButton(okText, (dialog, which) -> okListener.a(dialog, picked[0], colours));
        }
        return builder.create();
    }
}
