/*
 * Form for editing a live session's title plus its share title and share description, prefilled
 * from a CamLiveImageListBean that arrives in the launch intent with the live id. Each text
 * watcher copies its text into liveTitle, shareTitle or shareDesc and re-runs updateSubmitButton,
 * which enables submit only while all three are non-empty. Submitting shows the transparent dialog
 * and sends the three values with the id as a URL part. The reply is handled in onNetworkError
 * under the UPDATE_TITLE_REQUEST tag, where success writes the edits back into the bean and posts
 * CamLiveTitleEditEvent.
 */
package com.peltebex.halozhuge.camusb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListBean;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListData;
import com.peltebex.halozhuge.eventbus.CamLiveTitleEditEvent;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;

/**
 * 编辑标题
 */
public class EditLiveTitleActivity extends HaloBaseHttpAppActivity{
    /**
     * Used both as the request tag in submitTitle and as the case label in onNetworkError; the two
     * must stay the same string for the reply to be handled.
     */
    public static final String UPDATE_TITLE_REQUEST = "REQUEST_UPDATA_TITLE";

    public EditText shareTitleInput;
    public EditText shareDescInput;
    public EditText liveTitleInput;
    public TextView submitView;
    public CamLiveImageListBean imageListBean;
    public String liveTitle;
    public String shareTitle;
    public String shareDesc;
    public String liveId;
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_live_title);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        this.setCenterTitle("编辑标题");
    }

    @Override
    public void bindViews() {
        super.bindViews();

        liveTitleInput = (EditText) findViewById(R.id.et_live_title);
        shareTitleInput = (EditText) findViewById(R.id.et_share_title);
        shareDescInput = (EditText) findViewById(R.id.et_share_desc);
        submitView = (TextView) findViewById(R.id.tv_submit);
        // Read before the bean check, so the id is kept even when no bean was passed.
        liveId = getIntent().getStringExtra("id");
        imageListBean = (CamLiveImageListBean) getIntent().getSerializableExtra("imageListBean");
        // Returning here skips updateSubmitButton, so without a bean or its data the button keeps
        // its layout state until the first text change.
        if (imageListBean == null ||imageListBean.data == null) {
            return;
        }
        liveTitle = imageListBean.data.live_title;
        liveTitleInput.setText(liveTitle);
        ShareData share = imageListBean.data.share;
        // With no share object, shareTitle and shareDesc stay null, so isFormValid is false until
        // both share fields are typed.
        if (share != null) {
            shareTitle = share.h5_title;
            shareDesc = share.h5_desc;
            shareTitleInput.setText(shareTitle);
            shareDescInput.setText(shareDesc);
        }
        // Sets the button from the prefilled values, e.g. all three filled gives the enabled blue
        // background.
        updateSubmitButton();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        liveTitleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept current on each change, so submitTitle and the success path use the latest
                // text instead of reading the views.
                liveTitle = s.toString();
                updateSubmitButton();
            }
        });
        shareTitleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                shareTitle = s.toString();
                updateSubmitButton();
            }
        });
        shareDescInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                shareDesc = s.toString();
                updateSubmitButton();
            }
        });
        submitView.setOnClickListener(new DebouncedClickListener(){

            @Override
            public void onDebouncedClick(View v) {
                submitTitle();
            }
        });
    }

    /**
     * Puts the id under "id" and the bean under "imageListBean", the keys bindViews reads back,
     * and launches through the login-checked navigator.
     */
    public static void start(Context context, String id, CamLiveImageListBean imageListBean) {
        Intent intent = new Intent(context, EditLiveTitleActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("imageListBean", imageListBean);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean response) {
        super.onNetworkError(tag, errorType, message, response);
        // The update response is handled here. Only iRet "1" with a bean and its data present
        // updates the local bean and posts the event. The server's info message is shown in every case.
        switch (tag) {
            case UPDATE_TITLE_REQUEST:
                // Closes the dialog opened by submitTitle.
                dismissTransparentDialog();
                if ("1".equals(response.iRet) && imageListBean != null && imageListBean.data != null) {
                    CamLiveImageListData data = imageListBean.data;
                    data.live_title=liveTitle;
                    ShareData share = data.share;
                    // The share fields are written back only when the bean has a share object,
                    // although the request sent them either way.
                    if (share != null) {
                        share.h5_title = shareTitle;
                        share.h5_desc = shareDesc;
                    }
                    EventBusHelper.getDefault().post(new CamLiveTitleEditEvent(imageListBean));
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                break;
        }
    }

    private void submitTitle() {
        showTransparentDialog();
        // The three values go as named parameters; URL parts are added in the order liveId, then
        // "live".
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("live_title", liveTitle)
                .add("live_share_title", shareTitle)
                .add("live_share_desc", shareDesc)
                .addUrlPart(liveId)
                .addUrlPart("live")
                .build();
        // Request code 2004 and the tag travel with the call; the tag is what onNetworkError
        // switches on.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestCode(2004)
                .setUrl(AppConfig.marketTravelOrderAlt12Url)
                .setTag(UPDATE_TITLE_REQUEST)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void updateSubmitButton() {
        // Background and enabled state change together, so the grey button cannot be tapped.
        if (isFormValid()) {
            submitView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            submitView.setEnabled(true);
        } else {
            submitView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            submitView.setEnabled(false);
        }
    }

    /**
     * 检查所有必填字段是否已填写
     */
    public final boolean isFormValid() {
        // TextUtils.isEmpty treats null and "" as empty but not whitespace, so a title of "  "
        // counts as filled.
        return !TextUtils.isEmpty(liveTitle) &&
                !TextUtils.isEmpty(shareTitle) &&
                !TextUtils.isEmpty(shareDesc);
    }
}
