// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served: only the members the app calls.
package com.lzy.imagepicker.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/** The crop view of the picker; here only its frame shapes are used. */
public class CropImageView extends AppCompatImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public CropImageView(Context context) {
        super(context);
    }
}
