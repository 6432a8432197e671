package com.obviren.photolab;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the picture just saved, read from the file named by the "path" extra; a null path shows
 * nothing.
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            ((ImageView) findViewById(R.id.ivsaved)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
