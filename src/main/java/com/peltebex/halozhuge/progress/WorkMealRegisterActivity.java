/*
 * Lets the user register meal counts for one travel order. On load it requests the option groups
 * for the order and fills the picker lists and the external-person filter group. The user then
 * chooses values through option pickers and a multi-select dialog, which share state with submit
 * through the option lists, the index fields and the value fields. Both responses come back
 * through onNetworkError, told apart by request tag, with iRet "1" counting as success. A
 * successful submit posts a refresh event, opens the record list for the same order and closes
 * this screen.
 */
package com.peltebex.halozhuge.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.customer.dialog.CustomerListChooseDialog;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.progress.bean.ExternalUserItem;
import com.peltebex.halozhuge.progress.bean.WorkMealRegisterSelectBean;
import com.peltebex.halozhuge.progress.bean.WorkMealRegisterSelectTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.CollectionUtils;
import events.ProgressRefreshEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;
import library.util.JsonUtils;
import log.Logger;
import http.HttpRequest;
import bus.EventBusHelper;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class WorkMealRegisterActivity extends HaloBaseHttpAppActivity {
    /**
     * Each picker list holds CommonData built in parseOptions from one server option group. The
     * matching index field keeps the last chosen position, starting at 0, so the picker reopens on
     * it.
     */
    public List<CommonData> dinnerOptions = new ArrayList();
    public int dinnerIndex;
    public List<CommonData> dateOptions = new ArrayList();
    public int dateIndex;
    public List<CommonData> otherOptions = new ArrayList();
    public int otherIndex;

    /**
     * haveDinner and num both take the chosen dinner option's value. num starts at "0" and is the
     * value sent on submit, while the submit check looks at the shown label instead.
     */
    public String haveDinner;
    public String num = "0";
    /**
     * Holds the chosen external-person count value; "0" hides the external names row and clears
     * the chosen users.
     */
    public String otherNum = "0";

    public String orderId;
    public String nextTitle;
    public String nextSubtitle;

    /**
     * externalFilterItems is filled from the "external_user" group and handed to the multi-select
     * dialog. selectedExternalUsers keeps the confirmed picks as value/title pairs for the submit
     * body.
     */
    public List<FilterTitleItem> externalFilterItems = new ArrayList<>();
    public List<ExternalUserItem> selectedExternalUsers = new ArrayList<>();
    /**
     * Tags that tell the two responses apart in onNetworkError; the list screen uses the same
     * "REQUEST_ORDER" string for its own request.
     */
    public static final String ORDER_REQUEST = "REQUEST_ORDER";
    public static final String ORDER_SELECT_REQUEST = "REQUEST_ORDER_SELECT";
    /**
     * Compared against "1" in bindViews to decide whether the external names row shows from the
     * start.
     */
    public String isManager;

    public TextView titleDataView;
    public TextView titlePlaceView;
    public LinearLayout haveDinnerLayout;
    public TextView haveDinnerView;

    public LinearLayout dateLayout;
    public TextView dateIconView;
    public TextView dateView;
    public LinearLayout externalPersonLayout;
    public TextView externalPersonView;
    public LinearLayout mainLayout;
    public TextView mainView;
    public TextView resetView;
    public TextView submitView;

    public LinearLayout externalNameLayout;

    public TextView externalNameView;

    /**
     * Packs the order id, header texts and manager flag under the keys onCreateContent reads back,
     * then starts the screen through the navigator's login-checked path.
     */
    public static void launchRegister(Context context, String orderId, String nextTitle, String nextSubtitle, String isManager) {
        Intent intent = new Intent(context, WorkMealRegisterActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("next_title", nextTitle);
        intent.putExtra("next_subtitle", nextSubtitle);
        intent.putExtra("is_manager", isManager);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_work_meal_register);
        // These extras must be read before bindViews runs, since it puts the titles on screen and
        // checks isManager.
        orderId = getIntent().getStringExtra("order_id");
        nextSubtitle = getIntent().getStringExtra("next_subtitle");
        nextTitle = getIntent().getStringExtra("next_title");
        isManager = getIntent().getStringExtra("is_manager");
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state lasts until the options response arrives and calls showContent.
        showLoading();
        loadOptions();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleDataView = findViewById(R.id.tv_title_data);
        titlePlaceView = findViewById(R.id.tv_title_place);
        haveDinnerLayout = findViewById(R.id.ll_have_dinner);
        haveDinnerView = findViewById(R.id.tv_have_dinner);
        dateLayout = findViewById(R.id.ll_date);
        dateIconView = findViewById(R.id.tv_icon_date);
        dateView = findViewById(R.id.tv_date);
        externalPersonLayout = findViewById(R.id.ll_external_person);
        externalPersonView = findViewById(R.id.tv_external_person);
        mainLayout = findViewById(R.id.ll_main);
        mainView = findViewById(R.id.tv_main);
        resetView = findViewById(R.id.tv_reset);
        submitView = findViewById(R.id.tv_submit);

        titleDataView.setText(nextTitle);
        titlePlaceView.setText(nextSubtitle);

        externalNameLayout = findViewById(R.id.ll_external_person_name);
        externalNameView = findViewById(R.id.tv_external_person_name);

        // Managers see the names row at once; for others it appears only after a non-zero external
        // count is picked.
        if ("1".equals(isManager)) {
            externalNameLayout.setVisibility(View.VISIBLE);
        } else {
            externalNameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
        haveDinnerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getCurrentActivity(), R.layout.pickerview_my_option, "", dinnerOptions, dinnerIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View view) {
                        // Index, value and label are stored together so that reopening the picker
                        // and submitting agree. For example, picking index 1 whose value is "2"
                        // sets dinnerIndex to 1 and num to "2", and shows that option's label.
                        if (dinnerOptions.get(options1) != null) {
                            dinnerIndex = options1;
                            haveDinner = dinnerOptions.get(options1).getValue();
                            num = dinnerOptions.get(options1).getValue();
                            haveDinnerView.setText(dinnerOptions.get(options1).getName());
                        }
                    }
                }, null);
            }
        });

        dateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getCurrentActivity(), R.layout.pickerview_my_option, "", dateOptions, dateIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View view) {
                        // Only the index and the shown label change here.
                        if (dateOptions.get(options1) != null) {
                            dateIndex = options1;
                            dateView.setText(dateOptions.get(options1).getName());
                        }
                    }
                }, null);
            }
        });

        externalPersonView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getCurrentActivity(), R.layout.pickerview_my_option, "", otherOptions, otherIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View view) {
                        if (otherOptions.get(options1) != null) {
                            otherIndex = options1;
                            otherNum = otherOptions.get(options1).getValue();
                            externalPersonView.setText(otherOptions.get(options1).getName());
                            // Any value other than "0" reveals the names row; choosing "0" hides
                            // it.
                            if (!"0".equals(otherNum)) {
                                externalNameLayout.setVisibility(View.VISIBLE);
                            } else {
                                externalNameLayout.setVisibility(View.GONE);
                                // The shown names and the selected external users are both
                                // cleared.
                                selectedExternalUsers.clear();
                                externalNameView.setText("");
                            }
                        }
                    }
                }, null);
            }
        });

        resetView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Labels and values go back to their start state, but the three index fields keep
                // their values, so the pickers reopen at the last position.
                haveDinnerView.setText("");
                dateView.setText("");
                externalPersonView.setText("");
                haveDinner = "";
                num = "0";
                otherNum = "0";
                selectedExternalUsers.clear();
                externalNameView.setText("");
            }
        });
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The check uses the shown dinner label, so after a reset submit is blocked with a
                // toast even though num is "0".
                if (TextUtils.isEmpty(haveDinnerView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择是否用餐～");
                    return;
                }
                postRegister();
            }
        });

        externalNameView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CustomerListChooseDialog.createBasic(getActivityContext(), "", externalFilterItems, new CustomerListChooseDialog.FilterCallback() {
                    @Override
                    public void onConfirm(List<FilterTitleItem> items) {
                        // The list is rebuilt on each confirm. Only entries in the first group
                        // flagged is_selected are kept, and their titles are joined with commas:
                        // selecting titles A and C gives "A,C".
                        selectedExternalUsers.clear();
                        String users = "";
                        if (!CollectionUtils.isEmpty(items.get(0).list)) {
                            for (int i = 0; i < items.get(0).list.size(); i++) {
                                if (items.get(0).list.get(i).is_selected) {
                                    selectedExternalUsers.add(new ExternalUserItem(items.get(0).list.get(i).value, items.get(0).list.get(i).title));
                                    if (TextUtils.isEmpty(users)) {
                                        users = items.get(0).list.get(i).title;
                                    } else {
                                        users = users + "," + items.get(0).list.get(i).title;
                                    }
                                }

                            }
                        }
                        externalNameView.setText(users);
                    }

                    @Override
                    public void onReset(List<FilterTitleItem> items) {
                        // Reset in the dialog empties both the kept users and the shown names.
                        selectedExternalUsers.clear();
                        externalNameView.setText("");
                    }
                }).setKeyword("work_meal_register");
            }
        });
    }

    private void loadOptions() {
        // The "option" URL part and order id ask for the option groups. The result is parsed as
        // WorkMealRegisterSelectBean and returned under ORDER_SELECT_REQUEST.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("option")
                .add("travel_order_id", orderId)
                .build();
        Logger.log("travel_order_id", "--" + orderId);
        ApiRequestHelper.sendZhugeRequest(getActivityContext(), new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelMenuFormUrl)
                .setTag(ORDER_SELECT_REQUEST)
                .setBeanClass(WorkMealRegisterSelectBean.class)
                .setParams(entity));

    }

    private void postRegister() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("travel_order_id", orderId)
                .add("num", num)
                .build();
        Logger.log("travel_order_id", "--" + orderId);

        // External users are added as a JSON array only when at least one is chosen; otherwise the
        // body carries just the order id and num.
        if (!CollectionUtils.isEmpty(selectedExternalUsers)) {
            entity.add("external_user", JsonUtils.toJson(selectedExternalUsers));
        }

        // The reply is parsed as a plain BaseHaloBean and arrives under ORDER_REQUEST.
        ApiRequestHelper.sendZhugeRequest(getActivityContext(), new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelMenuFormV2Url)
                .setTag(ORDER_REQUEST)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity));
    }

    private void parseOptions(WorkMealRegisterSelectBean bean) {
        // Returns without change when the bean is null or its group list is empty.
        if (bean == null || CollectionUtils.isEmpty(bean.data.list)) {
            return;
        }
        for (WorkMealRegisterSelectTitleItem item : bean.data.list) {
            // an option group without entries is skipped
            if (CollectionUtils.isEmpty(item.list)) {
                continue;
            }
            // Each group's field name picks the list it fills, and entries are appended to what
            // the list already holds. Each CommonData gets its position as id plus label and
            // value, and unknown field names are ignored.
            switch (item.field) {
                case "num":
                    for (int i = 0; i < item.list.size(); i++) {
                        dinnerOptions.add(new CommonData(i, item.list.get(i).label, item.list.get(i).value));
                    }
                    break;
                case "time":
                    for (int i = 0; i < item.list.size(); i++) {
                        dateOptions.add(new CommonData(i, item.list.get(i).label, item.list.get(i).value));
                    }
                    break;
                // External people go into one filter group titled for the dialog, keeping each
                // entry's is_enable flag.
                case "external_user":
                    FilterTitleItem externalFilterItem = new FilterTitleItem();
                    externalFilterItem.title = "外部人员";
                    List<ProposalChoiceItem> externalList = new ArrayList<>();
                    for (int j = 0; j < item.list.size(); j++) {
                        externalList.add(new ProposalChoiceItem(item.list.get(j).value, item.list.get(j).label, item.list.get(j).is_enable));
                    }
                    externalFilterItem.list = externalList;
                    externalFilterItems.add(externalFilterItem);
                    break;
                case "other_num":
                    for (int i = 0; i < item.list.size(); i++) {
                        otherOptions.add(new CommonData(i, item.list.get(i).label, item.list.get(i).value));
                    }
                    break;
            }
        }
    }

    @Override
    public void onNetworkError(String requestKey, int resultCode, String resultMsg, BaseHaloBean iBaseBean) {
        super.onNetworkError(requestKey, resultCode, resultMsg, iBaseBean);
        // Both success and failure arrive here, keyed by tag. iRet "1" counts as success, and info
        // carries the server's message.
        switch (requestKey) {
            case ORDER_REQUEST:
                if ("1".equals(iBaseBean.iRet)) {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), iBaseBean.info);
                    // On success the server message is shown, a refresh event goes out to
                    // listeners, the record list opens with the same order and titles, and this
                    // screen closes.
                    EventBusHelper.getInstance().post(new ProgressRefreshEvent());
                    WorkMealRegisterListActivity.launchRegisterList(getActivityContext(), orderId, nextTitle, nextSubtitle);
                    finish();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), iBaseBean.info);
                }
                break;
            case ORDER_SELECT_REQUEST:
                // showContent ends the loading state before either branch; a failed load then
                // switches to the empty layout.
                showContent();
                if ("1".equals(iBaseBean.iRet)) {
                    WorkMealRegisterSelectBean bean = (WorkMealRegisterSelectBean) iBaseBean;
                    parseOptions(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), iBaseBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }
}
