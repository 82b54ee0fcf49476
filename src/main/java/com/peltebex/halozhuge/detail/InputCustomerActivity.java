/*
 * Runs a form for entering a new customer lead. The user enters the customer's phone or WeChat ID,
 * picks a hotel, can pick one of that hotel's sales contacts, marks whether the lead is a referral
 * and submits. A hotel chosen in the search screen reaches onChangeEvent as a FilterSelectedEvent
 * of type 2002. That handler stores hotelId and hotelName and calls requestProviderData, whose
 * reply fills the parallel saleNames and salePhones lists behind the autocomplete. Submitting runs
 * a chain of checks and then requestCreateIntention posts the form. Both replies are handled in
 * onNetworkError by request tag, and a created lead opens its detail screen and closes this one.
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

import app.config4.ApiRequestHelper;
import app.config4.ActivityNavigator;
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

public class InputCustomerActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag for the lead-creation request; onNetworkError switches on this string, so the tag and
     * the case label must stay identical.
     */
    public static final String REQUEST_CREATE_INTENTION = "REQUEST_CREATE_INTENTION";

    /**
     * Tag for the hotel-contacts request, matched in onNetworkError the same way as
     * REQUEST_CREATE_INTENTION.
     */
    public static final String request_provider_data = "request_provider_data";
    public TextView submitView;
    public EditText customerPhoneEdit;
    public TextView hotelSelectView;
    public AutoCompleteTextView hotelSaleAutoComplete;
    public EditText salePhoneEdit;
    public EditText bdEdit;

    public TextView fromTypeView;
    public LinearLayout fromCustomerLayout;
    public EditText fromChanceEdit;
    public EditText fromPhoneEdit;
    public EditText remarkEdit;

    public String initialPhone;
    /**
     * Set together with hotelName, and only by onChangeEvent; it is empty after a cleared
     * selection, and requestCreateIntention then omits hotel_id.
     */
    public String hotelId;
    public String hotelName;

    public ArrayAdapter<String> hotelSaleAdapter;
    /**
     * saleNames and salePhones are parallel: entry i of each comes from the same provider record,
     * and the item-click handler maps a picked name to its phone by that index.
     */
    public List<String> saleNames = new ArrayList<>();
    public List<String> salePhones = new ArrayList<>();

    public List<CommonData> fromOptions = new ArrayList<>();
    /**
     * Starts at 0, so the picker first opens on "否"; it changes only when a pick is confirmed.
     */
    public int selectedIndex;
    /**
     * Stays null until the referral picker is confirmed, which blocks submission; after that it
     * holds "0" or "1" from fromOptions.
     */
    public String introducedFlag;

    @Override
    public void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_customer);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("录入新线索");
        setEventBusEnabled(true);
        submitView = (TextView) findViewById(R.id.tv_submit);
        customerPhoneEdit = (EditText) findViewById(R.id.et_customer_phone);
        hotelSelectView = (TextView) findViewById(R.id.tv_select_hotel);
        hotelSaleAutoComplete = (AutoCompleteTextView) findViewById(R.id.et_hotel_sale);
        salePhoneEdit = (EditText) findViewById(R.id.et_phone);
        bdEdit = (EditText) findViewById(R.id.et_BD);

        fromTypeView = (TextView) findViewById(R.id.tv_select_from);
        fromCustomerLayout = (LinearLayout) findViewById(R.id.ll_from_customer);
        fromChanceEdit = (EditText) findViewById(R.id.et_from_customer);
        fromPhoneEdit = (EditText) findViewById(R.id.et_from_phone);
        remarkEdit = (EditText) findViewById(R.id.edit_remark);

        // Prefills the customer field from the "phone" extra that start puts in the intent.
        if (getIntent() != null) {
            initialPhone = getIntent().getStringExtra("phone");
            customerPhoneEdit.setText(initialPhone);
        }
        // The BD field is read-only and shows the logged-in user's name; with no stored user it
        // stays empty, and submit stops at the BD check.
        bdEdit.setEnabled(false);
        if (UserInfoStore.getUserInfo(this) != null) {
            UserBean userBean = UserInfoStore.getUserInfo(this);
            bdEdit.setText(userBean.name);

        }
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //判断customerPhoneEdit是否为空

                if (TextUtils.isEmpty(customerPhoneEdit.getText().toString())) {
                    // Checks run in this order and stop at the first failure, each with its own
                    // toast. Hotel presence is judged by the label text, which onChangeEvent sets
                    // together with hotelId.
                    ToastUtil.showToastWithoutContext("请输入客户手机号/微信号");
                } else if (TextUtils.isEmpty(hotelSelectView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择酒店");

                } else if (TextUtils.isEmpty(introducedFlag)) {
                    ToastUtil.showToastWithoutContext("请选择是否转介绍");
                } else if ("1".equals(introducedFlag)
                        && TextUtils.isEmpty(fromChanceEdit.getText().toString())
                        && TextUtils.isEmpty(fromPhoneEdit.getText().toString())) {
                    // For a referral, either the referrer chance ID or the referrer phone is
                    // enough; only both empty fails.
                    ToastUtil.showToastWithoutContext("请输入介绍人客户ID或者是手机号");
                } else if (TextUtils.isEmpty(bdEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入BD");
                } else {
                    // The length bound is inclusive at both ends. "12345" (5 characters) is
                    // rejected, while 6 and 20 characters pass. Only the length is checked here.
                    int phoneLength = customerPhoneEdit.getText().toString().length();
                    if (phoneLength < 6 || phoneLength > 20) {
                        ToastUtil.showToastWithoutContext("请输入正确的客户手机号/微信号～");
                    } else {
                        // The referrer phone is validated only when something is typed. Choosing
                        // "否" clears this field, so the check cannot block a non-referral.
                        if (!TextUtils.isEmpty(fromPhoneEdit.getText().toString())
                                && !PhoneValidator.isValid(fromPhoneEdit.getText().toString())) {
                            ToastUtil.showToastWithoutContext("请输入正确的介绍人手机号～");
                        } else {
                            requestCreateIntention();
                        }
                    }
                }
            }
        });
        hotelSelectView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Hides the keyboard raised by the phone field before the hotel search screen
                // opens.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(customerPhoneEdit.getWindowToken(), 0);
                // The 2002 passed here is the type that onChangeEvent accepts on the
                // FilterSelectedEvent carrying the chosen hotel.
                SearchHotelActivityV2.launch(v.getContext(), 2002);
            }
        });

        hotelSaleAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the sales-name field is emptied, the full contact list drops down again
                // after 200 ms, so another contact can be picked without typing.
                if (TextUtils.isEmpty(editable.toString())) {
                    hotelSaleAutoComplete.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hotelSaleAutoComplete.showDropDown();
                        }
                    }, 200);
                }
            }
        });

        hotelSaleAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Requires an adapter, which exists only after a provider reply or a cleared hotel
                // selection.
                if (hasFocus && TextUtils.isEmpty(hotelSaleAutoComplete.getText().toString()) && hotelSaleAdapter != null) {
                    hotelSaleAutoComplete.showDropDown();//显示下拉框
                }
            }
        });


        hotelSaleAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked name is looked up in saleNames, so it relies on the two lists staying aligned.
                int index = saleNames.indexOf((String) parent.getItemAtPosition(position));
                // With duplicate names, indexOf returns the first match. For names ["A","A"] with
                // phones ["1","2"], picking either "A" fills "1".
                if (index >= 0) {
                    salePhoneEdit.setText(salePhones.get(index));
                }
            }
        });
        // The values "0" and "1" become introducedFlag, and the list positions are what
        // selectedIndex stores.
        fromOptions.add(new CommonData(0, "否", "0"));
        fromOptions.add(new CommonData(1, "是", "1"));
        fromTypeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(
                        getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        fromOptions,
                        selectedIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                if (fromOptions.get(options1) != null) {
                                    selectedIndex = options1;
                                    introducedFlag = fromOptions.get(options1).getValue();
                                    fromTypeView.setText(fromOptions.get(options1).getName());
                                    // Choosing "否" hides the referrer fields and clears them, so
                                    // neither requestCreateIntention nor the referrer-phone check
                                    // sees stale input.
                                    if ("1".equals(introducedFlag)) {
                                        fromCustomerLayout.setVisibility(View.VISIBLE);

                                    } else {
                                        fromCustomerLayout.setVisibility(View.GONE);
                                        fromChanceEdit.setText("");
                                        fromPhoneEdit.setText("");

                                    }
                                }
                            }
                        }, null);

            }
        });
    }

    /**
     * 查询对应酒店的lbd名字以及手机号
     */
    public final void requestProviderData() {
        // Called only from onChangeEvent with a non-empty hotelId. The dialog is dismissed in the
        // request_provider_data branch of onNetworkError.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("hotel_id", hotelId).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2();
        builder.setListener(this).setRequestType(2001).setUrl(AppConfig.marketSaleChanceOfflineCustomerProviderUrl).setTag(request_provider_data).setBeanClass(InputCustomerProviderBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onRequestFailed(String url, int requestCode, String description, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(url, requestCode, description, baseHaloBean);
    }

    @Override
    public void onNetworkError(String url, int requestCode, String description, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, requestCode, description, baseHaloBean);

        // Replies to both requests arrive here, and the url argument is compared with the tag each
        // request set. An iRet of "1" marks success; otherwise the reply's info is shown as a
        // toast.
        switch (url) {
            case request_provider_data:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    InputCustomerProviderBean providerBean = (InputCustomerProviderBean) baseHaloBean;
                    // Both lists are cleared before refilling, so a new hotel never keeps the
                    // previous hotel's contacts. Adding both fields for each record keeps the
                    // lists aligned by index.
                    saleNames.clear();
                    salePhones.clear();
                    if (!CollectionUtils.isEmpty(providerBean.data)) {
                        int length = providerBean.data.size();
                        for (int i = 0; i < length; i++) {

                            saleNames.add(providerBean.data.get(i).from_user_name);
                            salePhones.add(providerBean.data.get(i).from_user_phone);
                        }

                        // A fresh adapter over saleNames replaces the old one on every reply.
                        hotelSaleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, saleNames);
                        hotelSaleAutoComplete.setAdapter(hotelSaleAdapter);
                        // After 200 ms the list drops down and both sales fields are cleared,
                        // which discards any contact picked for the previous hotel.
                        hotelSaleAutoComplete.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hotelSaleAutoComplete.showDropDown();
                                hotelSaleAutoComplete.setText("");
                                salePhoneEdit.setText("");
                            }
                        }, 200);
                    } else {
                        // With no contacts, the adapter wraps the now-empty list, so no
                        // suggestions appear, and the fields are cleared at once.
                        hotelSaleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, saleNames);
                        hotelSaleAutoComplete.setAdapter(hotelSaleAdapter);
                        hotelSaleAutoComplete.setText("");
                        salePhoneEdit.setText("");
                    }

                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);

                }


                break;
            case REQUEST_CREATE_INTENTION:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    InputCustomerBean customerBean = (InputCustomerBean) baseHaloBean;
                    // A success reply without data dismisses the dialog but leaves the form open.
                    if (customerBean.data != null) {
                        // Opens the new lead's detail by chance_id, then finish removes the form
                        // so Back does not return to it.
                        InstanceDetailActivity.start(this.getContext(), customerBean.data.chance_id, "0");

                        finish();

                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);

                }

                break;

        }
    }

    /**
     * Builds the payload from non-empty fields only, so an empty remark or a cleared hotelId is
     * left out rather than sent blank. The BD name shown on screen is not sent.
     */
    private void requestCreateIntention() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        if (!TextUtils.isEmpty(customerPhoneEdit.getText().toString())) {
            entity.add("phone", customerPhoneEdit.getText().toString());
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
        // Referrer fields are sent only for a referral, and each one only if filled.
        if ("1".equals(introducedFlag)) {
            if (!TextUtils.isEmpty(fromChanceEdit.getText().toString())) {
                entity.add("from_chance_id", fromChanceEdit.getText().toString());
            }
            if (!TextUtils.isEmpty(fromPhoneEdit.getText().toString())) {
                entity.add("from_phone", fromPhoneEdit.getText().toString());
            }

        }

        entity.build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2();
        // Request type 2002 with the REQUEST_CREATE_INTENTION tag, which routes the reply to the
        // lead-creation branch of onNetworkError.
        builder.setListener(this).setRequestType(2002).setUrl(AppConfig.marketSaleChanceOfflineUrl).setTag(REQUEST_CREATE_INTENTION).setBeanClass(InputCustomerBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FilterSelectedEvent filterSelectedEvent) {
        // Only events of type 2002, the code used to launch the hotel search, are handled; all
        // others are ignored.
        if (filterSelectedEvent.type == 2002) {
            // A non-empty id selects a hotel and fetches its contacts. An empty id resets the
            // hotel, the contact lists and both sales fields to blank.
            if (!TextUtils.isEmpty(filterSelectedEvent.id)) {
                hotelId = filterSelectedEvent.id;
                hotelName = filterSelectedEvent.name;
                hotelSelectView.setText(hotelName);
                requestProviderData();
            } else {
                hotelId = "";
                hotelName = "";
                hotelSelectView.setText("");
                saleNames.clear();
                salePhones.clear();
                hotelSaleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, saleNames);
                hotelSaleAutoComplete.setAdapter(hotelSaleAdapter);
                hotelSaleAutoComplete.setText("");
                salePhoneEdit.setText("");
            }
        }
    }

    public static void start(Context context, String phone) {
        // Puts phone under the "phone" key that bindViews reads to prefill the customer field; a
        // null phone leaves that field empty.
        Intent intent = new Intent(context, InputCustomerActivity.class);
        intent.putExtra("phone", phone);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
