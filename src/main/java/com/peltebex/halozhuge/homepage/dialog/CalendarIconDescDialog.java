/*
 * Centered, content-height dialog describing calendar icons, built and shown in one step by the
 * static show method. A back press dismisses it but a tap outside does not, so the debounced close
 * button is the only way to close it from its layout.
 */
package com.peltebex.halozhuge.homepage.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

/**
 * 日历图标说明
 */
public class CalendarIconDescDialog extends HLBaseCustomDialog {

    public CalendarIconDescDialog(Context context) {
        super(context);
    }

    public static CalendarIconDescDialog show(Context context) {
        CalendarIconDescDialog dialog = new CalendarIconDescDialog(context);
        dialog.setBackCancelable(true)
                .setOutsideCancelable(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) context.getResources().getDimension(R.dimen.dp_280))
                .setAnimation(true)
                .setGravity(Gravity.CENTER);
        dialog.showDialog();
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_calendar_icon_desc;
    }

    @Override
    public void initView(View view) {

        view.findViewById(R.id.tv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Nothing to load, because all content comes from the layout.
     */
    @Override
    public void initData() {

    }
}
