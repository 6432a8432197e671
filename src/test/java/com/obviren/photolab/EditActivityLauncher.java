/*
 * Runs EditActivity as a launcher, not as a check: it reads a picture path from the photo system
 * property, starts the activity with it as the path extra, draws the window's decor view into a
 * bitmap and saves it as PNG. The qualifiers fix a 360 x 640 dp screen at 2x.
 */
package com.obviren.photolab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens EditActivity under Robolectric with the picture given as -Dphoto, as Android
 * would, and writes the laid-out screen to target/screen.png. Its name keeps it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditActivityLauncher {
    @Test
    public void launch() throws Exception {
        String photo = System.getProperty("photo");
        // Without the property there is no picture to open, so it stops with a usage message.
        if (photo == null) {
            throw new IllegalArgumentException("give the picture as -Dphoto=<file>");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", new File(photo).getAbsolutePath());
        // setup drives the activity through create, start, resume and visible, so the decor view
        // is laid out with a real size before it is drawn.
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }
}
