package com.lzy.imagepicker.ui;

/**
 * The picker's image grid (lzy ImagePicker's ImageGridActivity). It works like the app's
 * HLImageGridActivity: pick from the folders or the camera and return EXTRA_RESULT_ITEMS.
 */
public class ImageGridActivity extends HLImageGridActivity {
}
