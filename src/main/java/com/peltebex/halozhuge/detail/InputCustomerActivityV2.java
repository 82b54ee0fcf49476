/*
 * Collects a new customer lead on a form and submits it, then opens the lead's detail screen and
 * closes the form. bindViews wires every view and listener. The two yes/no pickers set
 * createByValue and fromChanceValue, which decide which sections are visible, what the submit
 * checks require and which parameters submitIntention sends. A hotel pick arrives as a type-2002
 * FilterSelectedEvent, which stores hotelId and hotelName and calls loadProviders. That response
 * fills the parallel lists behind the hotelSaleInput dropdown, and picking a name there copies its
 * phone into phoneInput.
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
import com.peltebex.halozhuge.detail.bean.InputCustomerProviderBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.CollectionUtils;
import app.util2.PhoneValidator;

import app.bean.FilterSelectedEvent;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.UserInfoStore;

import app.toast.ToastUtil;

import ui.click.DebouncedClickListener;

import http.HttpRequest;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputCustomerActivityV2 extends HaloBaseHttpAppActivity {
    public TextView submitButton;
    /**
     * customerPhoneInput holds the lead's contact. bdInput is disabled and filled only from the
     * stored user. fromCustomerInput and fromPhoneInput hold the referrer's ID and phone.
     */
    public EditText customerPhoneInput, bdInput, fromCustomerInput, fromPhoneInput, remarkInput, customerNameInput;
    /**
     * Dropdown of provider names for the selected hotel. Its adapter is replaced with one over
     * fromUserNames each time the hotel or the provider list changes.
     */
    public AutoCompleteTextView hotelSaleInput;
    /**
     * Gets the phone of the provider picked in hotelSaleInput, and is cleared each time the
     * provider list is replaced.
     */
    public EditText phoneInput;
    public TextView hotelTextView;
    public TextView fromTextView, inputTypeTextView;
    /**
     * Set by the type-2002 event, or reset to empty strings when that event has no id. Empty
     * values make submitIntention leave out hotel_id and hotel_name.
     */
    public String hotelName;
    public String hotelId;
    public ArrayAdapter<String> fromUserAdapter;
    /**
     * These tags mark each request so that onNetworkError can send its response to the right
     * branch.
     */
    public static final String CREATE_INTENTION_REQUEST_TAG = "REQUEST_CREATE_INTENTION";
    public static final String PROVIDER_DATA_REQUEST_TAG = "request_provider_data";
    /**
     * Parallel lists: the phone at index i belongs to the name at index i. Both are always cleared
     * and refilled together so the indexes stay aligned, and the names list is the one the
     * dropdown adapter shows.
     */
    public List<String> fromUserNames = new ArrayList<>();
    public List<String> fromUserPhones = new ArrayList<>();
    /**
     * Filled in bindViews with two entries, 否 with value "0" and 是 with value "1". Both pickers
     * share it, so a picker position is also an index into this list.
     */
    public List<CommonData> yesNoOptions = new ArrayList<>();
    /**
     * Last chosen positions in yesNoOptions, passed back to the pickers so each one reopens on its
     * previous choice. Both start at 0.
     */
    public int fromIndex;
    public int inputIndex;
    public String initialPhone;
    /**
     * "1" marks the lead as a referral and "0" does not. It stays null until the referral picker
     * is used, which blocks submission in hotel mode.
     */
    public String fromChanceValue;
    /**
     * "1" selects SCRM entry, sent as create_by "scrm"; any other value is sent as "hotel". It
     * stays null until picked, which blocks submission.
     */
    public String createByValue;
    public LinearLayout fromCustomerLayout, fromSelectLayout, hotelSelectLayout;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_customer_v2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FilterSelectedEvent event) {
        // Only type 2002 is handled, the code passed to the hotel search launched from
        // hotelTextView. Other types are ignored.
        switch (event.type) {
            case 2002:
                //选择酒店回调
                if (!TextUtils.isEmpty(event.id)) {
                    hotelId = event.id;
                    hotelName = event.name;
                    hotelTextView.setText(hotelName);
                    // Fetches the providers for the new hotel. Its response replaces the dropdown
                    // list and clears the provider name and phone.
                    loadProviders();
                } else {
                    hotelId = "";
                    hotelName = "";
                    hotelTextView.setText("");
                    // Clearing the hotel also empties both lists and binds a new adapter over the
                    // empty names. After that, no provider or phone from the previous hotel can be
                    // picked or submitted.
                    fromUserNames.clear();
                    fromUserPhones.clear();
                    fromUserAdapter = new ArrayAdapter<String>(InputCustomerActivityV2.this, android.R.layout.simple_list_item_1, fromUserNames);
                    // 设置适配器
                    hotelSaleInput.setAdapter(fromUserAdapter);
                    hotelSaleInput.setText("");
                    phoneInput.setText("");
                }
                break;
        }
    }

    @Override
    public void onRequestError(String requestTag, int status, String errorMessage, BaseHaloBean baseBean) {
        super.onRequestError(requestTag, status, errorMessage, baseBean);
    }

    @Override
    public void onNetworkError(String requestTag, int status, String errorMessage, BaseHaloBean baseBean) {
        // Both request results are processed here. For each tag, an iRet of "1" is taken as
        // success, and any other value shows the server's info text as a toast.
        super.onNetworkError(requestTag, status, errorMessage, baseBean);
        switch (requestTag) {
            case PROVIDER_DATA_REQUEST_TAG:
                // The dialog opened by loadProviders or submitIntention is closed before the
                // result is checked, for either outcome.
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    // The cast matches setBeanClass(InputCustomerProviderBean.class) in
                    // loadProviders.
                    InputCustomerProviderBean bean = (InputCustomerProviderBean) baseBean;
                    fromUserNames.clear();
                    fromUserPhones.clear();
                    if (!CollectionUtils.isEmpty(bean.data)) {
                        int size = bean.data.size();
                        for (int i = 0; i < size; i++) {
                            fromUserNames.add(bean.data.get(i).from_user_name);
                            fromUserPhones.add(bean.data.get(i).from_user_phone);
                        }
                        // 创建适配器
                        fromUserAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fromUserNames);
                        // 设置适配器
                        hotelSaleInput.setAdapter(fromUserAdapter);
                        // Opens the dropdown 200 ms after the new adapter is set, then clears the
                        // provider name and phone. Emptying the name also fires afterTextChanged,
                        // which schedules one more showDropDown.
                        hotelSaleInput.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hotelSaleInput.showDropDown();
                                hotelSaleInput.setText("");
                                phoneInput.setText("");
                            }
                        }, 200);
                    } else {
                        // With no providers, the dropdown gets an adapter over the now-empty list,
                        // and both fields are cleared as in the non-empty case.
                        fromUserAdapter = new ArrayAdapter<String>(InputCustomerActivityV2.this, android.R.layout.simple_list_item_1, fromUserNames);
                        // 设置适配器
                        hotelSaleInput.setAdapter(fromUserAdapter);
                        hotelSaleInput.setText("");
                        phoneInput.setText("");
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
            case CREATE_INTENTION_REQUEST_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    InputCustomerBean bean = (InputCustomerBean) baseBean;
                    // A success with null data does nothing more: the form stays open, and its
                    // dialog is already closed.
                    if (bean.data != null) {
                        // Opens the new lead by its chance_id. finish removes this form, so Back
                        // does not return to the filled-in data.
                        InstanceDetailActivity.start(getContext(), bean.data.chance_id, "0");
                        finish();
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("客资录入");
        setEventBusEnabled(true);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        customerPhoneInput = (EditText) findViewById(R.id.et_customer_phone);
        hotelTextView = (TextView) findViewById(R.id.tv_select_hotel);
        hotelSaleInput = findViewById(R.id.et_hotel_sale);
        phoneInput = findViewById(R.id.et_phone);
        bdInput = findViewById(R.id.et_BD);
        fromTextView = findViewById(R.id.tv_select_from);
        fromCustomerLayout = findViewById(R.id.ll_from_customer);
        fromCustomerInput = findViewById(R.id.et_from_customer);
        fromPhoneInput = findViewById(R.id.et_from_phone);
        remarkInput = findViewById(R.id.edit_remark);
        customerNameInput = findViewById(R.id.et_customer_name);
        inputTypeTextView = findViewById(R.id.tv_select_input);
        hotelSelectLayout = findViewById(R.id.ll_select_hotel);
        fromSelectLayout = findViewById(R.id.ll_select_from);
        // A phone passed through start fills the contact field. A missing extra gives null, which
        // setText shows as empty.
        if (getIntent() != null) {
            initialPhone = getIntent().getStringExtra("phone");
            customerPhoneInput.setText(initialPhone);
        }
        // The entered-by field is read-only. If no user is stored it stays empty, and the bdInput
        // check below then blocks submission.
        bdInput.setEnabled(false);
        if (UserInfoStore.getUserInfo(this) != null) {
            UserBean userBean = UserInfoStore.getUserInfo(this);
            bdInput.setText(userBean.name);
        }
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The checks run in order and stop at the first failure, each with its own toast.
                if (TextUtils.isEmpty(customerPhoneInput.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入客户手机号/微信号");
                    return;
                }
                if (TextUtils.isEmpty(createByValue)) {
                    ToastUtil.showToastWithoutContext("请选择是否是SCRM录入");
                    return;
                }
                // The hotel and the referral answer are required only in hotel mode ("0"). In SCRM
                // mode both of those sections are hidden.
                if ("0".equals(createByValue) && TextUtils.isEmpty(hotelTextView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择酒店");
                    return;
                }
                if ("0".equals(createByValue) && TextUtils.isEmpty(fromChanceValue)) {
                    ToastUtil.showToastWithoutContext("请选择是否转介绍");
                    return;
                }
                // When the lead is a referral, or in SCRM mode, at least one of the referrer ID
                // and phone must be filled in. For example, a phone with no ID passes.
                if (("1".equals(fromChanceValue) || "1".equals(createByValue)) && TextUtils.isEmpty(fromCustomerInput.getText().toString()) && TextUtils.isEmpty(fromPhoneInput.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入介绍人客户ID或者是手机号");
                    return;
                }
                if (TextUtils.isEmpty(bdInput.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入录入人");
                    return;
                }
                // Counts the characters of the raw text, with 6 to 20 allowed. An 11-digit number
                // passes, while a 5-character ID or a 21-character one fails.
                int customerPhoneCount = customerPhoneInput.getText().toString().length();
                if (customerPhoneCount < 6 || customerPhoneCount > 20) {
                    ToastUtil.showToastWithoutContext("请输入正确的客户手机号/微信号～");
                    return;
                }
                // The referrer phone is optional, but once entered it must pass PhoneValidator.
                if (!TextUtils.isEmpty(fromPhoneInput.getText().toString())) {
                    if (!PhoneValidator.isValid(fromPhoneInput.getText().toString())) {
                        ToastUtil.showToastWithoutContext("请输入正确的介绍人手机号～");
                        return;
                    }
                }
                submitIntention();
            }
        });
        hotelTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Hides the keyboard before leaving for hotel search. The 2002 passed here is the
                // event type that onChangeEvent handles.
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(customerPhoneInput.getWindowToken(), 0);
                SearchHotelActivityV2.launch(v.getContext(), 2002);
            }
        });
        hotelSaleInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whenever the provider text becomes empty, by typing or by code, the dropdown
                // opens again after 200 ms.
                if (TextUtils.isEmpty(s.toString())) {
                    hotelSaleInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hotelSaleInput.showDropDown();
                        }
                    }, 200);
                }
            }
        });

        hotelSaleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // fromUserAdapter stays null until the first hotel event or provider response,
                    // so focusing earlier opens nothing.
                    if (TextUtils.isEmpty(hotelSaleInput.getText().toString()) && fromUserAdapter != null) {
                        hotelSaleInput.showDropDown();
                    }
                }
            }
        });
        //配置点击客经赋值电话
        hotelSaleInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is relative to the filtered dropdown, so map the clicked name back to the full list
                int index = fromUserNames.indexOf(parent.getItemAtPosition(position));
                // indexOf finds the first match, so when names repeat, the first name's phone is
                // used. A result of -1 leaves phoneInput unchanged.
                if (index >= 0) {
                    phoneInput.setText(fromUserPhones.get(index));
                }
            }

        });

        yesNoOptions.add(new CommonData(0l, "否", "0"));
        yesNoOptions.add(new CommonData(1l, "是", "1"));
        //设置是否转介绍
        fromTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option,
                        "", yesNoOptions, fromIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                // Records the choice so the picker reopens on it, and shows the
                                // chosen option's name.
                                if (yesNoOptions.get(option1) != null) {
                                    fromIndex = option1;
                                    fromChanceValue = yesNoOptions.get(option1).getValue();
                                    fromTextView.setText(yesNoOptions.get(option1).getName());
                                    // A referral shows the referrer fields. Otherwise they are
                                    // hidden and cleared so that old values are not validated or
                                    // sent.
                                    if ("1".equals(fromChanceValue)) {
                                        fromCustomerLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        fromCustomerLayout.setVisibility(View.GONE);
                                        fromCustomerInput.setText("");
                                        fromPhoneInput.setText("");
                                    }
                                }
                            }
                        }, null);
            }
        });
        //设置是否选择input方式
        inputTypeTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option,
                        "", yesNoOptions, inputIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                if (yesNoOptions.get(option1) != null) {
                                    inputIndex = option1;
                                    createByValue = yesNoOptions.get(option1).getValue();
                                    inputTypeTextView.setText(yesNoOptions.get(option1).getName());
                                    // SCRM mode hides the hotel and referral pickers and always
                                    // shows the referrer fields. Hotel mode brings the pickers
                                    // back and hides and clears the referrer fields.
                                    if ("1".equals(createByValue)) {
                                        hotelSelectLayout.setVisibility(View.GONE);
                                        hotelTextView.setVisibility(View.GONE);
                                        fromSelectLayout.setVisibility(View.GONE);
                                        fromTextView.setVisibility(View.GONE);
                                        fromCustomerLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        hotelSelectLayout.setVisibility(View.VISIBLE);
                                        hotelTextView.setVisibility(View.VISIBLE);
                                        fromSelectLayout.setVisibility(View.VISIBLE);
                                        fromTextView.setVisibility(View.VISIBLE);
                                        fromCustomerLayout.setVisibility(View.GONE);
                                        fromCustomerInput.setText("");
                                        fromPhoneInput.setText("");
                                    }
                                }
                            }
                        }, null);
            }
        });
    }

    /**
     * 主动编辑录入意向
     */
    private void submitIntention() {
        // The dialog is closed in the CREATE_INTENTION branch of onNetworkError.
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity();
        // Optional text fields are sent only when they are not empty.
        if (!TextUtils.isEmpty(customerPhoneInput.getText().toString())) {
            params.add("contact", customerPhoneInput.getText().toString());
        }
        if (!TextUtils.isEmpty(customerNameInput.getText().toString())) {
            params.add("customer_name", customerNameInput.getText().toString());
        }
        params.add("create_by", "1".equals(createByValue) ? "scrm" : "hotel");
        if (!TextUtils.isEmpty(hotelId)) {
            params.add("hotel_id", hotelId);
        }
        if (!TextUtils.isEmpty(hotelName)) {
            params.add("hotel_name", hotelName);
        }
        if (!TextUtils.isEmpty(remarkInput.getText().toString())) {
            params.add("remark", remarkInput.getText().toString());
        }
        // from_chance_id is always sent. It carries the typed referrer ID when one applies, and
        // "0" otherwise. For example, a referral with only a phone sends from_chance_id "0" plus
        // from_phone.
        if ("1".equals(fromChanceValue) || "1".equals(createByValue)) {
            if (!TextUtils.isEmpty(fromCustomerInput.getText().toString())) {
                params.add("from_chance_id", fromCustomerInput.getText().toString());
            } else {
                params.add("from_chance_id", "0");
            }
            if (!TextUtils.isEmpty(fromPhoneInput.getText().toString())) {
                params.add("from_phone", fromPhoneInput.getText().toString());
            }
        } else {
            params.add("from_chance_id", "0");
        }

        params.build();
        // Request code 2002 and CREATE_INTENTION_REQUEST_TAG send the response to the matching
        // branch in onNetworkError, where it is cast to InputCustomerBean.
        ApiRequestHelper.sendZhugeRequest(getContext(), new HttpRequest.RequestBuilder2().setListener(this)
                .setRequestCode(2002).setUrl(AppConfig.marketSaleChanceOfflineV2Url).setTag(CREATE_INTENTION_REQUEST_TAG)
                .setBeanClass(InputCustomerBean.class).setParams(params));
    }


    /**
     * Called only from onChangeEvent once a non-empty hotel id has been stored, so hotel_id is
     * always set here.
     */
    private void loadProviders() {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity().add("hotel_id", hotelId).build();
        // Sent through sendZhugeAltRequest, unlike the submission. PROVIDER_DATA_REQUEST_TAG sends
        // the result to the provider branch of onNetworkError.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), new HttpRequest.RequestBuilder2().setListener(this)
                .setRequestCode(2001).setUrl(AppConfig.marketSaleChanceOfflineCustomerProviderUrl).setTag(PROVIDER_DATA_REQUEST_TAG)
                .setBeanClass(InputCustomerProviderBean.class).setParams(params));
    }

    /**
     * Entry point: the phone is stored under the "phone" extra that bindViews reads. The activity
     * is started through ActivityNavigator.startLoginCheckedActivity with true.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, InputCustomerActivityV2.class);
        intent.putExtra("phone", phone);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
