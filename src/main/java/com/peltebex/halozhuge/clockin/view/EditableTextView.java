package com.peltebex.halozhuge.clockin.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The text field for a code typed at clock-in. */
public class EditableTextView extends AppCompatEditText {

    public EditableTextView(Context context) {
        super(context);
    }

    public EditableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
