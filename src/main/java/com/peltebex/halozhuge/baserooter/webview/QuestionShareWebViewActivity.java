/*
 * Shows a questionnaire page in the shared web view screen and, when launched with status "1",
 * adds a confirm button that withdraws the questionnaire. The flow starts in launch, which packs
 * the URL, title, share data, status and id into the intent. bindViews then reads status and id
 * back and wires the button to a confirmation dialog. Confirming sends a request tagged
 * REQUEST_QUESTION_DATA, and its reply is handled in onNetworkError. There an iRet of "1" hides
 * the button and posts a list refresh event, and any other value toasts the info text.
 */
package com.peltebex.halozhuge.baserooter.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import com.afollestad.materialdialogs.MaterialDialog;
import app.bean.QuestionListRefreshEvent;
import http.HttpRequest;
import app.toast.ToastUtil;
import app.view.ViewFinder;

/**
 * 问卷链接
 */
public class QuestionShareWebViewActivity extends ShareWebViewActivity {
    /**
     * Tag that routes the withdraw reply into the onNetworkError switch.
     */
    public static final String REQUEST_QUESTION_DATA = "REQUEST_QUESTION_DATA";
    public String status;
    public String questionId;
    public TextView confirmButton;

    /**
     * The context must be an Activity, since it is cast to apply the slide transition after the
     * screen is started.
     */
    public static void launch(Context context, String url, String title, ShareData shareData, String status, String id) {
        Intent intent = new Intent(context, QuestionShareWebViewActivity.class);
        intent.putExtra(WEB_SITE, url);
        intent.putExtra(WEBSITE_TITLE, title);
        intent.putExtra(HAS_ACTION_BAR, 1);
        intent.putExtra("status", status);
        intent.putExtra("id", id);
        intent.putExtra("shareData", shareData);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right,
                R.anim.slide_out_to_left);
    }

    @Override
    public void onNetworkError(String tag, final int iReqType, String errorMsg, BaseHaloBean networkError) {
        super.onNetworkError(tag, iReqType, errorMsg, networkError);
        switch (tag) {
            case REQUEST_QUESTION_DATA:
                // Closes the dialog opened by requestQuestionData before either outcome is shown.
                dismissTransparentDialog();
                // An iRet of "1" counts as done here, so the button is hidden and the withdraw
                // cannot be tapped again.
                if ("1".equals(networkError.iRet)) {
                    confirmButton.setVisibility(View.GONE);
                    //刷新列表
                    EventBusHelper.getDefault().post(new QuestionListRefreshEvent());
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), networkError.info);
                }
                break;
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        confirmButton = ViewFinder.findView(rootView, R.id.tv_confirm);
        if (getIntent() != null) {
            status = getIntent().getStringExtra("status");
            questionId = getIntent().getStringExtra("id");
        }
        // Only status "1" shows the button; any other value or a missing extra leaves the button
        // as the layout defines it.
        if ("1".equals(status)) {
            confirmButton.setVisibility(View.VISIBLE);

            confirmButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Each lambda returns null to satisfy the Kotlin dialog callback's return
                    // type.
                    new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "确定撤回问卷?").positiveButton(null, "确认", dialog -> {
                        requestQuestionData();
                        return null;
                    }).negativeButton(null, "取消",
                            dialog -> {
                                dialog.dismiss();
                                return null;
                            }).show();
                }
            });
        }
    }

    private void requestQuestionData() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", questionId)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder().listener(this).requestMethod(2002).url(AppConfig.marketTravelOrderResetQuestionUrl).tag(REQUEST_QUESTION_DATA).responseClass(BaseHaloBean.class).params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }
}
