package com.obviren.photolab;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Base for the app's screens: asks for runtime permissions, explaining first when the system says
 * an explanation is due.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shows rationale as a toast when the user has already declined once, then asks for
     * permission; the answer arrives in onRequestPermissionsResult with requestCode.
     */
    protected void requestPermission(String permission, String rationale, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, rationale, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }
}
