/*
 * Advertising dialog with a main image and a close image. initView finds the two views and
 * initData attaches their listeners, so initData relies on initView having run first or the fields
 * are still null. Tapping the main image dismisses the dialog and then forwards the tap to the
 * caller's listener, if one was given. The close image only dismisses.
 */
package com.peltebex.halozhuge.homepage.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

public class HomeAdDialog extends HLBaseCustomDialog{

    public ImageView mainImage;
    public ImageView closeImage;

    public DebouncedClickListener clickListener;

    public HomeAdDialog(Activity context, DebouncedClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_ad;
    }

    @Override
    public void initView(View view) {
        mainImage = view.findViewById(R.id.iv_main);
        closeImage = view.findViewById(R.id.iv_close);
    }

    @Override
    public void initData() {
        mainImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Dismissal comes before forwarding, so the caller's handler runs while the dialog
                // is already closing.
                dismissDialog();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        closeImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
    }
}
