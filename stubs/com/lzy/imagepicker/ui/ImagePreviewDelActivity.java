// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served: only the members the app calls.
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;

/**
 * Preview with a delete button that removes the image shown. Going back returns the remaining
 * list (RESULT_CODE_BACK, EXTRA_IMAGE_ITEMS).
 */
public class ImagePreviewDelActivity extends ImagePreviewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView delete = barText("删除");
        topBar.addView(delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageItems.isEmpty()) {
                    return;
                }
                mImageItems.remove(mCurrentPosition);
                if (mImageItems.isEmpty()) {
                    onBackPressed();
                    return;
                }
                mCurrentPosition = Math.min(mCurrentPosition, mImageItems.size() - 1);
                mViewPager.getAdapter().notifyDataSetChanged();
                mViewPager.setCurrentItem(mCurrentPosition, false);
                onPageShown();
            }
        });
        onPageShown();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mImageItems);
        setResult(ImagePicker.RESULT_CODE_BACK, intent);
        finish();
    }
}
