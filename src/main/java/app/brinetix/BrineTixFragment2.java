/*
 * Shows a list of work items handed in through fragment arguments, with no paging or
 * pull-to-refresh, and lets the user narrow it by first responsible person and by completion
 * status. newInstance packs the data and a type label into the arguments. initView reads them
 * back, decides which filter rows are visible and seeds the status options. loadData then fills
 * the list and builds the person options from the items' leader names. Each picker choice stores
 * leaderName or completeStatus and calls filterWorkList, which rebuilds the visible rows from the
 * full item list using both criteria together.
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

import app.util2.CollectionUtils;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.statistics.adapter.OvertimeWorkAdapter;
import app.binder.ListEmptyBinder;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import app.page.BaseListFragment;
import me.drakeet.multitype.MultiTypeAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键成果工单列表
 */


public class BrineTixFragment2 extends BaseListFragment {
    /**
     * Type label read from the "type" argument; only the exact value "本月关键成果超时工单" makes the top
     * filter row visible.
     */
    public String workType;

    public TextView userText;
    public TextView typeText;
    public LinearLayout userLayout;
    public LinearLayout topFilterLayout;
    public LinearLayout typeLayout;

    /**
     * leaderList is rebuilt by showWorkList from the items, while typeList is filled once in
     * initView; both feed the option pickers.
     */
    public List<CommonData> leaderList = new ArrayList<>();
    public List<CommonData> typeList = new ArrayList<>();

    /**
     * Positions of the last picker choice, passed back as the picker's initial selection so it
     * reopens on the current filter.
     */
    public int leaderIndex;
    public int typeIndex;
    /**
     * Active filter criteria: a null, empty or "全部" leaderName means no person filter, and a null
     * or empty completeStatus means no status filter.
     */
    public String leaderName;
    public String completeStatus;
    public BrineTixData completeWorkData;

    /**
     * The data is stored as a Serializable under "data" and the label under "type"; initView reads
     * both keys back, so the key names must match there.
     */
    public static Fragment newInstance(BrineTixData completeWorkData, String type) {
        BrineTixFragment2 f = new BrineTixFragment2();
        final Bundle args = new Bundle();

        args.putSerializable("data", completeWorkData);
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // The list mixes three row types, work items plus end and empty markers, and each class
        // needs its binder registered before rows are added.
        adapter.register(BrineTixItem.class, new OvertimeWorkAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_key_complete_work_list;
    }


    @Override
    public void initView() {
        super.initView();
        // Both gestures are off because the whole data set arrives through arguments, which is why
        // onRefresh and loadMoreData do nothing.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        userLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_user);
        userText = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_user);
        topFilterLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_top_filter);

        typeLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_type);
        typeText = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_type);

        if (getArguments() != null) {
            // When arguments exist, completeWorkData and its title must be non-null, because the
            // title is dereferenced just below.
            completeWorkData = (BrineTixData) getArguments().getSerializable("data");
            workType = getArguments().getString("type");

            if (TextUtils.equals("本月关键成果超时工单", workType)) {
                topFilterLayout.setVisibility(View.VISIBLE);
            } else {
                topFilterLayout.setVisibility(View.GONE);
            }

            // A title containing "已超时" shows the status filter row; only then is typeList filled,
            // so otherwise that picker would find it empty.
            if ("已超时".equals(completeWorkData.title) || completeWorkData.title.contains("已超时")) {
                typeLayout.setVisibility(View.VISIBLE);

                typeList.clear();
                // Values "", "0" and "1" are compared with each item's complete_status; the empty
                // value of "全部" clears the status filter.
                typeList.add(new CommonData(0L, "全部", ""));
                typeList.add(new CommonData(1L, "未完成", "0"));
                typeList.add(new CommonData(2L, "已完成", "1"));
            }
        }

    }

    @Override
    public void initListener() {
        super.initListener();
        userLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // leaderList stays empty until showWorkList has run on a non-empty item list, so
                // the toast is shown instead of an empty picker.
                if (CollectionUtils.isEmpty(leaderList)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.no_data_detail));
                } else {
                    PickerDialogs.showOptionPicker(getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", leaderList, leaderIndex, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            if (leaderList.get(options1) != null) {
                                leaderIndex = options1;
                                // Choosing "全部" resets the label to "第一责任人" but still stores "全部"
                                // as leaderName, which filterWorkList treats as no person filter.
                                if ("全部".equals(leaderList.get(options1).getName())) {
                                    userText.setText("第一责任人");
                                } else {
                                    userText.setText(leaderList.get(options1).getName());
                                }

                                leaderName = leaderList.get(leaderIndex).getName();
                            }
                            // The filter is reapplied even if the chosen entry was null, in which
                            // case it simply runs with the unchanged criteria.
                            filterWorkList();
                        }
                    }, null);
                }
            }
        });

        typeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(typeList)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.no_data_detail));
                } else {
                    PickerDialogs.showOptionPicker(getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", typeList, typeIndex, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            if (typeList.get(options1) != null) {
                                typeIndex = options1;
                                typeText.setText(typeList.get(options1).getName());

                                // Storing the option's value rather than its name is what allows a
                                // direct comparison with complete_status in filterWorkList.
                                completeStatus = typeList.get(typeIndex).getValue();
                            }
                            filterWorkList();
                        }
                    }, null);
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // The content state is shown first, and showWorkList then switches to loading and on to
        // either the empty state or the filled list.
        showContentState();
        showWorkList();
    }

    private void showWorkList() {
        showLoadingState();
        // A null data object or an empty list shows the empty state and leaves leaderList
        // untouched.
        if (completeWorkData == null || CollectionUtils.isEmpty(completeWorkData.list)) {
            stateLayout.showEmpty(R.string.no_null,
                    com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
        } else {
            //第一责任人
            leaderList.clear();
            // Leader names are deduplicated in order of first appearance; for items led by A, B, A
            // this gives [A, B].
            List<String> leaderNameList = new ArrayList<>();
            for (int i = 0; i < completeWorkData.list.size(); i++) {
                if (!leaderNameList.contains(completeWorkData.list.get(i).leader_user_name)) {
                    leaderNameList.add(completeWorkData.list.get(i).leader_user_name);
                }
            }
            // "全部" is put at index 0, so each CommonData id equals its list position; for the
            // example above the ids are 0 "全部", 1 A and 2 B.
            leaderNameList.add(0, "全部");
            for (int i = 0; i < leaderNameList.size(); i++) {
                leaderList.add(new CommonData(i, leaderNameList.get(i), ""));
            }

            clearItems();
            addItems(completeWorkData.list);

            // A white end marker is added both after the rows and before the layout, in the same
            // way filterWorkList does after every filter change.
            showEndItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
            addEndItemBeforeLayout(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));

            autoRefresh();
            notifyDataChanged();
        }
    }

    /**
     * 过滤展示数据
     */
    private void filterWorkList() {
        // Each call starts again from completeWorkData.list, the full unfiltered set, so changing
        // one filter never narrows the results of an earlier choice.
        List<BrineTixItem> filterList = new ArrayList<>();

        // Filtering happens only if a person other than "全部" is chosen or a status is set. With
        // leaderName "A" and completeStatus "0", only A's items whose status is "0" remain. With
        // "全部" and "1", all items with status "1" remain.
        if (!(TextUtils.isEmpty(leaderName) || "全部".equals(leaderName))
                || !TextUtils.isEmpty(completeStatus)) {
            for (int i = 0; i < completeWorkData.list.size(); i++) {
                if (TextUtils.isEmpty(leaderName) || "全部".equals(leaderName)) {
                    if (TextUtils.equals(completeStatus, completeWorkData.list.get(i).complete_status)) {
                        filterList.add(completeWorkData.list.get(i));
                    }
                } else {
                    if (TextUtils.equals(leaderName, completeWorkData.list.get(i).leader_user_name)) {
                        if (!TextUtils.isEmpty(completeStatus)) {
                            if (TextUtils.equals(completeStatus, completeWorkData.list.get(i).complete_status)) {
                                filterList.add(completeWorkData.list.get(i));
                            }
                        } else {
                            filterList.add(completeWorkData.list.get(i));
                        }
                    }
                }
            }
        } else {
            // With neither filter active, every item is shown again.
            filterList.addAll(completeWorkData.list);
        }

        clearItems();
        addItems(filterList);

        showEndItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        addEndItemBeforeLayout(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));


        autoRefresh();
        notifyDataChanged();
    }

    /**
     * Tag attached to the request below; onRequestSuccess uses it to pick out that response.
     */
    public static final String REQUEST_DATA = "request_data";

    private void requestBrineTix() {
        // The parameters are built without any added fields, and this fragment is set as the
        // listener, so the reply arrives in onRequestSuccess.
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity();
        paramsEntity.build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketFinanceUserOverallUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(BrineTixBean.class)
                .setParams(paramsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onRequestSuccess(String hRequestTag, int requestCode, String route, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(hRequestTag, requestCode, route, baseHaloBean);
        switch (hRequestTag) {
            case REQUEST_DATA:
                showLoadingState();
                // The success code is the string "1". On success the list shown is still taken
                // from completeWorkData, not from the parsed bean; any other code shows the
                // server's info text as a toast.
                if ("1".equals(baseHaloBean.iRet)) {
                    BrineTixBean bean = (BrineTixBean) baseHaloBean;
                    showWorkList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }
}
