// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served: only the members the app calls.
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

/**
 * Preview while picking: the check box selects the image shown (up to the limit), "完成" returns
 * the selection (RESULT_CODE_ITEMS, EXTRA_RESULT_ITEMS), back returns the original-image flag
 * (RESULT_CODE_BACK, "isOrigin").
 */
public class ImagePreviewActivity extends ImagePreviewBaseActivity {
    public static final String ISORIGIN = "isOrigin";
    protected boolean isOrigin;
    private CheckBox check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOrigin = getIntent().getBooleanExtra(ISORIGIN, false);
        check = new CheckBox(this);
        check.setText("选择");
        check.setTextColor(0xFFFFFFFF);
        TextView complete = barText("完成");
        topBar.addView(check);
        topBar.addView(complete);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageItems.isEmpty()) {
                    return;
                }
                ImageItem item = mImageItems.get(mCurrentPosition);
                if (check.isChecked() && imagePicker.getSelectImageCount() >= imagePicker.getSelectLimit()) {
                    Toast.makeText(ImagePreviewActivity.this, "最多选择" + imagePicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                    check.setChecked(false);
                    return;
                }
                imagePicker.addSelectedImageItem(mCurrentPosition, item, check.isChecked());
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePicker.getSelectImageCount() == 0 && !mImageItems.isEmpty()) {
                    imagePicker.addSelectedImageItem(mCurrentPosition, mImageItems.get(mCurrentPosition), true);
                }
                Intent intent = new Intent();
                intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, imagePicker.getSelectedImages());
                setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
                finish();
            }
        });
        onPageShown();
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();
        if (check != null && !mImageItems.isEmpty()) {
            check.setChecked(imagePicker.isSelect(mImageItems.get(mCurrentPosition)));
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(ISORIGIN, isOrigin);
        setResult(ImagePicker.RESULT_CODE_BACK, intent);
        finish();
    }
}
