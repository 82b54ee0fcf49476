/*
 * Edits the text of one matching information entry, saves it, and then tells the detail screen to
 * reload. start passes the entry as a serializable extra, and bindViews fills the editor, shows
 * the keyboard and makes the top-bar Save button submit the text. Replies come back through
 * onNetworkError by tag: REQUEST_ORDER_KEY answers the save, and REQUEST_CREATE_STATUS_KEY answers
 * a status query that is repeated every 3 seconds while the status is "0". Either success posts
 * OrderMatchingChangeEvent and finishes the activity.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.bean.ProposalCreateBean;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingDetailItem;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingStatusBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.bean.OrderMatchingChangeEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import bus.EventBusHelper;
import http.HttpRequest;
import ui.click.DebouncedClickListener;

public class IntelligentOrderMatchingDetailEditActivity extends HaloBaseHttpAppActivity {
    public IntelligentOrderMatchingDetailItem item;
    public static final String REQUEST_CREATE_STATUS_KEY = "request_create_status";
    public static final String REQUEST_ORDER_KEY="REQUEST_ORDER";

    //轮询
    public int pollCount = 0;
    /**
     * Caps the status polling: pollCount counts delayed retries, and polling stops with a timeout
     * toast once the count reaches 100.
     */
    public final int MAX_POLL_COUNT = 100;
    public EditText editText;

    public String chanceId;

    public static void start(Context context, IntelligentOrderMatchingDetailItem item) {
        Intent intent = new Intent(context, IntelligentOrderMatchingDetailEditActivity.class);
        // The entry travels as a serializable extra under "data", which bindViews casts back.
        intent.putExtra("data", item);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onNetworkError(String inter, int type, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(inter, type, error, baseHaloBean);
        switch (inter) {
            case REQUEST_CREATE_STATUS_KEY:

                if ("1".equals(baseHaloBean.iRet)) {
                    ProposalCreateBean bean = (ProposalCreateBean) baseHaloBean;
                    if (bean.data != null) {
                        // Status "1" means done and "0" means still running; any other value, or a
                        // reply without data, counts as a failure. Every case except the running
                        // one ends the loading dialog.
                        if ("1".equals(bean.data.status)) {
                            //成功
                            hideLoadingDialog();
                            EventBusHelper.getDefault().post(new OrderMatchingChangeEvent());
                            finish();
                        } else if ("0".equals(bean.data.status)) {
                            //进行中
                            if (!getActivity().isFinishing()) {
                                // 延迟轮询
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The count is raised before the check, so starting
                                                // from 0 the retries run at counts 1 to 99, and the
                                                // 100th pending reply ends with the timeout toast,
                                                // about 99 × 3 s of waiting plus request time.
                                                pollCount++;
                                                if (pollCount < MAX_POLL_COUNT) {
                                                    requestCreateStatus();
                                                } else {
                                                    //超时！
                                                    hideLoadingDialog();
                                                    ToastUtil.showToastWithoutContext("合成超时，请稍后再试～");
                                                }
                                            }
                                        });
                                    }
                                }, 3000);
                            }
                        } else {
                            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "合成失败，请稍后再试～");
                            hideLoadingDialog();
                        }
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                        hideLoadingDialog();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideLoadingDialog();
                }
                break;
            // A save reply: success closes the transparent dialog opened by submit, posts the
            // change event so the detail list reloads, and finishes.
            case REQUEST_ORDER_KEY:
                if ("1".equals(baseHaloBean.iRet)) {
                    dismissTransparentDialog();
                    EventBusHelper.getDefault().post(new OrderMatchingChangeEvent());
                    finish();
                } else {
                    hideLoadingDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    private void requestCreateStatus() {
        // The status path is chanceId then status; chanceId is a field of this activity, separate
        // from the entry's chance_id that submit uses.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().addUrlPart(chanceId).addUrlPart("status").build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketHotelProposalUrl)
                .setTag(REQUEST_CREATE_STATUS_KEY)
                .setBeanClass(ProposalCreateBean.class)
                .setParams(requestParamsEntity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        if (getIntent()!=null){
            // The entry is read before any view uses it, because setCenterTitle and setText below
            // dereference it.
            item=(IntelligentOrderMatchingDetailItem) getIntent().getSerializableExtra("data");
        }
        editText = (EditText) findViewById(R.id.edit);
        setCenterTitle("编辑 - " + item.type_title);
        editText.setText(item.content);
        // Puts the cursor after the last character so typing continues the existing text; content
        // must not be null here.
        editText.setSelection(item.content.length());
        focusAndShowKeyboard();
        topBarRightTitle.setText("保存");
        topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before submit so that it does not stay over the screen
                // while the request runs and the activity finishes.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                //调用保存
                submit();
            }
        });
    }

    private void submit(){
        showTransparentDialog();
        // The entry's chance_id and id form the path chance_id, information, id, and the current
        // editor text is sent as content; the reply is handled under REQUEST_ORDER_KEY.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().addUrlPart(item.chance_id).addUrlPart("information").addUrlPart(item.id)
                .add("content", editText.getText().toString())
                .build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2004)
                .setUrl(AppConfig.marketTravelOrderAlt11Url)
                .setTag(REQUEST_ORDER_KEY)
                .setBeanClass(IntelligentOrderMatchingStatusBean.class)
                .setParams(requestParamsEntity);

        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * Makes the editor focusable and focused at once, then asks for the keyboard 500 ms later,
     * because showSoftInput only takes effect on a view that has focus in an attached, focused
     * window, which may not be ready while bindViews runs.
     */
    public final void focusAndShowKeyboard() {
        // 确保 EditText 获取焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // 延迟弹出软键盘
        new Handler().postDelayed(() -> {
            getActivity().runOnUiThread(() -> {
                InputMethodManager imm = (InputMethodManager)
                        editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            });
        }, 500);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_intelligent_order_matching_detail_edit);
    }
}
