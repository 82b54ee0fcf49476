/*
 * Shows a status icon, a title, a description and a confirm button, all supplied through the
 * constructor. The constructor only stores these values. initView looks up the four views, and
 * initData copies the stored values into them. initData depends on the views that initView found,
 * so initView must run first.
 */
package com.peltebex.halozhuge.detail.service.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

public class PointExchangeDialog extends HLBaseCustomDialog {

    public ImageView statusImage;
    public TextView titleView;
    public TextView descView;
    public TextView confirmView;
    public int statusIconRes;
    public String title;
    public String desc;
    public String confirmText;
    /**
     * May be null; the confirm button then gets no click handler from this class.
     */
    public DebouncedClickListener listener;

    public PointExchangeDialog(Activity context, int statusIconRes, String title, String desc, String confirmText, DebouncedClickListener listener) {
        super(context);
        this.statusIconRes = statusIconRes;
        this.title = title;
        this.desc = desc;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_point_exchange;
    }

    @Override
    public void initView(View view) {
        statusImage = view.findViewById(R.id.iv_status);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);
        confirmView = view.findViewById(R.id.tv_confirm);
    }

    @Override
    public void initData() {
        // statusIconRes must be a drawable resource id.
        statusImage.setImageResource(statusIconRes);
        titleView.setText(title);
        descView.setText(desc);
        confirmView.setText(confirmText);
        // The listener is attached only when one was given, so a null listener leaves the confirm
        // view without a handler.
        if (listener != null) {
            confirmView.setOnClickListener(listener);
        }
    }

}
