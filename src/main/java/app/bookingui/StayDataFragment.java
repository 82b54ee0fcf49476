/*
 * Shows one user's daily stay records in a refreshable list, with a top picker for choosing the
 * user. loadData sends a user-list request and a stay-data request, and onRequestResult tells them
 * apart by tag. The user list fills userOptions and the filter label. The stay data replaces the
 * rows through showStayData. Choosing a user in the picker stores the index and uuid, updates the
 * label and fetches stay data again. Rows are drawn by the clock-in binder, with a list-end footer
 * type also registered.
 */
package app.bookingui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.bean.DormUserListBean;
import com.peltebex.halozhuge.execute.bean.DormUserListItem;
import com.peltebex.halozhuge.execute.bean.StayDataListBean;
import com.peltebex.halozhuge.execute.bean.StayDataListItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.StayDataClockInAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.UserInfoStore;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.page.BaseListFragment;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class StayDataFragment extends BaseListFragment {

    /**
     * These tags are matched by string value in onRequestResult's switch, so the two must stay
     * distinct.
     */
    public static final String REQUEST_PLANNER_DATA = "request_planner_data";
    public static final String REQUEST_DATA = "request_data";

    /**
     * Toggled to true by onRefresh and to false by loadMoreData, after each request is sent.
     */
    public boolean isRefreshing = true;


    public LinearLayout mFilterLayout;
    public LinearLayout mTopFilterLayout;
    public TextView mFilterText;
    public ImageView filterIcon;
    /**
     * Null until a successful user-list response; the picker click checks it before opening.
     */
    public DormUserListBean dormUserList;
    /**
     * Index into userOptions of the chosen user, and the picker's initial selection; it starts at
     * 0.
     */
    public int selectedIndex;


    /**
     * Sent as user_uuid on each stay request; onInitViews overwrites the empty default with the
     * signed-in user's uuid.
     */
    public String selectedUserUuid = "";
    /**
     * Picker entries as CommonData(index, name, user_uuid), rebuilt from scratch on each
     * successful user-list response.
     */
    public List<CommonData> userOptions = new ArrayList<>();


    public static Fragment newInstance() {
        Fragment fragment = new StayDataFragment();
        Bundle bundle = new Bundle();
        // An empty Bundle keeps getArguments() non-null.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_statistics_data;
    }


    //请求数据
    private void requestUserList() {
        // Carries no parameters; it shares the URL with the stay request but uses the alternate
        // send helper.
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketDormUserUrl)
                .setTag(REQUEST_PLANNER_DATA)
                .setBeanClass(DormUserListBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    //请求数据
    private void requestStayData(boolean loadMore) {

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("day")
                .add("user_uuid", selectedUserUuid)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketDormUserUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(StayDataListBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onRequestResult(String tag, int requestId, String json, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, requestId, json, baseHaloBean);
        switch (tag) {
            case REQUEST_PLANNER_DATA:
                // Success is an iRet of exactly "1"; otherwise a toast shows the info text and the
                // existing options stay as they are.
                if ("1".equals(baseHaloBean.iRet)) {
                    dormUserList = (DormUserListBean) baseHaloBean;
                    userOptions.clear();
                    // This label remains if the list is empty or no entry matches
                    // selectedUserUuid.
                    String defSelName = "请选择";
                    if (!CollectionUtils.isEmpty(dormUserList.data.list)) {
                        for (int i = 0; i < dormUserList.data.list.size(); i++) {
                            DormUserListItem dataBean = dormUserList.data.list.get(i);
                            // Example: entries X(a), Y(b) with selectedUserUuid a produce options
                            // (0,X,a),(1,Y,b), selectedIndex 0 and label X.
                            CommonData item = new CommonData(i, dataBean.name, dataBean.user_uuid);
                            if (selectedUserUuid.equals(dataBean.user_uuid)) {
                                selectedIndex = i;
                                defSelName = dataBean.name;
                            }
                            userOptions.add(item);
                        }
                    }

                    mFilterText.setText(defSelName);

                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;


            case REQUEST_DATA:
                showLoadingState();
                if ("1".equals(baseHaloBean.iRet)) {
                    //刷新
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    showStayData((StayDataListBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }


    /**
     * These static helpers are what the anonymous listeners in onInitViews use to read and change
     * the fragment's state.
     */
    public static DormUserListBean getDormUserList(StayDataFragment fragment) {
        return fragment.dormUserList;
    }

    public static List getUserOptions(StayDataFragment fragment) {
        return fragment.userOptions;
    }

    public static int getSelectedIndex(StayDataFragment fragment) {
        return fragment.selectedIndex;
    }

    public static TextView getFilterText(StayDataFragment fragment) {
        return fragment.mFilterText;
    }

    public static void setSelectedIndex(StayDataFragment fragment, int selectedIndex) {
        fragment.selectedIndex = selectedIndex;
    }

    public static void setSelectedUserUuid(StayDataFragment fragment, String selectedUserUuid) {
        fragment.selectedUserUuid = selectedUserUuid;
    }

    /**
     * Re-fetches stay data for the current selectedUserUuid.
     */
    public static void reloadStayData(StayDataFragment fragment, boolean loadMore) {
        fragment.requestStayData(loadMore);
    }

    public final void showStayData(StayDataListBean bean) {
        // A response that arrives after the activity is gone or being destroyed is dropped without
        // touching views.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
                stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                        com.peltebex.halozhuge.R.string.no_data_detail);
                autoRefresh();
            } else {
                // Rows are cleared, refilled, and then the adapter is notified, so each response
                // replaces the list as a whole.
                clearItems();
                addItems(bean.data.list);
                autoRefresh();
                notifyDataChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-requests stay data for the selected user.
        requestStayData(true);
        isRefreshing = true;
    }

    @Override
    public void loadMoreData() {
        // Only reachable if load-more is enabled again; onInitViews turns it off.
        requestStayData(false);
        isRefreshing = false;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        mFilterLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_filter);
        mFilterText = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_filter);
        filterIcon = (ImageView) rootView.findViewById(com.peltebex.halozhuge.R.id.iv_filter);
        mTopFilterLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_top_filter);
        // The filter bar in the shared statistics layout is made visible for this screen.
        mTopFilterLayout.setVisibility(View.VISIBLE);
        refreshLayout.setEnableLoadMore(false);

        // The signed-in user's uuid is read at view setup, so the first request and the picker's
        // preselection both target that user.
        selectedUserUuid = UserInfoStore.getUserInfo(getActivity()).uuid;

        mFilterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Without a loaded, non-empty user list the picker is not shown and a toast
                // appears instead.
                if (StayDataFragment.getDormUserList(StayDataFragment.this) != null && !CollectionUtils.isEmpty(StayDataFragment.getDormUserList(StayDataFragment.this).data.list)) {
                    PickerDialogs.showOptionPicker(StayDataFragment.this.getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", StayDataFragment.getUserOptions(StayDataFragment.this)
                            , StayDataFragment.getSelectedIndex(StayDataFragment.this),
                            new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                                    StayDataFragment.setSelectedIndex(StayDataFragment.this, options1);
                                    // options1 is a userOptions index because each entry was built
                                    // from its list position; the uuid is stored before the
                                    // reload, so the new request uses it.
                                    StayDataFragment.setSelectedUserUuid(StayDataFragment.this, ((CommonData) StayDataFragment.getUserOptions(StayDataFragment.this).get(options1)).getValue());
                                    StayDataFragment.getFilterText(StayDataFragment.this).setText(userOptions.get(options1).getName());
                                    StayDataFragment.reloadStayData(StayDataFragment.this, true);
                                }
                            }, null);
                } else {
                    ToastUtil.showToastWithoutContext("暂无数据");
                }
            }

        });
    }


    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Stay items use the clock-in binder; ListEndItem uses the footer binder.
        adapter.register(StayDataListItem.class, new StayDataClockInAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        // Shows the content state, then sends both requests; their responses are handled
        // independently by tag, so either may arrive first.
        showContentState();
        requestStayData(false);
        requestUserList();
    }
}
