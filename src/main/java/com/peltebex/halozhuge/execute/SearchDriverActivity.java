/*
 * Lets the user search drivers by name and then either return the chosen driver or, when opened
 * with an item id, transfer that item to the chosen driver. Launch extras are read in initLayout,
 * and loadData sends the first list request with an empty name. After that, every edit, keyboard
 * search and clear-button press stores the trimmed text in searchText and requests the list again.
 * Replies are handled in onNetworkError by request tag, and a list reply is shown only if its name
 * still matches searchText. Picking a driver either posts a UserHolder event and closes, or asks
 * for confirmation and sends a transfer request whose success posts a UserHolder with no user and
 * closes.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.DialogButtonListener;

import app.util.ResourceUtil;

import app.util2.CollectionUtils;

import app.bean.UserHolder;

import app.adapter2.SearchCustomerBinder;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import ui.click.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.bean.DriverBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

/**
 * 搜索司机页面
 * 用于搜索和选择司机
 */
public class SearchDriverActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag for transfer requests; replies carrying it are handled by the second case of
     * onNetworkError.
     */
    public static final String REQUEST_CREATE_SCHEDULE_KEY = "REQUEST_CREATE_SCHEDULE";
    
    public ImageView backButton;
    public EditText searchEdit;
    public ImageView searchCloseButton;
    public TextView titleView;
    public View statusBarView;

    /**
     * The trimmed query, sent as the name parameter. It starts empty, so the first load sends an
     * empty name, the same as a cleared box. Replies are compared against it to find stale ones.
     */
    public String searchText = "";
    /**
     * When non-empty, tapping a driver starts a transfer of this item instead of returning the
     * user. It is also the first url part and the id parameter of the transfer.
     */
    public String itemId;
    /**
     * Only the string "1" selects the guest car reserve url for transfers; any other value,
     * including null, selects the van url.
     */
    public String isBus;
    /**
     * Sent as page_path with each list request when non-empty, and given to the binder as its
     * display mode.
     */
    public String pagePath; // 页面路径
    public String title; // 页面标题

    /**
     * Tag for list requests, checked in the first case of onNetworkError.
     */
    public static final String REQUEST_DATA_KEY = "request_data";

    /**
     * 启动页面
     */
    public static void start(Context context) {
        // Opens without extras, so itemId stays null and tapping a driver returns the user by
        // event rather than transferring.
        Intent intent = new Intent(context, SearchDriverActivity.class);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity; from any other context the default
        // transition is used.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }

    /**
     * 启动页面并传递参数（用于转交）
     */
    public static void startWithIdAndBus(Context context, String id, String isBus) {
        // These keys must match the ones read in initLayout; a non-empty id puts the page into
        // transfer mode.
        Intent intent = new Intent(context, SearchDriverActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("is_bus", isBus);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }

    /**
     * 启动页面并传递完整参数
     */
    public static void startWithDetails(Context context, String id, String isBus, String pagePath, String title) {
        // Adds page_path and title; the title replaces the default header text only when
        // non-empty.
        Intent intent = new Intent(context, SearchDriverActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("is_bus", isBus);
        intent.putExtra("page_path", pagePath);
        intent.putExtra("title", title);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // This page sizes its own statusBarView to the status bar height in bindViews.
        return false;
    }

    @Override
    public void onLoadMore() {
        // 不实现加载更多功能
    }

    @Override
    public void onNetworkError(String type, int what, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, what, error, baseHaloBean);
        switch (type) {
            // A reply without requestParamsEntity skips the staleness check below and is always
            // shown.
            case REQUEST_DATA_KEY:
                // A reply for an older search text is dropped; the reply for the newest text follows.
                if (baseHaloBean.requestParamsEntity != null
                        && !TextUtils.equals(searchText, baseHaloBean.requestParamsEntity.paramsMap.get("name"))) {
                    break;
                }
                // Only a reply that passes the check closes the loading dialog and leaves the
                // loading state; a stale reply leaves both in place.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The cast depends on requestDriverList registering DriverBean as the bean
                    // class for this tag.
                    DriverBean bean = (DriverBean) baseHaloBean;
                    showDrivers(bean);
                } else {
                    // On failure the current list stays and the server's info message is shown.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_CREATE_SCHEDULE_KEY:
                dismissTransparentDialog();
                // Success posts a UserHolder with a null user and closes the page; the server's
                // info message is shown in both outcomes.
                if ("1".equals(baseHaloBean.iRet)) {
                    EventBus.getDefault().post(new UserHolder(null));
                    finish();
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Shows the full loading state, unlike later searches, and requests with the current
        // searchText, which is empty on the first load.
        showLoading();
        requestDriverList();
    }


    @Override
    public void bindViews() {
        super.bindViews();
        // Pull-to-refresh and load-more are off, so the list changes only through search requests.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        backButton = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.edit_search);
        searchCloseButton = findViewById(R.id.iv_search_close);
        statusBarView = findViewById(R.id.view_status_bar);
        titleView = findViewById(R.id.tv_title);
        // 设置标题
        titleView.setText("选择司机");
        // Replaces the default header only when a non-empty title was passed in.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // 设置状态栏高度
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        searchEdit.requestFocus();

        searchEdit.setHint("输入姓名搜索");
        // 键盘搜索键监听
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchEdit.getText().toString().trim();

                    // Empty or whitespace-only text is consumed without a request, so keyboard
                    // search never sends an empty name; clearing goes through the text watcher or
                    // the close button.
                    if (TextUtils.isEmpty(text)) {
                        // 如果搜索框为空，不触发搜索
                        return true;
                    }
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                    searchText = text;
                    // 触发搜索
                    showTransparentDialog();
                    requestDriverList();

                    return true; // 消费事件
                }
                // Other editor actions are not consumed and fall through to default handling.
                return false;
            }
        });

        // 实时搜索输入监听
        searchEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                // The close button is visible exactly when the box holds any characters, spaces
                // included.
                if (searchEdit.length() == 0) {
                    searchCloseButton.setVisibility(View.GONE);
                } else {
                    searchCloseButton.setVisibility(View.VISIBLE);
                }
                // Every edit sends a new list request with no delay; only the reply for the newest
                // text is shown. A whitespace-only query
                // becomes an empty name, which is the same as clearing the box.
                String text = searchEdit.getText().toString().trim();
                // Example: typing "ab" sends requests for "a" and then "ab". If the "a" reply
                // arrives last, it is dropped, because searchText is already "ab".
                searchText = text;
                // 每次输入都直接请求搜索接口
                requestDriverList();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Display mode comes from pagePath, which is null when the page was opened without it.
        adapter.register(UserBean.class, new SearchCustomerBinder().setClickListener(new SearchCustomerBinder.CustomerClickListener() {
            @Override
            public void onUserSelected(UserBean user) {
                // 如果有itemId参数，说明是转交操作
                if (!TextUtils.isEmpty(itemId)) {
                    // In transfer mode the dialog names the driver, and only onConfirm sends the
                    // transfer, using the driver's uuid.
                    DetailDialogFactory.createCommonTextDialogWithFourTexts(SearchDriverActivity.this,
                            ResourceUtil.getStringValue(R.string.Tips),
                            "确认转交给 " + user.name + "?",
                            ResourceUtil.getStringValue(R.string.Cancel),
                            ResourceUtil.getStringValue(R.string.OK),
                            new DialogButtonListener() {
                                @Override
                                public void onConfirm(CommonTextDialog dialog) {
                                    dialog.dismissDialog();
                                    transferSchedule(user.uuid);
                                }

                                @Override
                                public void onCancel(CommonTextDialog dialog) {
                                    dialog.dismissDialog();
                                }
                            }).showDialog();
                } else {
                    // 否则是普通选择操作
                    EventBus.getDefault().post(new UserHolder(user));
                    // Plain selection posts the chosen user on the default EventBus for
                    // subscribers and closes the page.
                    finish();
                }
            }
        }).setDisplayMode(pagePath)); // 设置显示模式
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        searchCloseButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                searchCloseButton.setVisibility(View.GONE);
                searchEdit.setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                // After the box is cleared this reads as empty, so the list goes back to the same
                // empty-name query as the first load.
                String text = searchEdit.getText().toString().trim();
                searchText = text;
                requestDriverList();
            }
        });
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_customer);

        // 获取传递的参数（用于转交场景）
        itemId = getIntent().getStringExtra("id");
        // A missing extra leaves its field null: a null itemId keeps plain selection, and a null
        // isBus selects the van url for transfers.
        isBus = getIntent().getStringExtra("is_bus");
        pagePath = getIntent().getStringExtra("page_path");
        title = getIntent().getStringExtra("title");
    }

    /**
     * 请求司机列表数据
     */
    private void requestDriverList() {
        // The name is always sent, even when empty; page_path is added only when present.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("name", searchText).build();
        // 如果有 page_path，一并传递给服务器
        if (!TextUtils.isEmpty(pagePath)) {
            entity.add("page_path", pagePath);
        }
        // The DriverBean class and the REQUEST_DATA_KEY tag send the reply to the first case of
        // onNetworkError, where this request's name parameter is compared to searchText.
        HttpRequest.Builder builder = new HttpRequest.Builder().setContext(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketUsersUrl)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(DriverBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 显示司机数据
     */
    public final void showDrivers(DriverBean bean) {
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            // Items are reset before appending, so each search replaces the list rather than
            // adding to it.
            resetItems();
            appendItems(bean.data.list);
            startRefresh();
            notifyAdapter();
        } else {
            // 显示空状态
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            // startRefresh runs in both branches; the empty state shows when the bean, its data or
            // its list is null or empty.
            startRefresh();
        }
    }

    /**
     * 转交日程给其他司机
     */
    public final void transferSchedule(String toUuid) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // The url parts are itemId and then "driver", in that order, while id and to_uuid go as
        // parameters. Example: itemId "12" with isBus "1" uses the guest car reserve url with
        // parts "12" and "driver".
        entity.addUrlPart(itemId).addUrlPart("driver");
        entity.add("id", itemId);
        entity.add("to_uuid", toUuid);
        entity.build();

        String url = "1".equals(isBus) ? AppConfig.marketGuestCarReserveUrl : AppConfig.marketVanReserveUrl;

        // The plain BaseHaloBean is enough because only iRet and info are read in the second case
        // of onNetworkError.
        HttpRequest.Builder builder = new HttpRequest.Builder().setContext(this)
                .setMethod(2004)
                .setUrl(url)
                .setTag(REQUEST_CREATE_SCHEDULE_KEY)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }
}
