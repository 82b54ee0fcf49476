/*
 * Lets the user pick one person from a list fetched from the server, then reports the choice
 * through EventBus. `setLayout` reads `fromType`, `url` and `index` from the intent, and
 * `loadData` calls `requestUsers`, which uses them to choose the endpoint and parameters. The
 * response is stored in `result` and shown through `filterUsers`. Later typing filters that stored
 * list locally by name or alias, with no new request. Choosing a row, or pressing the reset
 * button, posts a `UserSelectEvent` carrying the label, uuid, `fromType` and `index`, then closes
 * the screen.
 */
package com.peltebex.halozhuge.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.bean.PerformUserBean;
import com.peltebex.halozhuge.detail.bean.PerformUserItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter.CustomerSearchAdapter;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LocaleStrings;
import app.config4.UserInfoStore;
import app.bean.UserSelectEvent;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import listend.ListEndAdapter;
import org.greenrobot.eventbus.EventBus;
import app.util.ResourceUtil;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPerformUserActivity extends HaloBaseRecyclerActivity {
    /**
     * Holds the current field text; used to filter the list locally and also sent as the request's
     * "keyword" parameter.
     */
    public String keyword;
    /**
     * Starts from the "user_name" extra and marks the matching row as checked; replaced by the
     * chosen label or the reset label before the event is posted.
     */
    public String userName;
    public String selectedUuid;
    /**
     * The "from" extra, default 0; it picks the endpoint and parameters in requestUsers and the
     * reset label in initListener.
     */
    public int fromType;
    public EditText searchEdit;
    public static final String REQUEST_TAG = "REQUEST_SEARCH";
    public PerformUserBean result;
    /**
     * The "url" extra; if non-empty it adds role=sales and becomes the endpoint, while fromType 4
     * and 5 overwrite it with fixed endpoints.
     */
    public String url;

    /**
     * Stays -1 unless startWithIndex supplies one; it is echoed back in UserSelectEvent and, with
     * fromType 3, adds is_filtrateSelf.
     */
    public int index = -1;

    public static void start(Context context, int from, String userName) {
        Intent intent = new Intent(context, SearchPerformUserActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("user_name", userName);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public static void startWithIndex(Context context, int from, String userName, int index) {
        Intent intent = new Intent(context, SearchPerformUserActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("user_name", userName);
        intent.putExtra("index", index);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * No "from" extra is put here, so fromType reads as 0 and the url extra picks the endpoint.
     */
    public static void startWithUrl(Context context, String userName, String url) {
        Intent intent = new Intent(context, SearchPerformUserActivity.class);
        intent.putExtra("user_name", userName);
        intent.putExtra("url", url);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Responses under REQUEST_TAG land here: iRet "1" stores the bean and renders it, anything
     * else shows the server message and the empty layout.
     */
    @Override
    public void onNetworkError(String type, int requestCode, String error, BaseHaloBean bean) {
        super.onNetworkError(type, requestCode, error, bean);
        switch (type) {
            case REQUEST_TAG:
                if ("1".equals(bean.iRet)) {
                    PerformUserBean performUserBean = (PerformUserBean) bean;
                    result = performUserBean;
                    onUserDataReady();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The list is fetched once on load; after that only local filtering happens.
        showLoading();
        requestUsers();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(LocaleStrings.getSelectPersonnelTitle());
        setTopBarRightTitle(LocaleStrings.getResetLabel());
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a939CA8));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        searchEdit = this.findViewById(R.id.et_search);
        searchEdit.setHint(LocaleStrings.getSearchPersonnelHint());
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在文本变化之前会调用这个方法
            }

            // Each keystroke re-filters the stored result locally; no request is sent.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在文本变化时会调用这个方法
                setKeyword(searchEdit.getText().toString());
                filterUsers(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 在文本变化之后会调用这个方法

            }
        });

        // Any editor action hides the keyboard and re-filters; returning false lets the default
        // handling continue.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                setKeyword(searchEdit.getText().toString());
                filterUsers(keyword);
                return false;
            }
        });

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void onRefresh() {
        requestUsers();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The chosen label is "name(alias)" when an alias exists, e.g. name "Team" with alias
        // "North" gives "Team(North)", otherwise just the name.
        adapter.register(PerformUserItem.class, new CustomerSearchAdapter().setItemClickListener(new Callback<PerformUserItem>() {
            @Override
            public void onResult(PerformUserItem item) {
                setUserName(item.name);
                if (!TextUtils.isEmpty(item.alias_name)) {
                    setUserName(item.name + "(" + item.alias_name + ")");
                }
                setSelectedUuid(item.uuid);
                // The event carries the label, uuid, fromType as a string and index, so the
                // receiver can tell which caller and slot made the choice.
                EventBus.getDefault().post(new UserSelectEvent(getUserName(), getSelectedUuid(), fromType + "", index));
                ((Activity) getContext()).finish();
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initListener() {
        super.initListener();
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reset clears the uuid and sets the label by caller: fromType 2 uses
                // Filter_by_person, 0/3/4/5 use "", and any other value, such as 1, uses Person.
                if (2 == fromType) {
                    setUserName(ResourceUtil.getStringValue(R.string.Filter_by_person));
                } else if (3 == fromType || 4 == fromType || 0 == fromType || 5 == fromType) {
                    setUserName("");
                } else {
                    setUserName(ResourceUtil.getStringValue(R.string.Person));
                }
                setSelectedUuid("");
                EventBus.getDefault().post(new UserSelectEvent(getUserName(), getSelectedUuid(), fromType + "", index));
                finish();
            }
        });
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_hotel);
        // All extras are read here; "from" defaults to 0 and "index" to -1 when missing.
        fromType = getIntent().getIntExtra("from",0);
        userName = getIntent().getStringExtra("user_name");
        url = getIntent().getStringExtra("url");
        index = getIntent().getIntExtra("index", -1);
    }

    /**
     * 根据关键字过滤数据
     *
     * @param keyword 关键字
     */
    public final void filterUsers(String keyword) {
        if (result == null) {
            return;
        }

        // For fromType 2 a "My orders" row holding the signed-in user's uuid is put first.
        // Checking the first row's name keeps it from being added again, since this edits
        // result.data.list and runs on every keystroke.
        if ((2 == fromType) && (result.data.list.isEmpty() || !"我的订单".equals(result.data.list.get(0).name))) {
            PerformUserItem newItem = new PerformUserItem();
            newItem.name = "我的订单";
            if (UserInfoStore.getUserInfo(getContext()) != null) {
                UserBean user = UserInfoStore.getUserInfo(getContext());
                // user_uuid is preferred and uuid is the fallback; with no stored user the row
                // gets no uuid.
                if (!TextUtils.isEmpty(user.user_uuid)) {
                    newItem.uuid = user.user_uuid;
                } else {
                    newItem.uuid = user.uuid;
                }

            }

            result.data.list.add(0, newItem);
        }

        // An empty keyword shows the whole stored list, including any row added above.
        if (TextUtils.isEmpty(keyword)) {
            // 如果关键字为空，则显示仅原始数据
            showUserList(result.data.list);
            return;
        }

        List<PerformUserItem> filteredList = new ArrayList<>();

        // Case-sensitive substring match on name, or on alias when present: keyword "or" matches
        // name "North" and alias "Orders" does not.
        for (PerformUserItem item : result.data.list) {
            if (item.name.contains(keyword) ||
                    (!TextUtils.isEmpty(item.alias_name) && item.alias_name.contains(keyword))) {
                filteredList.add(item);
            }
        }

        // 显示过滤后的列表
        showUserList(filteredList);
    }

    private void onUserDataReady() {

        // A successful response without data shows the empty state and renders no list.
        if (result.data == null) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            finishRefresh();
            return;
        }


        filterUsers(keyword);
    }

    private void showUserList(List<PerformUserItem> dataList) {
        showContent();
        // An empty list, for instance when no row matches the filter, shows the empty state in
        // place of rows.
        if (CollectionUtils.isEmpty(dataList)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            finishRefresh();
            return;
        }

        // A row is checked when the current label equals its name or its "name(alias)" label, so
        // "name(alias)" still marks its row.
        for (PerformUserItem item : dataList) {
            String label = TextUtils.isEmpty(item.alias_name) ? item.name : item.name + "(" + item.alias_name + ")";
            if (!TextUtils.isEmpty(userName) && (userName.equals(item.name) || userName.equals(label))) {
                item.is_checked = true;
            } else {
                item.is_checked = false;
            }
        }

        // The rows replace the current items and a list-end footer is appended after them.
        resetItems();
        appendItems(dataList);
        ListEndItem _ListEndItem = new ListEndItem();
        setEndItemData(_ListEndItem);
        addEndItemAfterLayout(_ListEndItem);
        finishRefresh();
        notifyAdapter();
    }

    /**
     * Endpoint choice: fromType 4 uses the department users V2 URL with role=plannerManager,
     * fromType 5 the CRM user URL, otherwise the url extra or the default perform-user URL.
     */
    public final void requestUsers() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("keyword", keyword).build();
        if (!TextUtils.isEmpty(url)) {
            entity.add("role", "sales");
        }
        if (4 == fromType) {
            url = AppConfig.marketDepartmentUsersV2Url;
            entity.add("role", "plannerManager");
        }

        if (5 == fromType) {
            url = AppConfig.crmApiHaloUserUrl;
        }

        // 1. 判断是不是需要给的用户筛选
        if (3 == fromType && index != -1) {
            entity.add("is_filtrateSelf", "1");
        }

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(TextUtils.isEmpty(url) ? AppConfig.marketTravelOrderPerformUserUrl : url)
                .setTag(REQUEST_TAG)
                .setResponseClass(PerformUserBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);

    }

    private String getUserName() {
        return userName;
    }

    private void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private void setUserName(String userName) {
        this.userName = userName;
    }

    private String getSelectedUuid() {
        return selectedUuid;
    }

    private void setSelectedUuid(String selectedUuid) {
        this.selectedUuid = selectedUuid;
    }
}
