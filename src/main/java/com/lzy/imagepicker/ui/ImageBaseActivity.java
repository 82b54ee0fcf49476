/*
 * Base for the picker screens: checks one runtime permission and shows a short toast.
 */
package com.lzy.imagepicker.ui;

import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * 选图页面的基类：权限检查与提示。
 */
public class ImageBaseActivity extends AppCompatActivity {

    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void showToast(String message) {
        // Using the application context keeps the toast from holding this activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
