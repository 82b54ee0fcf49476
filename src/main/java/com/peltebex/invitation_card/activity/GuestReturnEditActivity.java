/*
 * Lets a guest type a reply to one invitation and send it to the attend-reply endpoint. initViews
 * reads the invitation id that start put in the launching intent and disables the submit button,
 * and a text watcher then enables the button and swaps its background while the field holds any
 * text. A submit click goes through submitReturn, which validates and builds parameters via
 * buildParams, shows a loading dialog and sends a request tagged REQUEST_COMMIT_RETURN. The two
 * request callbacks react only to that tag.
 */
package com.peltebex.invitation_card.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.toast.ToastUtil;
import com.peltebex.haloui.view.HLEditText;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.invitation_card.bean.FeedBackBean;
import http.HttpRequest;
import ui.click.DebouncedClickListener;

/**
 * 宾客回执编辑
 */

public class GuestReturnEditActivity extends HaloBaseHttpAppActivity {

    /**
     * Filled from the "invitationId" extra in initViews and sent as the "id" parameter; it stays
     * null if the intent has no such extra.
     */
    public String invitationId;
    public ImageView backButton;
    public HLEditText contentEdit;
    public TextView commitButton;//提交按钮

    /**
     * Tag set on the submit request; both response callbacks compare against it so they ignore
     * other requests handled by the base activity.
     */
    public static final String REQUEST_COMMIT_RETURN = "commit_return";

    @Override
    public void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.hl_activity_guest_return_edit);
    }

    @Override
    public void initViews() {
        super.initViews();
        backButton = (ImageView) findViewById(R.id.iv_back);
        contentEdit = (HLEditText) findViewById(R.id.et_content);
        commitButton = (TextView) findViewById(R.id.btn_confirm_commit);
        // Starts disabled because the field is empty; only the text watcher and the success branch
        // of onRequestError enable it.
        commitButton.setEnabled(false);

        if (getIntent() != null){
            invitationId = getIntent().getStringExtra("invitationId");
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as non-empty here, so typing "  " enables the
                // button, but buildParams trims it to "" and refuses to submit.
                if (!TextUtils.isEmpty(s.toString())){
                    commitButton.setEnabled(true);
                    commitButton.setBackground(getActivityContext()
                            .getDrawable(R.drawable.btn_fc5397_f73069_bg_c22dp));
                }else {
                    commitButton.setEnabled(false);
                    commitButton.setBackground(getActivityContext()
                            .getDrawable(R.drawable.btn_c2c5d2_bg_c22));
                }
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so leading and trailing spaces are not sent; buildParams repeats the
                // same trim for its check.
                String content = contentEdit.getText().toString().trim();
                submitReturn(content);
            }
        });
    }

    /**
     * The extra key written here must match the one read in initViews.
     */
    public static void start(Activity activity, String invitationId){
        Intent intent = new Intent(activity, GuestReturnEditActivity.class);
        intent.putExtra("invitationId", invitationId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onRequestFailed(String tag, int requestCode, String msg, BaseHaloBean bean) {
        super.onRequestFailed(tag, requestCode, msg, bean);
        // Calls equals on tag, so a null tag from the base class would throw here.
        if (tag.equals(REQUEST_COMMIT_RETURN)){
            dismissProgressDialog();
            // Shows the server message only when a response body was parsed and its iRet is
            // anything other than "1".
            if (bean != null && !bean.iRet.equals("1")){
                ToastUtil.showToastMsg(getActivityContext(), bean.info);
            }
        }
    }

    //提交回执的返回结果
    @Override
    public void onRequestError(String tag, int requestCode, String msg, BaseHaloBean bean) {
        super.onRequestError(tag, requestCode, msg, bean);
        if (tag.equals(REQUEST_COMMIT_RETURN)){
            dismissProgressDialog();
            // An iRet of "1" is handled as success: the message is shown and the field cleared,
            // and clearing the text also runs the text watcher, which disables the button and sets
            // the grey background before the next line enables it again.
            if (bean.iRet.equals("1")){
                ToastUtil.showToastMsg(getActivityContext(), bean.info);
                contentEdit.setText("");
                commitButton.setEnabled(true);
            }else {
                ToastUtil.showToastMsg(getActivityContext(), bean.info);
            }
        }
    }

    //构建参数
    public final HLRequestParamsEntity buildParams(String content){
        // Returns null after showing a toast when the trimmed field text is empty; otherwise adds
        // "content" and "id" and returns the built entity.
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())){
            ToastUtil.showToastMsg(getActivityContext(), "填写内容后才能提交哦");
            return null;
        }
        entity.add("content", contentEdit.getText().toString().trim());
        entity.add("id", invitationId);
        return entity.build();
    }

    public final void submitReturn(String content){
        // A null entity means validation already showed its toast, so no dialog is shown and no
        // request is sent.
        HLRequestParamsEntity entity = buildParams(content);
        if (entity == null){
            return;
        }
        // Shown before sending; both callbacks dismiss it when the tag matches.
        showLoadingDialog();
        // The listener is this activity, so the parsed FeedBackBean comes back through
        // onRequestFailed or onRequestError.
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(InvitationConfig.attendReplyUrl)
                .setTag(REQUEST_COMMIT_RETURN)
                .setBeanClass(FeedBackBean.class)
                .setParams(entity);
        RequestSender.sendRequest(getRequestContext(), requestBuilder);
    }
}
