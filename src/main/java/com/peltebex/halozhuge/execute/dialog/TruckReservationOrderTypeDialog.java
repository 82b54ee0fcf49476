/*
 * A centered dialog that shows one customer's identity and staff roles and lets the user pick one
 * of two order types. `show` sizes the dialog, makes it non-cancelable from outside taps and the
 * back key, and displays it. `initView` binds the views and click handlers, and `initData` fills
 * the title and subtitle from the customer item, so `initData` needs the views that `initView` has
 * already found. Tapping a type sends that label's text to the listener and closes the dialog.
 */
package com.peltebex.halozhuge.execute.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.callback.DialogFieldListener;

import app.util2.CollectionUtils;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import screen.ScreenUtils;

import ui.click.DebouncedClickListener;

public class TruckReservationOrderTypeDialog extends HLBaseCustomDialog {
    public DialogFieldListener listener;
    public TextView titleView;
    public TextView subtitleView;
    public TextView type1View;
    public TextView type2View;
    public SearchCustomerItem customerItem;

    /**
     * Set this before the user can tap a type, because both type handlers call the listener
     * directly with no null check.
     */
    public void setListener(DialogFieldListener listener) {
        this.listener = listener;
    }

    public TruckReservationOrderTypeDialog(Context context, SearchCustomerItem customerItem) {
        super(context);
        this.customerItem = customerItem;
    }

    public static TruckReservationOrderTypeDialog show(Context context, SearchCustomerItem customerItem) {
        // The width is the screen width minus the `dp_80` dimension, truncated to an int. For
        // example, 1080 px minus 240 px gives 840 px. The result of the setter chain is cast back
        // to this class so the caller gets the concrete dialog.
        TruckReservationOrderTypeDialog dialog = (TruckReservationOrderTypeDialog) new TruckReservationOrderTypeDialog(context, customerItem).setCancelOutside(false).setCancelBack(false).setDialogHeight(WindowManager.LayoutParams.WRAP_CONTENT).setDialogWidth((int) (ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dp_80))).setAnimEnabled(true).setGravity(Gravity.CENTER);
        dialog.showDialog();
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_truck_reservation_order_type;
    }

    @Override
    public void initView(View v) {
        v.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                TruckReservationOrderTypeDialog.this.dismissDialog();
            }
        });
        titleView = v.findViewById(R.id.tv_title);
        type1View = v.findViewById(R.id.tv_type_1);
        type2View = v.findViewById(R.id.tv_type_2);
        subtitleView = v.findViewById(R.id.tv_subtitle);
        type1View.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The second argument is always null. The chosen type is reported only by its
                // on-screen text, so changing the layout strings changes the value the listener
                // receives.
                listener.onDialogSubmit(TruckReservationOrderTypeDialog.this, null, type1View.getText().toString());
                TruckReservationOrderTypeDialog.this.dismissDialog();
            }
        });
        type2View.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onDialogSubmit(TruckReservationOrderTypeDialog.this, null, type2View.getText().toString());
                TruckReservationOrderTypeDialog.this.dismissDialog();
            }
        });
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void initData() {
        if (customerItem != null) {
            // Java string concatenation writes null fields as "null". For example, `chance_id` 12,
            // date "d" and hotel "H" give "12-d-H".
            titleView.setText(customerItem.chance_id + "-" + customerItem.date + "-" + customerItem.hotel_name);
            // The subtitle is made visible only when records exist. Otherwise it keeps whatever
            // visibility the layout gives it.
            if (!CollectionUtils.isEmpty(customerItem.record)) {
                subtitleView.setVisibility(View.VISIBLE);
                String recordNames = "";
                for (SearchCustomerItem.RecordItem recordItem : customerItem.record) {
                    // Only "pm" and "supply_leader" records add text; any other type is skipped.
                    // The " | " separator goes only before the supply_leader label, so a pm record
                    // followed by a supply_leader record yields "pm text | leader text". A list
                    // holding only a supply_leader record yields text that starts with the
                    // separator.
                    if ("pm".equals(recordItem.type)) {
                        recordNames += "项目经理：" + recordItem.record_name;
                    }
                    if ("supply_leader".equals(recordItem.type)) {
                        recordNames += " | 现场负责人：" + recordItem.record_name;
                    }
                }
                subtitleView.setText(recordNames);
            }
        }
    }
}
