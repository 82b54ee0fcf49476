/*
 * Collects a rejection reason for an item awaiting approval and submits it to the server. The
 * three static launchers put the item id and mode extras on an intent, and initLayout reads them
 * back into fields. The view-setup methods then use those fields to pick which inputs show: a
 * free-text reason box, a delivery-time picker driven by chooseBean, or a yes/no "perfunctory
 * submit" picker for video items that are not planner work and have no url. The submit button
 * checks whichever input is showing, copies it into reason, and builds request params whose shape
 * depends on fromType and url. A success response tagged REQUEST_SUBMIT_DATA posts a
 * FlagBean(false) event and closes the screen.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.RejectTimeForDeliveryChooseBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.bean.FlagBean;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import bus.EventBusHelper;
import http.HttpRequest;
import app.util2.KeyboardUtil;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.util.ResourceUtil;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 执行 待审批选择拒绝原因页面
 */

public class ExecuteApproveRejectEditActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag attached to the submit request; onRequestSuccess matches the returned tag against it to
     * route the response.
     */
    public static final String REQUEST_SUBMIT_DATA = "REQUEST_EXECUTE_APPROVE_SUBMIT_DATA";
    public EditText reasonEdit;
    public String id;
    public LinearLayout rejectReasonLayout;
    public TextView descView;
    public LinearLayout deliveryTimeLayout;
    public TextView deliveryTimeView;
    public EditText deliveryEdit;


    /**
     * Picker entries built in initView from chooseBean.delivery_list, one per item, with the list
     * position as the id; stays empty when the delivery list is not shown.
     */
    public List<CommonData> deliveryOptions = new ArrayList<>();
    /**
     * Filled with exactly two entries only when afterInitViews shows the perfunctory row;
     * otherwise it stays empty.
     */
    public List<CommonData> perfunctoryOptions = new ArrayList<>();
    /**
     * Value of the chosen delivery item, sent as delivery_hour; null until an item is marked
     * selected in the bean or picked in the dialog.
     */
    public String deliveryHour;
    public RejectTimeForDeliveryChooseBean chooseBean;
    public String reason;
    public String isVideo;
    public String isPlanner;
    public String fromType;
    /**
     * Holds "0" or "1" once the perfunctory picker is used; while it is empty, submit is blocked
     * for video, non-planner items with no url.
     */
    public String isPerfunctorySubmit;
    public LinearLayout perfunctoryLayout;
    public TextView perfunctoryView;
    /**
     * When non-empty, submit posts to this url with id/handle/review path parts instead of the
     * default endpoint; submit overwrites it with AppConfig.marketContentUrl in the
     * marketing-video mode.
     */
    public String url;

    /**
     * Launches with only id and from_type, so chooseBean, is_video, is_planner and url all read
     * back as null.
     */
    public static void startFromType(Context c, String id, String fromType) {
        Intent intent = new Intent(c, ExecuteApproveRejectEditActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("from_type", fromType);
        ActivityNavigator.startLoginCheckedActivity(c, intent, true);
    }

    /**
     * Launches without a url, so submit falls back to AppConfig.marketWorkHandleReviewV3Url and
     * sends the full parameter set, including delivery and perfunctory fields.
     */
    public static void start(Context c, String id, RejectTimeForDeliveryChooseBean chooseBean, String is_video, String is_planner) {
        Intent intent = new Intent(c, ExecuteApproveRejectEditActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("is_video", is_video);
        intent.putExtra("is_planner", is_planner);
        intent.putExtra("chooseBean", chooseBean);
        ActivityNavigator.startLoginCheckedActivity(c, intent, true);
    }

    /**
     * Same as start but passes a url, which routes submit to that url and also keeps the
     * perfunctory row hidden.
     */
    public static void startWithUrl(Context c, String id, RejectTimeForDeliveryChooseBean chooseBean, String is_video, String is_planner, String url) {
        Intent intent = new Intent(c, ExecuteApproveRejectEditActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("is_video", is_video);
        intent.putExtra("is_planner", is_planner);
        intent.putExtra("url", url);
        intent.putExtra("chooseBean", chooseBean);
        ActivityNavigator.startLoginCheckedActivity(c, intent, true);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_execute_apporve_reject_edit);


        // Extras a launcher did not set come back null; later checks use "1".equals and TextUtils,
        // so null simply means "not set".
        this.id = this.getIntent().getStringExtra("id");
        this.isVideo = this.getIntent().getStringExtra("is_video");
        this.isPlanner = this.getIntent().getStringExtra("is_planner");
        this.url = this.getIntent().getStringExtra("url");
        this.fromType = this.getIntent().getStringExtra("from_type");
        // Null when launched through startFromType; initView and submit both check for null before
        // reading it.
        this.chooseBean = (RejectTimeForDeliveryChooseBean) this.getIntent().getSerializableExtra("chooseBean");
    }

    @Override
    public void onRequestSuccess(String url, int id, String msg, BaseHaloBean data) {
        super.onRequestSuccess(url, id, msg, data);
        // The url parameter here is the request tag, and it shadows the url field.
        switch (url) {
            case REQUEST_SUBMIT_DATA:
                // Dismisses the overlay shown by submit before the result code is checked, so it
                // closes on failure too.
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    ToastUtil.showToastWithoutContext("提交成功");
                    // Notifies event-bus subscribers before the screen finishes; on a non-"1" iRet
                    // the screen stays open with the server message.
                    EventBusHelper.getInstance().post(new FlagBean(false));
                    this.finish();
                } else {
                    ToastUtil.showToastWithoutContext(data.info);
                }
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Hides the keyboard 500 ms later through a handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                KeyboardUtil.hideKeyboard(reasonEdit);
            }
        }, 500);
    }

    @Override
    public void afterInitViews() {
        super.afterInitViews();

        // Marketing-video mode hides every input but rejectReasonLayout, and submit reads
        // deliveryEdit in this mode.
        if (TextUtils.equals(fromType, "NewMarketingVideoDetailActivity")) {
            perfunctoryLayout.setVisibility(View.GONE);
            reasonEdit.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            deliveryTimeLayout.setVisibility(View.GONE);
            rejectReasonLayout.setVisibility(View.VISIBLE);
        } else {
            // Same condition that submit uses to demand a perfunctory choice. For example, isVideo
            // "1", isPlanner null and no url show the row; isPlanner "1" hides it.
            if ("1".equals(isVideo) && !"1".equals(isPlanner) && TextUtils.isEmpty(url)) {
                perfunctoryLayout.setVisibility(View.VISIBLE);
                perfunctoryOptions.clear();
                //非策划且是视频时才展示
                perfunctoryOptions.add(new CommonData(0, "否", "0"));
                // Names are the labels shown in the picker, and values "0"/"1" are what is sent as
                // is_perfunctory_submit.
                perfunctoryOptions.add(new CommonData(1, "是", "1"));
            } else {
                perfunctoryLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Every view field is bound here; afterInitViews, the listeners and onDestroy all
        // dereference them.
        this.reasonEdit = (EditText) this.findViewById(R.id.et_main);
        this.rejectReasonLayout = (LinearLayout) this.findViewById(R.id.ll_reject_reason);
        this.descView = (TextView) this.findViewById(R.id.tv_desc);
        this.deliveryTimeLayout = (LinearLayout) this.findViewById(R.id.ll_time_for_delivery);
        this.deliveryTimeView = (TextView) this.findViewById(R.id.tv_time_for_delivery);
        this.deliveryEdit = (EditText) this.findViewById(R.id.et_time_for_delivery);
        this.perfunctoryLayout = (LinearLayout) this.findViewById(R.id.ll_is_perfunctory_submit);
        this.perfunctoryView = (TextView) this.findViewById(R.id.tv_is_perfunctory_submit);

        this.topBarCenterTitle.setText(R.string.Reasons_for_rejection);
        this.topBarRightTitle.setText(R.string.Submit);
        this.topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a0C8EFF));
        this.topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);

        // Delivery mode needs chooseBean set by initLayout and its is_show_delivery_list equal to
        // "1"; otherwise only the free-text reason box shows.
        if (this.chooseBean != null && "1".equals(this.chooseBean.is_show_delivery_list)) {
            this.reasonEdit.setVisibility(View.GONE);
            this.rejectReasonLayout.setVisibility(View.VISIBLE);
            this.descView.setText(this.chooseBean.tip_text);

            this.deliveryOptions.clear();
            // Each item marked is_selected "1" presets the label and deliveryHour, so if two are
            // marked, the later one wins.
            for (int i = 0; i < this.chooseBean.delivery_list.size(); ++i) {
                RejectTimeForDeliveryChooseBean.DeliveryListItem item = this.chooseBean.delivery_list.get(i);
                if ("1".equals(item.is_selected)) {
                    this.deliveryHour = item.value;
                    this.deliveryTimeView.setText(item.title);
                }
                this.deliveryOptions.add(new CommonData((long) i,
                        item.title,
                        item.value));
            }
            this.deliveryTimeLayout.setOnClickListener(new DebouncedClickListener() {
                public void onDebouncedClick(View v) {
                    KeyboardUtil.hideSoftInput(deliveryEdit);
                    // Preselects the row whose name equals the displayed label; with no match,
                    // such as an empty label, the picker opens on row 0.
                    int checkedPosition = 0;
                    Iterator iterator = deliveryOptions.iterator();
                    while (iterator.hasNext()) {
                        CommonData next = (CommonData) iterator.next();
                        if (next.getName().equals(deliveryTimeView.getText().toString())) {
                            checkedPosition = deliveryOptions.indexOf(next);
                            break;
                        }
                    }
                    PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", deliveryOptions, checkedPosition, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // options1 is the picked row index into deliveryOptions; label and
                            // value are updated together so the text and delivery_hour stay in
                            // step.
                            deliveryTimeView.setText(deliveryOptions.get(options1).getName());
                            deliveryHour = deliveryOptions.get(options1).getValue();
                        }
                    }, null);

                }
            });

        } else {
            this.reasonEdit.setVisibility(View.VISIBLE);
            this.rejectReasonLayout.setVisibility(View.GONE);
        }
        this.topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            public void onDebouncedClick(View v) {

                // The perfunctory check runs before any reason check, so a missing choice is
                // reported first.
                if (TextUtils.isEmpty(url) && "1".equals(isVideo) && !"1".equals(isPlanner) && TextUtils.isEmpty(isPerfunctorySubmit)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select) + "是否敷衍提交");
                    return;
                }

                // Chooses the input the reason comes from: deliveryEdit in delivery mode or
                // marketing-video mode, otherwise reasonEdit; an empty input stops submit with a
                // prompt.
                if (chooseBean == null || !"1".equals(chooseBean.is_show_delivery_list)) {
                    if (TextUtils.equals(fromType, "NewMarketingVideoDetailActivity")) {
                        if (TextUtils.isEmpty(deliveryEdit.getText().toString())) {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_enter) + ResourceUtil.getStringValue(R.string.Reasons_for_rejection));
                            return;
                        }
                        reason = deliveryEdit.getText().toString();
                        KeyboardUtil.hideSoftInput(deliveryEdit);
                    } else {
                        if (TextUtils.isEmpty(reasonEdit.getText().toString())) {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_enter) + ResourceUtil.getStringValue(R.string.Reasons_for_rejection));
                            return;
                        }
                        reason = reasonEdit.getText().toString();
                        KeyboardUtil.hideSoftInput(reasonEdit);
                    }
                } else {
                    if (TextUtils.isEmpty(deliveryEdit.getText().toString())) {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_enter) + ResourceUtil.getStringValue(R.string.Reasons_for_rejection));
                        return;
                    }
                    reason = deliveryEdit.getText().toString();
                    KeyboardUtil.hideSoftInput(deliveryEdit);
                }
                // The overlay stays up until onRequestSuccess dismisses it.
                showTransparentDialog();
                HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
                // Three parameter shapes: marketing video sends status "-1" with remark; a given
                // url sends status "0" with reason; the default sends status "0" plus delivery and
                // perfunctory fields.
                if (TextUtils.equals(fromType, "NewMarketingVideoDetailActivity")) {
                    url = AppConfig.marketContentUrl;
                    entity.addUrlPart(id).addUrlPart("handle").addUrlPart("review")
                            .add("id", id).add("status", "-1").add("remark", reason);
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        entity.addUrlPart(id).addUrlPart("handle").addUrlPart("review")
                                .add("id", id).add("status", "0").add("reason", reason);
                    } else {
                        // deliveryHour and isPerfunctorySubmit may be null here when delivery mode
                        // is off or the perfunctory row is hidden.
                        entity.add("id", id).add("status", "0").add("reason", reason).add("delivery_hour", deliveryHour).add("delivery_title", deliveryTimeView.getText().toString()).add("is_perfunctory_submit", isPerfunctorySubmit);
                    }
                }
                // An empty url selects AppConfig.marketWorkHandleReviewV3Url; in marketing-video
                // mode url was just set, so that value is used.
                HttpRequest.RequestBuilder b = new HttpRequest.RequestBuilder().setCallback(ExecuteApproveRejectEditActivity.this).setMethod(2002).setUrl(TextUtils.isEmpty(url) ? AppConfig.marketWorkHandleReviewV3Url : url).setTag(REQUEST_SUBMIT_DATA).setResultClass(BaseHaloBean.class).setParams(entity);
                ApiRequestHelper.sendZhugeAltRequest(ExecuteApproveRejectEditActivity.this.getContext(), b);
            }
        });
    }


    @Override
    public void initListener() {
        super.initListener();

        // Same preselect-by-label logic as the delivery picker, applied to the two perfunctory
        // options.
        perfunctoryLayout.setOnClickListener(new DebouncedClickListener() {
            public void onDebouncedClick(View v) {
                KeyboardUtil.hideSoftInput(deliveryEdit);
                int checkedPosition = 0;
                Iterator iterator = perfunctoryOptions.iterator();
                while (iterator.hasNext()) {
                    CommonData next = (CommonData) iterator.next();
                    if (next.getName().equals(perfunctoryView.getText().toString())) {
                        checkedPosition = perfunctoryOptions.indexOf(next);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", perfunctoryOptions, checkedPosition, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        perfunctoryView.setText(perfunctoryOptions.get(options1).getName());
                        // Storing the value here clears the submit-time block on a missing
                        // perfunctory choice.
                        isPerfunctorySubmit = perfunctoryOptions.get(options1).getValue();
                    }
                }, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard for both edit boxes as the screen is torn down.
        KeyboardUtil.hideSoftInput(reasonEdit);
        KeyboardUtil.hideSoftInput(deliveryEdit);
    }

}
