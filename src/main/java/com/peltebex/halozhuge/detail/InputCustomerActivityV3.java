/*
 * Runs the customer-lead entry screen: customer contact and name, an entry channel, and then a
 * hotel, referral details or a receiver, depending on the channel. loadData asks the server for
 * the receiver list, and the answer sets performUserFlag, which later decides whether the receiver
 * row appears and whether it is required. The channel picker switches which sections are visible
 * and resets every dependent field. Hotel and receiver choices come back from search screens as
 * EventBus events. Submit checks the fields in a fixed order, posts the lead, and on success opens
 * the detail screen and finishes.
 */
package com.peltebex.halozhuge.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.bean.InputCustomerBean;
import com.peltebex.halozhuge.detail.bean.PerformUserBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.CollectionUtils;
import app.util2.PhoneValidator;
import app.toast.ToastUtil;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.UserInfoStore;
import app.bean.FilterSelectedEvent;
import app.bean.UserSelectEvent;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the form state in public fields shared by the view listeners, the two event subscribers
 * and the request builder, so any field reset by one listener is seen by all of them.
 */
public class InputCustomerActivityV3 extends HaloBaseHttpAppActivity {
    /* 接待人requestTag */
    public static final String REQUEST_SALE_CHANCE_EXPO_USER = "request_sale_chance_expo_user";
    /** 录入意向 */
    public static final String REQUEST_CREATE_INTENTION = "REQUEST_CREATE_INTENTION";
    public TextView submitButton;
    public EditText customerPhoneEdit;
    public TextView hotelSelectText;
    public AutoCompleteTextView hotelSaleView;
    public EditText hotelSaleEdit;
    public EditText introducerEdit;
    public TextView fromText;
    public EditText fromCustomerEdit;
    public EditText fromPhoneEdit;
    public EditText remarkEdit;
    public EditText customerNameEdit;
    /**
     * Holds "1" for referral yes, "0" for no, and null or "" while nothing is chosen; it is
     * cleared to "" on every channel pick, so the referral question must be answered again.
     */
    public String fromType;// 选择介绍客户信息
    public LinearLayout hotelLayout;
    public LinearLayout fromLayout;
    public LinearLayout fromSelectLayout;
    /**
     * Index into channelOptions, passed back to the picker so it opens on the last choice.
     */
    public int channelIndex;
    /**
     * Takes one of "0", "1", "hunbohui" or "2" from channelOptions; it stays null until a channel
     * is picked, which the submit check rejects before the switch in requestCreateIntention runs
     * on it.
     */
    public String channel;// 录入渠道
    /**
     * Index into fromOptions used to preselect the referral picker; it is reset to 0 on channel
     * change.
     */
    public int fromIndex;
    public String hotelId;// 酒店id
    public String hotelName;// 酒店名称
    public LinearLayout receiverLayout;
    public TextView receiverText;
    /**
     * Set only from a UserSelectEvent of type "0", and sent as receiver_user_uuid only when
     * non-empty.
     */
    public String receiverUuid;// 接待人UUID
    public String phoneFromIntent;// 从跟进页面拿到的手机号
    /**
     * Stays null if the receiver request never succeeds; every check compares it with "1", so null
     * acts like "0".
     */
    public String performUserFlag;// 1显示接待人选择框，0不显示
    public TextView channelText;
    /**
     * Created only when a hotel event arrives with an empty id, which is why the focus listener
     * checks it for null.
     */
    public ArrayAdapter<String> hotelSaleAdapter;
    /**
     * hotelSaleNames backs the adapter and hotelSaleIds is read by the same position in
     * onItemClick, so the two lists must stay the same length and order.
     */
    public List<String> hotelSaleNames = new ArrayList<>();
    public List<String> hotelSaleIds = new ArrayList<>();
    public List<CommonData> fromOptions = new ArrayList<>();
    public List<CommonData> channelOptions = new ArrayList<>();

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_customer_v3);
    }

    @Override
    public void onRequestError(String requestTag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestError(requestTag, requestCode, msg, baseHaloBean);
    }

    @Override
    public void onRequestSuccess(String requestTag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(requestTag, requestCode, msg, baseHaloBean);
        switch (requestTag) {
            // 接待人列表
            case REQUEST_SALE_CHANCE_EXPO_USER:
                // Ends the loading state started in loadData.
                showContent();
                // The flag is "1" only when iRet is "1" and data.list has at least one entry; for
                // example, an empty list gives "0" and hides the receiver row.
                if ("1".equals(baseHaloBean.iRet)) {
                    PerformUserBean performUserBean = (PerformUserBean) baseHaloBean;
                    if (performUserBean.data != null && !CollectionUtils.isEmpty(performUserBean.data.list)) {
                        performUserFlag = "1";
                    } else {
                        performUserFlag = "0";
                    }
                }
                break;
            case REQUEST_CREATE_INTENTION:
                // Closes the dialog opened at the start of requestCreateIntention, on both the
                // success and the failure branch.
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    InputCustomerBean inputCustomerBean = (InputCustomerBean) baseHaloBean;
                    if (inputCustomerBean.data != null) {
                        String transfer = "";
                        // transfer becomes "1" only for the hunbohui channel while the receiver
                        // row is in use; every other case passes "".
                        if ("hunbohui".equals(channel) && "1".equals(performUserFlag)) {
                            transfer = "1";
                        }
                        // 直接跳转录入意向成功详情页
                        InstanceDetailActivity.startWithCollection(getContext(), inputCustomerBean.data.chance_id, "0", transfer);
                        // Finishing removes this form, so pressing back from the detail screen
                        // does not return to an already-submitted lead.
                        finish();
                    }
                } else {
                    // On a non-"1" iRet the server's info text is shown and the form stays filled,
                    // so the user can retry.
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;

        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading view stays up until the receiver-list response reaches onRequestSuccess.
        showLoading();
        // 请求接待人列表
        requestPerformUsers();
    }


    /**
     * 接待人列表
     */
    public final void requestPerformUsers() {
        // The list request carries no parameters, so the entity is built right away, unlike the
        // create request, which adds fields first.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketSaleChanceExpoUserUrl)
                .setTag(REQUEST_SALE_CHANCE_EXPO_USER)
                .setResponseClass(PerformUserBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder2);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("客资录入");
        // Without this, onChangeEvent and onEvent would never receive the hotel and receiver
        // events.
        setEventBusEnabled(true);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        customerPhoneEdit = (EditText) findViewById(R.id.et_customer_phone);
        hotelSelectText = (TextView) findViewById(R.id.tv_select_hotel);
        hotelSaleView = (AutoCompleteTextView) findViewById(R.id.et_hotel_sale);
        hotelSaleEdit = (EditText) findViewById(R.id.et_phone);
        introducerEdit = (EditText) findViewById(R.id.et_BD);
        fromText = (TextView) findViewById(R.id.tv_select_from);
        fromLayout = (LinearLayout) findViewById(R.id.ll_from_customer);
        fromCustomerEdit = (EditText) findViewById(R.id.et_from_customer);
        fromPhoneEdit = (EditText) findViewById(R.id.et_from_phone);
        remarkEdit = (EditText) findViewById(R.id.edit_remark);
        customerNameEdit = (EditText) findViewById(R.id.et_customer_name);
        hotelLayout = (LinearLayout) findViewById(R.id.ll_select_hotel);
        fromSelectLayout = (LinearLayout) findViewById(R.id.ll_select_from);
        channelText = (TextView) findViewById(R.id.tv_select_channel);
        receiverLayout = (LinearLayout) findViewById(R.id.ll_receiver);
        receiverText = (TextView) findViewById(R.id.tv_receiver);
        // 从跟进意向中带入手机号
        if (getIntent() != null) {
            // The extra is set by launch and may be null; TextView.setText treats null as empty
            // text.
            phoneFromIntent = getIntent().getStringExtra("phone");
            customerPhoneEdit.setText(phoneFromIntent);
        }
        // 介绍人不能修改
        introducerEdit.setEnabled(false);
        // 填写当前用户名称
        if (UserInfoStore.getUserInfo(this) != null) {
            UserBean userBean = UserInfoStore.getUserInfo(this);
            introducerEdit.setText(userBean.name);
        }
        // 录入
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 客户手机号不能为空
                if (TextUtils.isEmpty(customerPhoneEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入客户手机号/微信号");
                    return;
                }
                // 客户姓名不能为空
                if (TextUtils.isEmpty(customerNameEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入客户姓名");
                    return;
                }
                // 录入渠道不能为空
                if (TextUtils.isEmpty(channel)) {
                    ToastUtil.showToastWithoutContext("请选择录入渠道");
                    return;
                }
                // 选择酒店录入时，酒店不能为空
                if ("1".equals(channel) && TextUtils.isEmpty(hotelSelectText.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择酒店");
                    return;
                }
                // 选择scrm录入或者是否转介绍为是时，介绍人客户id或者手机号不能为空
                if ("0".equals(channel) || "1".equals(fromType)) {
                    if (TextUtils.isEmpty(fromCustomerEdit.getText().toString())
                            && TextUtils.isEmpty(fromPhoneEdit.getText().toString())) {
                        ToastUtil.showToastWithoutContext("请输入介绍人客户ID或者是手机号");
                        return;
                    }
                }
                // Only the hotel and other channels show the referral picker, so only they require
                // an answer; SCRM and hunbohui skip this check.
                if ("1".equals(channel) || "2".equals(channel)) {
                    // 转介绍不能为空，一开始没有默认选项，所以不能为空
                    if (TextUtils.isEmpty(fromType)) {
                        ToastUtil.showToastWithoutContext("请选择是否转介绍");
                        return;
                    }
                }
                // 录入渠道是婚博会且按照接待人规则展示时，接待人不能为空
                if ("hunbohui".equals(channel) && "1".equals(performUserFlag) && TextUtils.isEmpty(receiverText.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择接待人");
                    return;
                }
                // 录入人不能为空
                if (TextUtils.isEmpty(introducerEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入录入人");
                    return;
                }
                // 判断手机号是否输入正确
                if (customerPhoneEdit.getText().toString().length() < 6 || customerPhoneEdit.getText().toString().length() > 20) {
                    ToastUtil.showToastWithoutContext("请输入正确的客户手机号/微信号～");
                    return;
                }
                // 判断介绍人手机号是否正确
                if (!TextUtils.isEmpty(fromPhoneEdit.getText().toString())) {
                    if (!PhoneValidator.isValidPhone(fromPhoneEdit.getText().toString())) {
                        ToastUtil.showToastWithoutContext("请输入正确的介绍人手机号～");
                        return;
                    }
                }
                // 录入意向
                requestCreateIntention();
            }
        });
        // 选酒店
        hotelSelectText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 关闭键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(customerPhoneEdit.getWindowToken(), 0);
                SearchHotelActivityV2.launch(v.getContext(), 2002);
            }
        });
        // 搜索接待人
        hotelSaleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text is cleared, the full dropdown is reopened 200 ms later through a
                // post on the view, which lets the clearing edit finish first.
                if (TextUtils.isEmpty(s.toString())) {
                    hotelSaleView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hotelSaleView.showDropDown();
                        }
                    }, 200);
                }
            }
        });
        // 接待人获得焦点
        hotelSaleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the dropdown on focus only when the field is empty and an adapter exists;
                // calling showDropDown without an adapter would have nothing to list.
                if (hasFocus && TextUtils.isEmpty(hotelSaleView.getText().toString()) && hotelSaleAdapter != null) {
                    hotelSaleView.showDropDown();
                }
            }
        });
        // 接待人选择
        hotelSaleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the id at the clicked position from the parallel list into hotelSaleEdit.
                hotelSaleEdit.setText(hotelSaleIds.get(position));
            }
        });
        // 是否转介绍*必填
        fromOptions.add(new CommonData(0L, "否", "0"));
        fromOptions.add(new CommonData(1L, "是", "1"));
        fromText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", fromOptions, fromIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                if (fromOptions.get(options1) != null) {
                                    fromIndex = options1;
                                    fromType = fromOptions.get(options1).getValue();
                                    fromText.setText(fromOptions.get(options1).getName());
                                    // Choosing no hides the referrer fields and empties them, so
                                    // stale values are not validated or sent.
                                    if ("1".equals(fromType)) {
                                        fromLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        fromLayout.setVisibility(View.GONE);
                                        fromCustomerEdit.setText("");
                                        fromPhoneEdit.setText("");

                                    }

                                }
                            }
                        }, null);
            }
        });
        // The stored value is what drives validation and create_by; "hunbohui" is not mapped and
        // is sent as it stands.
        channelOptions.add(new CommonData(0L, "SCRM录入", "0"));
        channelOptions.add(new CommonData(1L, "酒店录入", "1"));
        channelOptions.add(new CommonData(2L, "婚博会录入", "hunbohui"));
        channelOptions.add(new CommonData(2L, "其它渠道", "2"));
        // 录入渠道
        channelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", channelOptions, channelIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                if (channelOptions.get(options1) != null) {
                                    channelIndex = options1;
                                    channel = channelOptions.get(options1).getValue();
                                    channelText.setText(channelOptions.get(options1).getName());
                                    // 切换录入渠道清空数据，回复默认值，由于是否转介绍没有默认选项，所以也要处理
                                    if ("SCRM录入".equals(channelOptions.get(options1).getName())) {
                                        hotelLayout.setVisibility(View.GONE);
                                        hotelSelectText.setVisibility(View.GONE);
                                        fromSelectLayout.setVisibility(View.GONE);
                                        fromText.setVisibility(View.GONE);
                                        receiverLayout.setVisibility(View.GONE);
                                        fromLayout.setVisibility(View.VISIBLE);
                                    } else if ("酒店录入".equals(channelOptions.get(options1).getName())) {
                                        hotelLayout.setVisibility(View.VISIBLE);
                                        hotelSelectText.setVisibility(View.VISIBLE);
                                        fromSelectLayout.setVisibility(View.VISIBLE);
                                        fromText.setVisibility(View.VISIBLE);
                                        fromLayout.setVisibility(View.GONE);
                                        receiverLayout.setVisibility(View.GONE);
                                    } else if ("婚博会录入".equals(channelOptions.get(options1).getName())) {
                                        hotelLayout.setVisibility(View.GONE);
                                        hotelSelectText.setVisibility(View.GONE);
                                        fromLayout.setVisibility(View.GONE);
                                        fromSelectLayout.setVisibility(View.GONE);
                                        fromText.setVisibility(View.GONE);
                                        // 只有接待人按照接待人规则展示的，才显示接待人选项
                                        if ("1".equals(performUserFlag)) {
                                            receiverLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            receiverLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        hotelLayout.setVisibility(View.GONE);
                                        hotelSelectText.setVisibility(View.GONE);
                                        fromLayout.setVisibility(View.GONE);
                                        receiverLayout.setVisibility(View.GONE);
                                        fromSelectLayout.setVisibility(View.VISIBLE);
                                        fromText.setVisibility(View.VISIBLE);
                                    }
                                    // Runs after every pick, even a repeat of the same channel,
                                    // clearing the hotel, referral and receiver data so nothing
                                    // from the previous channel is submitted.
                                    fromCustomerEdit.setText("");
                                    fromPhoneEdit.setText("");
                                    fromText.setText("");
                                    fromIndex = 0;
                                    fromType = "";
                                    hotelId = "";
                                    hotelName = "";
                                    hotelSelectText.setText("");
                                    receiverText.setText("");
                                    receiverUuid = "";
                                }
                            }
                        }, null);
            }
        });
        // 接待人
        receiverText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Passes the current receiver name and the same list URL used in
                // requestPerformUsers; the choice returns through onEvent.
                SearchPerformUserActivity.startWithUrl(getContext(), receiverText.getText().toString(), AppConfig.marketSaleChanceExpoUserUrl);
            }
        });
    }

    /**
     * 录入意向
     */
    private void requestCreateIntention() {
        // Blocks input until onRequestSuccess dismisses the dialog.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // After validation the contact is always non-empty, so it is always sent.
        if (!TextUtils.isEmpty(customerPhoneEdit.getText().toString())) {
            entity.add("contact", customerPhoneEdit.getText().toString());
        }
        entity.add("customer_name", customerNameEdit.getText().toString());
        // Maps picker values to create_by: "0" becomes scrm, "1" hotel and "2" other, and any
        // other value is sent unchanged; for example, "hunbohui" is sent as "hunbohui".
        switch (channel) {
            // 0scrm录入，1酒店录入，2其他渠道录入，其余渠道原值上传
            case "0":
                entity.add("create_by", "scrm");
                break;
            case "1":
                entity.add("create_by", "hotel");
                break;
            case "2":
                entity.add("create_by", "other");
                break;
            default:
                entity.add("create_by", channel);
                break;
        }
        if (!TextUtils.isEmpty(receiverUuid)) {
            entity.add("receiver_user_uuid", receiverUuid);
        }
        if (!TextUtils.isEmpty(hotelId)) {
            entity.add("hotel_id", hotelId);
        }
        if (!TextUtils.isEmpty(hotelName)) {
            entity.add("hotel_name", hotelName);
        }
        if (!TextUtils.isEmpty(remarkEdit.getText().toString())) {
            entity.add("remark", remarkEdit.getText().toString());
        }
        // 是否选择转介绍
        if ("1".equals(fromType) || "0".equals(channel)) {
            if (!TextUtils.isEmpty(fromCustomerEdit.getText().toString())) {
                entity.add("from_chance_id", fromCustomerEdit.getText().toString());
            } else {
                entity.add("from_chance_id", "0");
            }
            if (!TextUtils.isEmpty(fromPhoneEdit.getText().toString())) {
                entity.add("from_phone", fromPhoneEdit.getText().toString());
            }
        } else {
            entity.add("from_chance_id", "0");
        }
        // Called after all the add calls so that every field is included.
        entity.build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketSaleChanceOfflineV2Url)
                .setTag(REQUEST_CREATE_INTENTION)
                .setResponseClass(InputCustomerBean.class)
                .setParams(entity);
        // The response comes back to onRequestSuccess under REQUEST_CREATE_INTENTION.
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }

    /**
     * Entry point for other screens; the phone, possibly null, prefills the contact field, and the
     * navigator handles the login check.
     */
    public static void launch(Context context, String phone) {
        Intent intent = new Intent(context, InputCustomerActivityV3.class);
        intent.putExtra("phone", phone);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    // 接收选择酒店事件通知
    public void onChangeEvent(FilterSelectedEvent event) {
        // Only code 2002, the one passed to SearchHotelActivityV2, is handled here. A non-empty id
        // sets the hotel; an empty id clears it and resets the name and id lists, the adapter and
        // both related fields.
        if (event.code == 2002) {
            if (!TextUtils.isEmpty(event.id)) {
                hotelId = event.id;
                hotelName = event.name;
                hotelSelectText.setText(hotelName);
            } else {
                hotelId = "";
                hotelName = "";
                hotelSelectText.setText("");
                hotelSaleNames.clear();
                hotelSaleIds.clear();
                hotelSaleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, hotelSaleNames);
                hotelSaleView.setAdapter(hotelSaleAdapter);
                hotelSaleView.setText("");
                hotelSaleEdit.setText("");
            }
        }
    }

    /**
     * 接收选择接待人事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        // Only type "0" events update the receiver. An empty uuid forces an empty name, so the
        // receiver text is cleared and the submit check asks for a receiver again.
        if (event != null) {
            if ("0".equals(event.type)) {
                if (TextUtils.isEmpty(event.uuid)) {
                    event.name = "";
                }
                receiverUuid = event.uuid;
                receiverText.setText(event.name);
            }
        }
    }
}
