/*
 * Opens the phone dialer with either the groom's or the bride's number from a return-visit order.
 * Each row builds an ACTION_DIAL intent with a tel: URI made from orderData.extend. ACTION_DIAL
 * only fills in the dialer, so the user still places the call. The close icon dismisses, and
 * neither row closes the dialog.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.ReturnVisitOrderData;
import com.peltebex.hldialog.HLBaseCustomDialog;

import library.util.Callback;

import ui.click.DebouncedClickListener;

/**
 * 选择 电话联系人
 */
public class ChooseReturnVisitReportDialog extends HLBaseCustomDialog {

    /**
     * Must be non-null when a row is tapped, since both clicks read orderData.extend without
     * checking orderData itself.
     */
    public ReturnVisitOrderData orderData;
    public ImageView closeIcon;
    public Callback<ReturnVisitOrderData> listener;
    public LinearLayout groomLayout;
    public LinearLayout brideLayout;

    public ChooseReturnVisitReportDialog(Context context, ReturnVisitOrderData orderData, Callback<ReturnVisitOrderData> listener) {
        super(context);
        this.orderData = orderData;
        this.listener = listener;
    }

    @Override
    public void initView(View dialogView) {
        closeIcon = dialogView.findViewById(R.id.iv_close);
        groomLayout = dialogView.findViewById(R.id.ll_groom);
        brideLayout = dialogView.findViewById(R.id.ll_bride);

        closeIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public void initData() {
        groomLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When extend is null the tap does nothing and shows no message.
                if (!(orderData.extend == null)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The stored number is appended as it is, so groom_phone "13800001111" becomes
                    // the URI tel:13800001111.
                    Uri data = Uri.parse("tel:" + orderData.extend.groom_phone);
                    intent.setData(data);
                    context.startActivity(intent);
                }
            }
        });

        brideLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!(orderData.extend == null)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Same as the groom row, but uses bride_phone.
                    Uri data = Uri.parse("tel:" + orderData.extend.bride_phone);
                    intent.setData(data);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_choose_return_visit_report;
    }
}
