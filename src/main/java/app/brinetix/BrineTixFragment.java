/*
 * Shows a fixed list of BrineTixItem records passed in through the fragment arguments and lets the
 * user narrow it to a single leader name. initViews reads the data and type from the arguments,
 * and loadData calls bindData, which builds the leader picker list and fills the adapter. The
 * click listener stores the picked leader in selectedUser and pickedIndex, then filterByUser
 * rebuilds the visible rows from them. workData itself is never changed; only the displayed items
 * change. The top filter row is shown only when the type argument equals one fixed label.
 */
package app.brinetix;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.BrineTixBean;
import com.peltebex.halozhuge.statistics.bean.BrineTixData;
import com.peltebex.halozhuge.statistics.bean.BrineTixItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import me.drakeet.multitype.MultiTypeAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.page.BaseListFragment;
import app.binder.ListEmptyBinder;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.util.ResourceUtil;
import app.statistics.adapter.BrineTixAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BrineTixFragment extends BaseListFragment {
    /**
     * Tag set on the request in requestData; onRequestResult uses it to recognise that response.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * Full unfiltered list from the arguments. filterByUser always rebuilds from it, so it must be
     * set before the picker can be used.
     */
    public BrineTixData workData;
    public LinearLayout userFilterLayout;//筛选项 经办人选择模块
    public TextView userFilterText;
    /**
     * Index into users, not into workData.list. Index 0 is always the all-items entry that
     * bindData inserts first.
     */
    public int pickedIndex;//当前选择的负责人的position
    public String workType; //为"本月关键成果超时工单"时显示顶部筛选
    public String selectedUser;//当前选择的负责人名称
    public List<CommonData> users = new ArrayList<>();//负责人列表
    public LinearLayout topFilterLayout;

    /**
     * Stores data under "data" and type under "type". initViews reads them back with the same
     * literal keys, so both places must change together.
     */
    public static Fragment newInstance(BrineTixData data, String type) {
        Fragment mFragment = new BrineTixFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("data", data);
        arguments.putString("type", type);
        mFragment.setArguments(arguments);
        return mFragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_key_complete_work_list;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both gestures are off because all rows come from the arguments; onRefresh and
        // loadMoreData are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        userFilterLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_user);
        userFilterText = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_user);
        topFilterLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_top_filter);
        // Without arguments, workData stays null and the top filter keeps its layout default
        // visibility; bindData then shows the empty state.
        if (getArguments() != null) {
            workData = (BrineTixData) getArguments().getSerializable("data");
            workType = getArguments().getString("type");
            if (TextUtils.equals("本月关键成果超时工单",workType)) {
                topFilterLayout.setVisibility(View.VISIBLE);
            } else {
                topFilterLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        userFilterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // users is filled only by bindData. Before data is bound, or when the list is
                // empty, a toast is shown instead of an empty picker.
                if (CollectionUtils.isEmpty(users)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.no_data_detail));
                    return;
                }
                PickerDialogs.showOptionPicker(getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", users, pickedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // The null check guards only the stored selection. filterByUser runs in
                        // either case, so a null entry reapplies the previous selectedUser.
                        if (users.get(options1) != null) {
                            pickedIndex = options1;
                            userFilterText.setText(users.get(options1).getName());
                            selectedUser = users.get(options1).getName();
                        }
                        filterByUser();
                    }
                }, null);
            }
        });
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(BrineTixItem.class, new BrineTixAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }


    @Override
    public void onRefresh() {

    }

    /**
     * Binds the in-memory data directly; no network request is made here.
     */
    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        bindData();
    }

    @Override
    public void loadMoreData() {

    }

    private void requestData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestId(2001)
                .setUrl(AppConfig.marketFinanceUserOverallUrl).setTag(REQUEST_DATA_KEY)
                .setResultClass(BrineTixBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * Builds the picker options from the distinct leader names, in first-seen order, then shows
     * every item. Example: leaders A, B, A give keys [A, B]; after the all entry is inserted at 0,
     * users becomes (0, all), (1, A), (2, B), so pickedIndex 2 selects B.
     */
    private void bindData() {
        showLoadingState();
        if (workData == null || CollectionUtils.isEmpty(workData.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        List<String> keys = new ArrayList<>();
        // Cleared on each call so that binding again does not duplicate picker entries.
        users.clear();
        for (int i = 0; i < workData.list.size(); i++) {
            if (!keys.contains(workData.list.get(i).leader_user_name)) {
                keys.add(workData.list.get(i).leader_user_name);
            }
        }
        // Inserted after deduplication, so it stays first even if a leader had the same name;
        // filterByUser treats that name as "show everything".
        keys.add(0, "全部");
        for (int a = 0; a < keys.size(); a++) {
            CommonData commonData = new CommonData(a, keys.get(a), "");
            users.add(commonData);
        }
        // The header and footer spacers with a white background frame the rows; filterByUser
        // repeats the same four steps so both views look the same.
        clearItems();
        addItems(workData.list);
        addHeaderItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        addFooterItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        autoRefresh();
        notifyDataChanged();
    }

    /**
     * A null or empty selection and the all entry both show every item. Otherwise it keeps, in
     * their original order, only the items whose leader_user_name exactly equals selectedUser. It
     * reads workData.list directly, so it expects bindData to have run with non-null data.
     */
    public final void filterByUser() {
        List<BrineTixItem> list = new ArrayList<>();
        if (TextUtils.isEmpty(selectedUser) || "全部".equals(selectedUser)) {
            list.addAll(workData.list);
        } else {
            for (int i = 0; i < workData.list.size(); i++) {
                if (TextUtils.equals(selectedUser, workData.list.get(i).leader_user_name)) {
                    list.add(workData.list.get(i));
                }
            }
        }
        clearItems();
        addItems(list);
        addHeaderItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        addFooterItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        autoRefresh();
        notifyDataChanged();
    }

    @Override
    public void onRequestResult(String tag, int flag, String message, BaseHaloBean response) {
        super.onRequestResult(tag, flag, message, response);
        switch (tag) {
            case REQUEST_DATA_KEY:
                showLoadingState();
                if ("1".equals(response.iRet)) {
                    BrineTixBean bean = (BrineTixBean) response;
                    bindData();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
        }
    }
}
