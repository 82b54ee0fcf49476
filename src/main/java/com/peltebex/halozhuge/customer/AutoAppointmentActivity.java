/*
 * Screen for creating a customer self-service store-visit appointment for one chance id. loadData
 * first fetches a saved draft from the chanceId/dress/cache path and, on success, fills in the
 * dress count, suit count and remark. The two pickers over numberOptions then let the user change
 * either count. Submit checks both count labels, asks for confirmation, and sends the counts and
 * remark back to the same path. A successful submit posts a CreateAutoAppointmentData event and
 * opens the share dialog when the response has share data; the activity finishes once sharing
 * ends.
 */
package com.peltebex.halozhuge.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.customer.bean.CreateAutoAppointmentBean;
import com.peltebex.halozhuge.customer.bean.CreateAutoAppointmentData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import java.util.ArrayList;
import java.util.List;

import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * 客户模块 - 创建自助预约页面
 */
public class AutoAppointmentActivity extends HaloBaseShareActivity {

    /**
     * Tag that routes the draft-load response in onNetworkError; REQUEST_DATA_ADD routes the
     * submit response.
     */
    public static final String REQUEST_DATA = "request_data";
    public static final String REQUEST_DATA_ADD = "request_data_add";
    /**
     * Read from the "title" extra in bindViews.
     */
    public String pageTitle;
    public TextView tvSubmit, tvWeddingDress, tvSuit;
    /**
     * Ten picker options: index i has value i+1, and its label is that value followed by the Set
     * string. A picker index therefore maps straight to a count.
     */
    public List<CommonData> numberOptions = new ArrayList<>();
    /**
     * Last picked positions, passed back to the pickers so they reopen on the previous choice.
     * Both start at 0, and a restored draft does not change them.
     */
    public int dressIndex, suitIndex;
    /**
     * Set by the pickers and by a draft loaded from the cache; these are the counts submitted.
     */
    public String dressNum, suitsNum;
    public EditText editRemark;
    /**
     * Sent both as the first URL part and as the chance_id field. It comes from the "chance_id"
     * extra.
     */
    public String chanceId;

    /**
     * Stores title and client_id under the extras "title" and "chance_id", which bindViews reads
     * back.
     */
    public static void launch(Context context, String title, String client_id) {
        Intent intent = new Intent(context, AutoAppointmentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("chance_id", client_id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(pageTitle);
        // Builds ids 0 to 9 with values "1" to "10". For example, id 2 shows "3" followed by the
        // Set string and submits "3".
        numberOptions.add(new CommonData(0L, "1" + ResourceUtil.getStringValue(R.string.Set), "1"));
        numberOptions.add(new CommonData(1L, "2" + ResourceUtil.getStringValue(R.string.Set), "2"));
        numberOptions.add(new CommonData(2L, "3" + ResourceUtil.getStringValue(R.string.Set), "3"));
        numberOptions.add(new CommonData(3L, "4" + ResourceUtil.getStringValue(R.string.Set), "4"));
        numberOptions.add(new CommonData(4L, "5" + ResourceUtil.getStringValue(R.string.Set), "5"));
        numberOptions.add(new CommonData(5L, "6" + ResourceUtil.getStringValue(R.string.Set), "6"));
        numberOptions.add(new CommonData(6L, "7" + ResourceUtil.getStringValue(R.string.Set), "7"));
        numberOptions.add(new CommonData(7L, "8" + ResourceUtil.getStringValue(R.string.Set), "8"));
        numberOptions.add(new CommonData(8L, "9" + ResourceUtil.getStringValue(R.string.Set), "9"));
        numberOptions.add(new CommonData(9L, "10" + ResourceUtil.getStringValue(R.string.Set), "10"));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        editRemark = (EditText) findViewById(R.id.edit_remark);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvWeddingDress = (TextView) findViewById(R.id.tv_wedding_dress);
        tvSuit = (TextView) findViewById(R.id.tv_suit);
        if (getIntent() != null) {
            pageTitle = getIntent().getStringExtra("title");
            chanceId = getIntent().getStringExtra("chance_id");
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        tvWeddingDress.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The picker opens at dressIndex. The chosen index updates the index, the label
                // and dressNum together, so the submitted count always matches what is shown.
                PickerDialogs.showOptionPicker(
                        getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        numberOptions,
                        dressIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                dressIndex = options1;
                                tvWeddingDress.setText(numberOptions.get(options1).getName());
                                dressNum = numberOptions.get(options1).getValue();
                            }
                        },
                        null);
            }
        });
        tvSuit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same flow as the dress picker, but it writes suitIndex, tvSuit and suitsNum.
                PickerDialogs.showOptionPicker(
                        getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        numberOptions,
                        suitIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                suitIndex = options1;
                                tvSuit.setText(numberOptions.get(options1).getName());
                                suitsNum = numberOptions.get(options1).getValue();
                            }
                        },
                        null);
            }
        });
        tvSubmit.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // This checks the displayed text; a count restored from the cache fills
                        // both the text and dressNum/suitsNum.
                        if (TextUtils.isEmpty(tvWeddingDress.getText().toString())) {
                            ToastUtil.showToastWithoutContext("请选择新娘婚纱数量");
                            return;
                        }
                        if (TextUtils.isEmpty(tvSuit.getText().toString())) {
                            ToastUtil.showToastWithoutContext("请选择新郎西服数量");
                            return;
                        }
                        // Nothing is sent until the user confirms; the cancel button only closes
                        // the dialog.
                        new com.afollestad.materialdialogs.MaterialDialog(getActivity(), com.afollestad.materialdialogs.MaterialDialog.getDEFAULT_BEHAVIOR())
                                .title(null, "确定创建客户自助预约到店？")
                                .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                    submitAppointment();
                                    return null;
                                })
                                .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                    dialog.dismiss();
                                    return null;
                                }).show();
                    }
                });
    }

    private void submitAppointment() {
        // The transparent dialog stays up until the REQUEST_DATA_ADD response dismisses it.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // Uses the same chanceId/dress/cache path as loadCache, but with request type 2002 and a
        // body. The body carries both counts, chance_id and the remark exactly as typed; no check
        // is made on the remark.
        entity.addUrlPart(chanceId);
        entity.addUrlPart("dress");
        entity.addUrlPart("cache");
        entity.add("dress_num", dressNum);
        entity.add("suits_num", suitsNum);
        entity.add("chance_id", chanceId);
        entity.add("remark", editRemark.getText().toString());
        entity.build();

        HttpRequest.RequestBuilder2 builder =
                new HttpRequest.RequestBuilder2()
                        .setCallback(this)
                        .setRequestType(2002)
                        .setUrl(AppConfig.marketTravelOrderBaseUrl)
                        .setTag(REQUEST_DATA_ADD)
                        .setBeanClass(CreateAutoAppointmentBean.class)
                        .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state set here is cleared by showContent when the REQUEST_DATA response
        // arrives.
        showLoading();
        loadCache();
    }

    /**
     * Fetches any saved draft for chanceId. The request has only URL parts and no body fields.
     */
    private void loadCache() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.addUrlPart(chanceId);
        entity.addUrlPart("dress");
        entity.addUrlPart("cache");
        entity.build();

        HttpRequest.RequestBuilder2 builder =
                new HttpRequest.RequestBuilder2()
                        .setCallback(this)
                        .setRequestType(2001)
                        .setUrl(AppConfig.marketTravelOrderBaseUrl)
                        .setTag(REQUEST_DATA)
                        .setBeanClass(CreateAutoAppointmentBean.class)
                        .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean baseBean) {
        super.onNetworkError(tag, code, msg, baseBean);
        // Both responses come through this callback and are told apart by tag; only an iRet of "1"
        // is treated as success.
        switch (tag) {
            case REQUEST_DATA:
                // The content is shown even when the draft load fails, so the form stays usable
                // with empty fields.
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    CreateAutoAppointmentBean bean = (CreateAutoAppointmentBean) baseBean;
                    // Each draft field is restored only when it is non-empty. For example, a
                    // dress_num of "2" shows "2套" and sets dressNum to "2", while an empty
                    // suits_num leaves the suit label and suitsNum untouched.
                    if (bean.data != null && bean.data.cache != null) {
                        if (!TextUtils.isEmpty(bean.data.cache.dress_num)) {
                            tvWeddingDress.setText(bean.data.cache.dress_num + "套");
                            dressNum = bean.data.cache.dress_num;
                        }
                        if (!TextUtils.isEmpty(bean.data.cache.suits_num)) {
                            tvSuit.setText(bean.data.cache.suits_num + "套");
                            suitsNum = bean.data.cache.suits_num;
                        }
                        if (!TextUtils.isEmpty(bean.data.cache.remark)) {
                            editRemark.setText(bean.data.cache.remark);
                        }
                    }
                }
                break;
            case REQUEST_DATA_ADD:
                // The dialog is dismissed for both success and failure before the result is
                // checked.
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    CreateAutoAppointmentBean bean = (CreateAutoAppointmentBean) baseBean;
                    // The share dialog opens only when share data is present. Without it the page
                    // stays open, because finish runs only from onShareFinished.
                    if (bean.data != null && bean.data.share != null) {
                        startShare(getContext(), bean.data.share);
                    }
                    // Posted on every successful submit, whether or not sharing follows.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CreateAutoAppointmentData());
                }
                // The server's info message is shown for both success and failure.
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                break;
        }
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auto_appointment);
    }

    /**
     * 启动分享
     */
    public static void startShare(Context context, ShareData shareData) {
        // The cast requires context to be a HaloBaseShareActivity; any other context throws.
        HaloBaseShareActivity activity = (HaloBaseShareActivity) context;
        activity.showShareDialogV2(shareData, 1, 4);
    }

    @Override
    public void onShareFinished() {
        // Closing the page after the share dialog ends completes the create flow.
        super.onShareFinished();
        finish();
    }
}
