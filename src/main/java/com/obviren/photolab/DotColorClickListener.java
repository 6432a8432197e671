/*
 * Handles clicks on the dot colour swatch in the frame setting dialog by showing a "Choose color"
 * dialog seeded with the activity's current dotColor. The choice comes back through
 * DotColorSelectedListener, which uses the activity and swatch view held here to update both.
 */
package com.obviren.photolab;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import b.c.a.c_2;
import b.c.a.e;
import b.c.a.k.b_2;

class DotColorClickListener implements View.OnClickListener
{

    final EditActivity activity;
    final ImageView colorView;

    DotColorClickListener(EditActivity activity, ImageView dotColor)
    {
        this.activity = activity;
        this.colorView = dotColor;
    }

    @Override
    public void onClick(View view)
    {
        b_2 colorPickerDialogBuilder = b_2.n(activity);
        colorPickerDialogBuilder.l("Choose color");
        // dotColor is read on every click, so a colour picked earlier from the same settings
        // dialog is what the next dialog is given.
        colorPickerDialogBuilder.g(activity.dotColor);
        colorPickerDialogBuilder.m(c_2.c_3.FLOWER);
        colorPickerDialogBuilder.c(12);
        colorPickerDialogBuilder.j(new e() {

            @Override
            public void a(int i) {
            }
        });
        colorPickerDialogBuilder.k("ok", new DotColorSelectedListener(this));
        colorPickerDialogBuilder.i("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        colorPickerDialogBuilder.b().show();
    }
}
