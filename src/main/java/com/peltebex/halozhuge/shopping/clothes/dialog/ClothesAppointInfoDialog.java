/*
 * Shows the details of one appointment in a dialog: the constructor keeps the appointment item and
 * its date string, bindViews looks up each child view of the layout from getLayoutId, and setData
 * fills them in. setData reads nearly everything from the first element of the item's record list,
 * so that list must be non-empty. setData also depends on bindViews having run first, because it
 * uses the views that method assigns. The appointment type picks which sections show, while the
 * order's chance_id picks between a bare customer header and a full order header with venue and
 * constellation.
 */
package com.peltebex.halozhuge.shopping.clothes.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.LocaleUtil;
import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.util2.PerformanceItemBinder;

import ui.click.DebouncedClickListener;

/**
 * 预约详情弹窗
 */
public class ClothesAppointInfoDialog extends HLBaseCustomDialog {
    /**
     * Views filled by setData; plannerView and callView show the appointing user's name and phone
     * and the button that dials it.
     */
    public TextView titleView, orderTitleView, marryDateView, placeView, timeView, clothesBeforeView, clothesView, plannerView, callView;
    public TextView constellationNameView, constellationDescView;

    public TextView customerPhoneView, customerPhoneCallView;
    public View plannerLineView;
    public LinearLayout constellationLayout, clothesLayout, customerPhoneLayout;

    public ImageView closeView;
    /**
     * Appointment shown; besides its type and time, only record.get(0) of it is read.
     */
    public ClothesAppointListItem appointItem;
    public ScrollView scrollView;
    /**
     * Expected as three parts joined by hyphens; any other shape leaves the store-visit time line
     * unset.
     */
    public String dateText;

    public TextView remarkView, receptionView;
    // 管家
    public LinearLayout plannerManagerLayout;
    // 管家
    public TextView plannerManagerView;
    // 分割线
    public View plannerManagerLineView;

    public TextView callManagerView;

    /**
     * Only stores its arguments and touches no view, so a null argument fails only later, when
     * setData reads it.
     */
    public ClothesAppointInfoDialog(Context context, ClothesAppointListItem appointItem, String dateText) {
        super(context);
        this.appointItem = appointItem;
        this.dateText = dateText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_clothes_appoint_info;
    }

    @Override
    public void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);

        closeView = view.findViewById(R.id.iv_close);
        scrollView = view.findViewById(R.id.sv_main);
        orderTitleView = view.findViewById(R.id.tv_order_title);
        marryDateView = view.findViewById(R.id.tv_marry_date);
        placeView = view.findViewById(R.id.tv_place);
        timeView = view.findViewById(R.id.tv_time);
        clothesBeforeView = view.findViewById(R.id.tv_clothes_before);
        clothesView = view.findViewById(R.id.tv_clothes);
        plannerView = view.findViewById(R.id.tv_planner);
        callView = view.findViewById(R.id.tv_call);
        constellationNameView = view.findViewById(R.id.tv_constellation_name);
        constellationDescView = view.findViewById(R.id.tv_constellation_desc);
        clothesLayout = view.findViewById(R.id.ll_clothes);
        constellationLayout = view.findViewById(R.id.ll_constellation);
        remarkView = view.findViewById(R.id.tv_remark);
        receptionView = view.findViewById(R.id.tv_reception);

        customerPhoneLayout = view.findViewById(R.id.ll_customer_phone);
        customerPhoneView = view.findViewById(R.id.tv_customer_phone);
        customerPhoneCallView = view.findViewById(R.id.tv_customer_phone_call);


        plannerLineView = view.findViewById(R.id.view_line_planner);

        // 管家
        plannerManagerLayout = view.findViewById(R.id.ll_planner_manager);
        plannerManagerView = view.findViewById(R.id.tv_planner_manager);
        plannerManagerLineView = view.findViewById(R.id.view_line_planner_manager);
        callManagerView = view.findViewById(R.id.tv_call_manager);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setData() {
        //管家
        if (TextUtils.isEmpty(appointItem.record.get(0).planner_manager_name)) {
            plannerManagerView.setVisibility(View.GONE);
            plannerManagerLineView.setVisibility(View.GONE);
            callManagerView.setVisibility(View.GONE);
        } else {
            plannerManagerView.setVisibility(View.VISIBLE);
            plannerManagerLineView.setVisibility(View.VISIBLE);
            callManagerView.setVisibility(View.VISIBLE);
            // Reads as the butler label, then name-phone joined by a hyphen.
            plannerManagerView.setText("管家：" + appointItem.record.get(0).planner_manager_name + "-" + appointItem.record.get(0).planner_manager_phone);
            // The listener is attached only when a butler name exists, and the phone is read from
            // record 0 at click time.
            callManagerView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    PerformanceItemBinder.callPhone(context, appointItem.record.get(0).planner_manager_phone, null);
                }
            });
        }

        // For example, dress_num 2 and suits_num 1 give 2套婚纱+1套西装 in a Chinese locale and "2 sets
        // of wedding dress and 1 suits" otherwise; customer phone, remark and receptionist stay
        // hidden for this type.
        if ("dress".equals(appointItem.type)) { //婚纱
            customerPhoneLayout.setVisibility(View.GONE);
            clothesLayout.setVisibility(View.VISIBLE);
            remarkView.setVisibility(View.GONE);
            receptionView.setVisibility(View.GONE);
            if (LocaleUtil.isChineseLocale()) {
                clothesView.setText(appointItem.record.get(0).info.dress_num + "套婚纱+" + appointItem.record.get(0).info.suits_num + "套西装");

            } else {
                clothesView.setText(appointItem.record.get(0).info.dress_num + " sets of wedding dress and " + appointItem.record.get(0).info.suits_num + " suits" );
            }

        } else if ("shop".equals(appointItem.type) || "host".equals(appointItem.type)) {
            // Shop and host appointments start with remark and receptionist hidden, then show each
            // one only when its info value is non-empty.
            clothesLayout.setVisibility(View.GONE);
            remarkView.setVisibility(View.GONE);
            receptionView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(appointItem.record.get(0).info.remark)) {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText(ResourceUtil.getStringValue(R.string.Remark) + "：" + appointItem.record.get(0).info.remark);
            }
            if (!TextUtils.isEmpty(appointItem.record.get(0).info.receptionist)) {
                receptionView.setVisibility(View.VISIBLE);
                receptionView.setText(ResourceUtil.getStringValue(R.string.Receptionist) + "：" + appointItem.record.get(0).info.receptionist);
            }
            // For these two types the customer line always shows, as the Customer label, then
            // name-phone, and its button dials info.phone.
            customerPhoneLayout.setVisibility(View.VISIBLE);
            customerPhoneView.setText(ResourceUtil.getStringValue(R.string.Customer) + "：" + appointItem.record.get(0).info.name + "-" + appointItem.record.get(0).info.phone);
            customerPhoneCallView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    PerformanceItemBinder.callPhone(context, appointItem.record.get(0).info.phone, null);
                }
            });
        } else {//其他预约
            // Any other type hides all four type-specific sections.
            customerPhoneLayout.setVisibility(View.GONE);
            clothesLayout.setVisibility(View.GONE);
            remarkView.setVisibility(View.GONE);
            receptionView.setVisibility(View.GONE);
        }
        // The title holds only the appointment time; the date arrives through dateText further
        // down.
        titleView.setText(appointItem.time);
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        // When chance_id equals the string "0", the header shows only the customer name and venue
        // and constellation are hidden; any other value, null included, takes the full-order
        // branch.
        if ("0".equals(appointItem.record.get(0).order.chance_id)) {
            orderTitleView.setText(appointItem.record.get(0).order.customer_name);
            placeView.setVisibility(View.GONE);
            constellationLayout.setVisibility(View.GONE);
            // Shop and host types take the wedding date from the appointment info rather than the
            // order, and hide the appointing user, its divider and its call button.
            if ("shop".equals(appointItem.type) || "host".equals(appointItem.type)) {
                marryDateView.setVisibility(View.VISIBLE);
                marryDateView.setText(ResourceUtil.getStringValue(R.string.Wedding_date) + "：" + appointItem.record.get(0).info.wedding_date);
                plannerView.setVisibility(View.GONE);
                callView.setVisibility(View.GONE);
                plannerLineView.setVisibility(View.GONE);
            } else {
                // Other types hide the wedding date and show the appointing user together with its
                // divider and call button.
                marryDateView.setVisibility(View.GONE);
                callView.setVisibility(View.VISIBLE);
                plannerLineView.setVisibility(View.VISIBLE);
                plannerView.setVisibility(View.VISIBLE);
                callView.setVisibility(View.VISIBLE);
                plannerView.setText(ResourceUtil.getStringValue(R.string.Appointment) + "：" + appointItem.record.get(0).user_name + "-" + appointItem.record.get(0).user_phone);
            }
        } else {
            // The header reads chance_id, a spaced hyphen, then the customer name, and the venue
            // reads hotel | hall. The wedding date comes from the order, and plannerLineView keeps
            // whatever visibility the layout gives it.
            orderTitleView.setText(appointItem.record.get(0).order.chance_id + " - " + appointItem.record.get(0).order.customer_name);
            constellationLayout.setVisibility(View.VISIBLE);
            placeView.setVisibility(View.VISIBLE);
            placeView.setText(ResourceUtil.getStringValue(R.string.Venue) + "：" + appointItem.record.get(0).order.hotel_name + " | " + appointItem.record.get(0).order.hall_name);
            marryDateView.setVisibility(View.VISIBLE);
            marryDateView.setText(ResourceUtil.getStringValue(R.string.Wedding_date) + "：" + appointItem.record.get(0).order.date);
            plannerView.setVisibility(View.VISIBLE);
            callView.setVisibility(View.VISIBLE);
            plannerView.setText(ResourceUtil.getStringValue(R.string.Appointment) + "：" + appointItem.record.get(0).user_name + "-" + appointItem.record.get(0).user_phone);
        }

        // A value with two hyphens splits into three parts, which are rejoined with hyphens and
        // followed by a space and appointItem.time. A value with one hyphen, or with an empty
        // trailing part that split drops, gives fewer than three parts and leaves timeView
        // untouched.
        String[] split = dateText.split("-");
        if (split.length == 3) {
            timeView.setText(ResourceUtil.getStringValue(R.string.To_the_store) + "：" + split[0] + "-" + split[1] + "-" + split[2] + " " + appointItem.time);
        }
        // Set on every path, even when callView is hidden; it dials the appointing user's phone
        // from record 0 at click time.
        callView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PerformanceItemBinder.callPhone(context, appointItem.record.get(0).user_phone, null);
            }
        });

        // The constellation texts are set on every path, even when their layout is hidden, so a
        // null bride_constellation would print as null followed by the Bride string.
        constellationNameView.setText(appointItem.record.get(0).bride_constellation + ResourceUtil.getStringValue(R.string.Bride));
        constellationDescView.setText(appointItem.record.get(0).kill);
    }
}
