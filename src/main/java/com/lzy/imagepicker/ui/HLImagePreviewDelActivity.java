package com.lzy.imagepicker.ui;

/** The app's preview-and-delete screen for picked images; the same as the picker's ImagePreviewDelActivity. */
public class HLImagePreviewDelActivity extends ImagePreviewDelActivity {
}
