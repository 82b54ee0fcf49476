/*
 * A dialog that shows the transparent layout returned by getLayoutId and adds no behaviour in its
 * view, ready or show hooks.
 */
package com.peltebex.invitation_card.baserooter;

import android.app.Activity;
import android.view.View;

import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.invitation_card.R;

public class LoadingDialog extends HLBaseCustomDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreateView(View view) {

    }

    public void onViewReady(View dialog) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_transparent_dialog;
    }

    @Override
    public void onShow() {

    }
}
