package com.lzy.imagepicker.ui;

/** The app's preview-while-picking screen; the same as the picker's ImagePreviewActivity. */
public class HLImagePreviewActivity extends ImagePreviewActivity {
}
