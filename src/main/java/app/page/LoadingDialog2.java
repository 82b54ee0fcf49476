/*
 * A BaseDialog that only inflates a layout, by default the transparent one, and is used for
 * BaseStateFragment's dialogs; its view and data hooks are empty.
 */
package app.page;

import android.app.Activity;
import android.view.View;

import com.peltebex.halozhuge.R;

import dialog.BaseDialog;

public class LoadingDialog2 extends BaseDialog {
    public LoadingDialog2(Activity context) {
        super(context, R.layout.layout_transparent_dialog);
    }

    public LoadingDialog2(Activity context, int resId) {
        super(context, resId);
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData() {

    }
}
