/*
 * Writes a picked colour back: it becomes the activity's dotColor and paints the swatch. It also
 * clears randomDotColor, so generateLineArt fills every cell with that one colour.
 */
package com.obviren.photolab;

import android.content.DialogInterface;

import b.c.a.k.a_2;

class DotColorSelectedListener implements a_2
{
    final DotColorClickListener clickListener;

    DotColorSelectedListener(DotColorClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void a(DialogInterface dialog, int color, Integer[] colors)
    {
        clickListener.activity.dotColor = color;
        clickListener.colorView.setBackgroundColor(color);
        clickListener.activity.randomDotColor = false;
    }
}
