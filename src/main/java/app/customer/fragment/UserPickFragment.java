/*
 * Lists the users from one request so that one can be picked; keyword search runs locally on the
 * cached response. `loadUsers` fetches the list, `onRequestResult` keeps the bean in `userData`,
 * and `showFilteredUsers`, `filterUsers` and `showUsers` rebuild the rows. A `StringPairBean`
 * event sets a new keyword and chosen name and reruns that path with no network call. Tapping a
 * row builds its display label, posts a `UserSelectEvent` and finishes the host activity.
 * `initView` turns load-more off.
 */
package app.customer.fragment;

import app.adapter.CustomerSearchAdapter;
import app.bean.StringPairBean;
import app.bean.UserSelectEvent;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.config4.UserInfoStore;
import bus.EventBusHelper;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.page.BaseListFragment;
import listend.ListEndAdapter;
import library.util.Callback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.bean.PerformUserBean;
import com.peltebex.halozhuge.detail.bean.PerformUserItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPickFragment extends BaseListFragment {


    public static final String REQUEST_TAG = "request_data";


    /**
     * `status` and `isSelf` are sent as request parameters, and when both are "1" the "我的订单" row
     * is added.
     */
    public String status;
    public String isSelf;
    /**
     * Search text; null or empty shows the whole list.
     */
    public String keyword;

    /**
     * Label of the chosen user, set from the arguments, an event or a click, and used to mark the
     * checked row.
     */
    public String userName;
    public String userUuid;


    /**
     * Last successful response; every filter pass reads its list.
     */
    public PerformUserBean userData;


    /**
     * When `status` and `isSelf` are both "1", a row named "我的订单" carrying the current user's uuid
     * (user_uuid if set, otherwise uuid) is inserted at the head of `userData`'s own list. The
     * first-element check keeps repeated filter passes from adding it twice. Without stored user
     * info the row has no uuid. `showFilteredUsers` guarantees `userData.data` is non-null before
     * this runs.
     */
    private void filterUsers(String keyword) {

        if (userData == null) {
            return;
        }
        if ("1".equals(status)&&"1".equals(isSelf)) {
            if(userData.data.list.isEmpty() || !"我的订单".equals(userData.data.list.get(0).name)){
                PerformUserItem performUserItem = new PerformUserItem();
                performUserItem.name = "我的订单";
                if (UserInfoStore.getUserInfo(getContext()) != null) {
                    UserBean user_data = UserInfoStore.getUserInfo(getContext());
                    if (!TextUtils.isEmpty(user_data.user_uuid)) {
                        performUserItem.uuid = user_data.user_uuid;
                    } else {
                        performUserItem.uuid = user_data.uuid;
                    }

                }
                userData.data.list.add(0, performUserItem);
            }
        }
        if (TextUtils.isEmpty(keyword)) {
            showUsers(userData.data.list);
            return;
        } else {
            List<PerformUserItem> itemList = new ArrayList<>();
            // 按名称或别名过滤
            for (PerformUserItem item : userData.data.list) {
                // Case-sensitive substring match on the name or on a non-empty alias; the name
                // must be non-null.
                if (item.name.contains(keyword) || (!TextUtils.isEmpty(item.alias_name) && item.alias_name.contains(keyword))) {
                    itemList.add(item);
                }
            }
            showUsers(itemList);
        }


    }

    public static Fragment newInstance(String status, String isSelf, String userName) {
        Fragment fragment = new UserPickFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("is_self", isSelf);
        bundle.putString("user_name", userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends only status and is_self, with no paging parameters, so one response holds the whole
     * list.
     */
    private void loadUsers(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("status", status)
                .add("is_self", isSelf)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setFragment(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelOrderPerformUserV2Url)
                .setTag(REQUEST_TAG)
                .setResponseClass(PerformUserBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    private void showFilteredUsers() {
        // No response yet, so nothing is shown.
        if (userData == null) {
            return;
        }
        // A response without data shows the empty state rather than filtering.
        if (userData.data == null) {
            stateLayout.showEmpty(
                    R.string.no_null,
                    com.peltebex.halozhuge.R.drawable.ico_blank,
                    com.peltebex.halozhuge.R.string.no_data_boe
            );
            autoRefresh();
            return;
        }
        filterUsers(keyword);
    }

    private void showUsers(List<PerformUserItem> data) {
        // Called before the empty check so that every path leaves the loading state.
        showLoadingState();

        if (CollectionUtils.isEmpty(data)) {
            stateLayout.showEmpty(
                    R.string.no_null,
                    com.peltebex.halozhuge.R.drawable.ico_blank,
                    com.peltebex.halozhuge.R.string.no_data_boe
            );
            autoRefresh();
            return;
        }

        // Every flag is reset because the same item objects are reused on each filter pass. A row
        // counts as checked when userName equals its name or its "A(B)" label, built in the click
        // handler.
        for (PerformUserItem item : data) {
            // 设置勾选状态
            String label = TextUtils.isEmpty(item.alias_name) ? item.name : item.name + "(" + item.alias_name + ")";
            if (!TextUtils.isEmpty(userName) && (userName.equals(item.name) || userName.equals(label))) {
                item.is_checked = true;
            } else {
                item.is_checked = false;
            }
        }

        // Rows are replaced, not appended, because each pass shows a full filtered list.
        clearItems();
        addItems(data);

        // The footer is added on every rebuild since the whole list is always shown.
        ListEndItem listEndItem = new ListEndItem();
        showEndItem(listEndItem);
        addEndItemAfterLayout(listEndItem);

        autoRefresh();
        notifyDataChanged();
    }


    @Override
    public void onRequestResult(String tag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, requestCode, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_TAG:
                showLoadingState();
                if ("1".equals(baseHaloBean.iRet)) {
                    // Kept so that later keyword events can filter without a new request.
                    userData = (PerformUserBean) baseHaloBean;
                    showFilteredUsers();
                } else {
                    // On failure the previous `userData` and rows stay as they were.
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    hideStateLayout();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadUsers(true);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        if (getArguments() != null) {
            status = getArguments().getString("status");
            isSelf = getArguments().getString("is_self");
            userName = getArguments().getString("user_name");
        }
        CustomerSearchAdapter searchAdapter = new CustomerSearchAdapter();
        searchAdapter.setItemClickListener(new Callback<PerformUserItem>() {
            @Override
            public void onResult(PerformUserItem performUserItem) {
                // The label is "name(alias)" when an alias exists, the same form that `showUsers`
                // checks when marking rows.
                userName = performUserItem.name;
                if(!TextUtils.isEmpty(performUserItem.alias_name)){
                    userName = performUserItem.name+"("+performUserItem.alias_name+")";
                }
                userUuid = performUserItem.uuid;
                // Posts the selection to the opener and then closes the host, which must be an
                // Activity.
                EventBusHelper.getInstance().post(new UserSelectEvent(userName, userUuid,"2",-1));
                ((Activity) getContext()).finish();
            }
        });
        adapter.register(PerformUserItem.class, searchAdapter);
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        loadUsers(false);
    }

    @Override
    public void loadMoreData() {
        loadUsers(false);
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        // Scrolling does not trigger `loadMoreData`.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
    }


    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_base_smart_pull_to_refresh_nomarl;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringPairBean bean) {
        if (bean == null) return;
        userName = bean.second;
        keyword = bean.first;
        showFilteredUsers();
    }


    /**
     * Static accessors for the chosen name and uuid.
     */
    public static String getUserName(UserPickFragment userPickFragment){
        return userPickFragment.userName;
    }
    public static String getUserUuid(UserPickFragment userPickFragment){
        return userPickFragment.userUuid;
    }

    public static void setUserName(UserPickFragment userPickFragment,String str){
        userPickFragment.userName=str;
    }
    public static void setUserUuid(UserPickFragment userPickFragment,String str){
        userPickFragment.userUuid=str;
    }

}
