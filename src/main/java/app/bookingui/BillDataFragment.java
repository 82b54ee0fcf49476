/*
 * Shows one user's bill entries in a refreshable list, with a picker at the top for choosing whose
 * bills to show. loadData sends two requests to the same endpoint, and onRequestResult tells their
 * responses apart by tag. The user-list response (REQUEST_PLANNER_DATA) builds userOptions and
 * sets the filter label. The bill response (REQUEST_DATA) replaces the rows through showBillData.
 * Choosing a user in the picker updates selectedIndex, selectedUserUuid and the label, then
 * requests bills again. Each bill row can open its pay_url with an ACTION_VIEW intent.
 */
package app.bookingui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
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

import app.adapter2.StayCostBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.UserInfoStore;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.page.BaseListFragment;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class BillDataFragment extends BaseListFragment {

    /**
     * The tags route responses in onRequestResult, which switches on the string value, so the two
     * constants must differ.
     */
    public static final String REQUEST_PLANNER_DATA = "request_planner_data";
    public static final String REQUEST_DATA = "request_data";

    /**
     * Set to true by onRefresh and to false by loadMoreData, each time just after the request is
     * sent.
     */
    public boolean isRefreshing = true;


    public LinearLayout mFilterLayout;
    public LinearLayout mTopFilterLayout;
    public TextView mFilterText;
    public ImageView filterIcon;
    /**
     * Stays null until the first successful user-list response; the filter click handler checks it
     * before opening the picker.
     */
    public DormUserListBean dormUserList;
    /**
     * Position in userOptions of the chosen user, passed to the picker as its initial selection;
     * it starts at 0.
     */
    public int selectedIndex;

    /**
     * Sent as user_uuid with every bill request and compared against each user-list entry to find
     * the initial selection; onInitViews replaces the empty default with the signed-in user's
     * uuid.
     */
    public String selectedUserUuid = "";
    /**
     * Its uuid seeds selectedUserUuid in onInitViews and is handed to StayCostBinder in
     * setupAdapter.
     */
    public UserBean currentUser = UserInfoStore.getUserInfo(getActivity());

    /**
     * Picker entries built as CommonData(index, name, user_uuid); cleared before each rebuild, so
     * a repeated response does not duplicate entries.
     */
    public List<CommonData> userOptions = new ArrayList<>();


    /**
     * Attaches an empty Bundle so getArguments() returns a non-null value.
     */
    public static Fragment newInstance() {
        Fragment fragment = new BillDataFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_statistics_data;
    }


    //请求数据
    private void requestUserList() {
        // No parameters; this request differs from the bill request only in tag, bean class and
        // the send helper used.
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
    private void requestBillData(boolean loadMore) {
        // The "bill" URL part and the user_uuid parameter make this request return the selected
        // user's bills from the shared base URL.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("bill")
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
                // Only an iRet of "1" counts as success; any other value shows the server's info
                // text as a toast and leaves the options and label untouched.
                if ("1".equals(baseHaloBean.iRet)) {
                    dormUserList = (DormUserListBean) baseHaloBean;

                    userOptions.clear();

                    // The default label stays when the list is empty or when no entry's uuid
                    // equals selectedUserUuid.
                    String defSelName = "请选择";
                    if (!CollectionUtils.isEmpty(dormUserList.data.list)) {
                        for (int i = 0; i < dormUserList.data.list.size(); i++) {
                            DormUserListItem dataBean = dormUserList.data.list.get(i);
                            // For example, with entries A(u1), B(u2) and selectedUserUuid u2, the
                            // options become (0,A,u1),(1,B,u2), selectedIndex becomes 1 and the
                            // label reads B; without a match, selectedIndex keeps its previous
                            // value.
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
                    showBillData((StayDataListBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }


    /**
     * These static accessors give the anonymous click and picker listeners in onInitViews their
     * access to the fragment's state.
     */
    public static DormUserListBean getDormUserList(BillDataFragment fragment) {
        return fragment.dormUserList;
    }

    public static List getUserOptions(BillDataFragment fragment) {
        return fragment.userOptions;
    }

    public static int getSelectedIndex(BillDataFragment fragment) {
        return fragment.selectedIndex;
    }

    public static TextView getFilterText(BillDataFragment fragment) {
        return fragment.mFilterText;
    }

    public static void setSelectedIndex(BillDataFragment fragment, int selectedIndex) {
        fragment.selectedIndex = selectedIndex;
    }

    public static void setSelectedUserUuid(BillDataFragment fragment, String selectedUserUuid) {
        fragment.selectedUserUuid = selectedUserUuid;
    }

    /**
     * Requests bills again for whatever selectedUserUuid currently holds.
     */
    public static void reloadBillData(BillDataFragment fragment, boolean loadMore) {
        fragment.requestBillData(loadMore);
    }

    private void showBillData(StayDataListBean bean) {
        // Skips all view updates if the response lands after the activity is gone or being
        // destroyed.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            // A null bean, null data or an empty list all lead to the empty-state view.
            if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
                stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                        com.peltebex.halozhuge.R.string.no_data_detail);
                autoRefresh();
            } else {
                // Clearing before adding makes each response replace the rows; notifyDataChanged
                // comes last so the adapter sees the final list.
                clearItems();
                autoRefresh();
                addItems(bean.data.list);
                notifyDataChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh sends a new bill request for the current user.
        requestBillData(true);
        isRefreshing = true;
    }

    @Override
    public void loadMoreData() {
        // Load-more is switched off in onInitViews, so this path is reached only if that setting
        // is changed.
        requestBillData(false);
        isRefreshing = false;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        mFilterLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_filter);
        mFilterText = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_filter);
        filterIcon = (ImageView) rootView.findViewById(com.peltebex.halozhuge.R.id.iv_filter);
        mTopFilterLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_top_filter);
        // The top filter bar is hidden by default in the shared layout, so this fragment makes it
        // visible.
        mTopFilterLayout.setVisibility(View.VISIBLE);
        refreshLayout.setEnableLoadMore(false);

        // Seeding the selection with the signed-in user makes the first bill request and the
        // picker's preselection refer to that user.
        selectedUserUuid = currentUser.uuid;

        mFilterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The picker opens only after a non-empty user list has arrived; before that, a
                // toast is shown instead.
                if (BillDataFragment.getDormUserList(BillDataFragment.this) != null && !CollectionUtils.isEmpty(BillDataFragment.getDormUserList(BillDataFragment.this).data.list)) {
                    PickerDialogs.showOptionPicker(BillDataFragment.this.getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", BillDataFragment.getUserOptions(BillDataFragment.this)
                            , BillDataFragment.getSelectedIndex(BillDataFragment.this),
                            new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    //返回的分别是三个级别的选中位置

                                    BillDataFragment.setSelectedIndex(BillDataFragment.this, options1);
                                    // options1 indexes userOptions directly, because each
                                    // CommonData was built with its list index; uuid, label and
                                    // reload are updated in that order, so the request carries the
                                    // new uuid.
                                    BillDataFragment.setSelectedUserUuid(BillDataFragment.this, ((CommonData) BillDataFragment.getUserOptions(BillDataFragment.this).get(options1)).getValue());
                                    BillDataFragment.getFilterText(BillDataFragment.this).setText(userOptions.get(options1).getName());
                                    BillDataFragment.reloadBillData(BillDataFragment.this, true);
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
        // The binder receives the signed-in user's uuid, and its pay callback opens the row's
        // pay_url in whatever app handles ACTION_VIEW.
        adapter.register(StayDataListItem.class, new StayCostBinder(currentUser.uuid).setPayListener(new Callback<StayDataListItem>() {
            @Override
            public void onResult(StayDataListItem data) {
                Uri pay_url = Uri.parse(data.pay_url);
                Intent intent = new Intent(Intent.ACTION_VIEW, pay_url);
                startActivity(intent);
            }
        }));
        // ListEndItem rows use the list-end footer binder.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        // Both requests go out together; their responses may arrive in either order because each
        // tag branch updates separate state.
        showContentState();
        requestBillData(false);
        requestUserList();
    }

}
