/*
 * Lets the user change the person responsible for a chance record and sends the name, phone and
 * user uuid to the server. The screen opens with the current planner from the intent. The user
 * either types a name and phone or picks a person through SearchDriverActivity, whose choice comes
 * back as a UserHolder event. uuid links the entry to a picked user, and the name watcher clears
 * it as soon as the typed name differs from the stored one. A successful submit posts an
 * OptionalTextBean of "-1" on the event bus and closes the screen.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.PlannerItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.bean.OptionalTextBean;
import app.bean.UserHolder;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import http.HttpRequest;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditPersonLiableActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag that routes the submit response to its branch in onNetworkError.
     */
    public static final String CREATE_INTENTION_TAG = "REQUEST_CREATE_INTENTION";

    public TextView submitView;
    public EditText phoneEdit;
    public EditText nameEdit;
    public ImageView contactIcon;

    /**
     * Identifies the chance whose planner is edited; it forms the first URL part of the submit
     * request.
     */
    public String chanceId;
    public PlannerItem planner;
    /**
     * Uuid of the picked or prefilled user; it is blanked once the name is edited by hand, and it
     * is sent as user_uuid.
     */
    public String uuid;

    /**
     * Name and phone last chosen or entered; the name is also what the watcher compares the field
     * text against.
     */
    public String name;
    public String phone;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_person_liable);
    }

    @Override
    public void onRequestError(String requestTag, int status, String errMsg, BaseHaloBean baseBean) {
        super.onRequestError(requestTag, status, errMsg, baseBean);
    }

    @Override
    public void onNetworkError(String requestTag, int status, String errMsg, BaseHaloBean baseBean) {
        super.onNetworkError(requestTag, status, errMsg, baseBean);
        switch (requestTag) {
            case CREATE_INTENTION_TAG:
                // The dialog shown by submitRequest is closed for both outcomes.
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    // On success other listeners are notified through an OptionalTextBean of "-1"
                    // before the screen closes; on failure the screen stays open with the server's
                    // info text.
                    EventBusHelper.getDefault().post(new OptionalTextBean("-1"));
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
        }

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Event bus delivery must be on for onChangeEvent to receive the picked user.
        setEventBusEnabled(true);
        submitView = (TextView) findViewById(R.id.tv_submit);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        nameEdit = (EditText) findViewById(R.id.et_person_name);
        contactIcon = (ImageView) findViewById(R.id.iv_person_ico);

        nameEdit.requestFocus();

        setCenterTitle("编辑负责人信息");

        topBarBack.setImageResource(R.drawable.nav_btn_close_black);
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra("chance_id");
            planner = (PlannerItem) getIntent().getSerializableExtra("planner");

            // A passed planner prefills the form and keeps its uuid, so submitting it unchanged
            // resends the same person.
            if (planner != null) {
                nameEdit.setText(planner.name);
                phoneEdit.setText(planner.phone);
                name = planner.name;
                phone = planner.phone;
                uuid = planner.uuid;
                // Cursor goes to the end of the prefilled name.
                nameEdit.setSelection(name.length());
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        contactIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Keyboard is hidden before the search screen opens.
                InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                SearchDriverActivity.start(getContext());
            }
        });

        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Current field text replaces the stored values; an empty name or phone stops here
                // with a toast, so no request is sent.
                name = nameEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToastWithoutContext("请输入责任人");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToastWithoutContext("请输入联系方式");
                    return;
                }
                submitRequest();
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text equal to the stored name keeps the uuid; any other text, e.g. one character
                // typed or deleted, blanks it.
                if (s.toString().equals(name)) {
                    return;
                }
                uuid = "";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(UserHolder userHolder) {
        if (userHolder != null && userHolder.user != null) {
            // name is set before setText so the watcher sees the same text and leaves the new uuid
            // in place.
            name = userHolder.user.name;
            phone = userHolder.user.phone;
            uuid = userHolder.user.uuid;
            nameEdit.setText(name);
            phoneEdit.setText(phone);
            nameEdit.setSelection(nameEdit.getText().toString().length());
        }
    }

    private void submitRequest() {
        showTransparentDialog();
        // Request path is built from the chance id followed by "planner", with the three values as
        // parameters.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart(chanceId).addUrlPart("planner");
        params.add("user_name", name);
        params.add("user_phone", phone);
        params.add("user_uuid", uuid);
        params.build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2004)
                .setUrl(AppConfig.URL_CHANCE)
                .setTag(CREATE_INTENTION_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    /**
     * 编辑责任人
     *
     * @param context
     * @param chance_id
     */
    public static void start(Context context, String chance_id, PlannerItem planner) {
        Intent intent = new Intent(context, EditPersonLiableActivity.class);
        intent.putExtra("chance_id", chance_id);
        intent.putExtra("planner", planner);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
