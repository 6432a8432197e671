package com.obviren.photolab.ui;

import android.view.View;

/**
 * View helpers: the default font asset and a view's offset in its window, used to turn window
 * touch coordinates into view coordinates.
 */
public class ViewUtils {
    public static final String FONT_PATH = "fonts/Roboto-Regular.ttf";

    /** X of the view's top-left corner in its window. */
    public static int getOffsetX(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    /** Y of the view's top-left corner in its window. */
    public static int getOffsetY(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }
}
