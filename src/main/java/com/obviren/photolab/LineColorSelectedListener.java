/*
 * Writes a picked colour back: it becomes the activity's lineColor and paints the swatch. It also
 * clears randomLineColor, so generateLineArt draws every line in that one colour.
 */
package com.obviren.photolab;

import android.content.DialogInterface;

import b.c.a.k.a_2;

class LineColorSelectedListener implements a_2
{
    final LineColorClickListener clickListener;

    LineColorSelectedListener(LineColorClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void a(DialogInterface dialog, int color, Integer[] colors)
    {
        clickListener.activity.lineColor = color;
        clickListener.colorView.setBackgroundColor(color);
        clickListener.activity.randomLineColor = false;
    }
}
