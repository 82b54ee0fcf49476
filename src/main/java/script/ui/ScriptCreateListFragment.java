/*
 * Builds a list of script options fetched from the server for one type. Each row is either a
 * yes/no "radio" row or a multi-select row. loadData shows the content state and calls
 * loadStyleData. In onRequestResult the returned ScriptCreateListBean is stored, stamped with the
 * type, posted on the EventBus and placed in the adapter. Row taps arrive through the adapter's
 * click callback. Edits are written into the ScriptCreateListItem objects held by listBean. The
 * list is then redrawn and listBean reposted, so subscribers always get the whole edited bean.
 */
package script.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.customer.bean.ScriptCreateListBean;
import com.peltebex.halozhuge.customer.bean.ScriptCreateListItem;
import com.peltebex.halozhuge.customer.dialog.CustomerListChooseDialog;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.customer.adapter.ScriptCreateAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import app.page.BaseListFragment;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import bus.EventBusHelper;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * 类描述：制定脚本
 */
public class ScriptCreateListFragment extends BaseListFragment {
    /**
     * Attached to the options request and matched in onRequestResult to recognise its reply.
     */
    public static final String STYLE_REQUEST_TAG = "REQUEST_DATA_STYLE";
    /**
     * Set only when the reply carries rows; the row handlers mutate its items in place and repost
     * this same object.
     */
    private ScriptCreateListBean listBean;
    private String scriptType;
    /**
     * Position 0 is "是" and position 1 is "否"; the radio picker works over this list, not over the
     * row's own items.
     */
    private List<CommonData> options = new ArrayList<>();
    private List<FilterTitleItem> filterTitles = new ArrayList<>();
    /**
     * A single value shared by all non-radio rows; each confirm or reset overwrites it.
     */
    private String selectedStyle;

    public static Fragment newInstance(String type) {
        Fragment fragment = new ScriptCreateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_base_smart_pull_to_refresh_nomarl;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(ScriptCreateListItem.class,
                new ScriptCreateAdapter().setItemClickListener(new Callback<ScriptCreateListItem>() {
                    @Override
                    public void onResult(ScriptCreateListItem listItem) {
                        // A "radio" row opens the yes/no picker; any other type opens the
                        // multi-select dialog.
                        if ("radio".equals(listItem.type)) {
                            // The picker opens on the last item flagged "1". For example, items [是
                            // "0", 否 "1"] give index 1. With none flagged, it opens on 0.
                            int index = 0;
                            for (int i = 0; i < listItem.item.size(); i++) {
                                if ("1".equals(listItem.item.get(i).is_select)) {
                                    index = i;
                                }
                            }
                            // The index found in the row's items is used on options, so the two
                            // line up only while item lists 是 then 否 in that order.
                            PickerDialogs.showOptionPicker(getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", options, index, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    if (options.get(options1) != null) {
                                        // The display name ("是" or "否") becomes the row value and
                                        // is compared with each item's value to decide which item
                                        // is flagged.
                                        listItem.value = options.get(options1).getName();
                                        for (int i = 0; i < listItem.item.size(); i++) {
                                            if (listItem.value.equals(listItem.item.get(i).value)) {
                                                // Exactly the items whose value equals the chosen
                                                // name get "1"; every other item is set to "0", so
                                                // no earlier flag remains.
                                                listItem.item.get(i).is_select = "1";
                                            } else {
                                                listItem.item.get(i).is_select = "0";
                                            }
                                        }
                                        // Redraws the list from the mutated items, then reposts
                                        // the whole bean.
                                        notifyDataChanged();
                                        EventBusHelper.getInstance().post(listBean);
                                    }
                                }
                            }, null);
                        } else {
                            // Cleared so the dialog shows only the tapped row as its single
                            // category.
                            filterTitles.clear();
                            FilterTitleItem titleItem = new FilterTitleItem();
                            titleItem.title = listItem.title;
                            titleItem.field = listItem.field;
                            List<ProposalChoiceItem> list = new ArrayList<>();
                            for (int i = 0; i < listItem.item.size(); i++) {
                                ProposalChoiceItem bean = new ProposalChoiceItem(listItem.item.get(i).value, listItem.item.get(i).label);
                                // selectedStyle is one field shared by every non-radio row.
                                // Preselection matches whole comma-separated values in the joined
                                // string.
                                if (!TextUtils.isEmpty(selectedStyle)) {
                                    // Worked example: selectedStyle "a,bc" becomes ",a,bc,", which
                                    // contains ",a," but not ",b,", so only "a" is preselected.
                                    if (("," + selectedStyle + ",").contains("," + listItem.item.get(i).value + ",")) {
                                        bean.is_selected = true;
                                    }
                                }
                                list.add(bean);
                            }
                            titleItem.list = list;
                            filterTitles.add(titleItem);
                            CustomerListChooseDialog.createWithSecondary(getContext(), "", filterTitles, new CustomerListChooseDialog.FilterCallback() {
                                @Override
                                public void onConfirm(List<FilterTitleItem> filterTitles) {
                                    // Reset first, so a confirm on a row whose field is not
                                    // "style" leaves selectedStyle empty and this row's value
                                    // untouched.
                                    selectedStyle = "";
                                    for (FilterTitleItem filterTitle : filterTitles) {
                                        if ("style".equals(filterTitle.field)) {
                                            List<String> values = new ArrayList<>();
                                            for (ProposalChoiceItem listItem : filterTitle.list) {
                                                if (listItem.is_selected) {
                                                    values.add(listItem.value);
                                                }
                                            }
                                            int size = values.size();
                                            for (int i = 0; i < size; i++) {
                                                String style = values.get(i);
                                                if (i == 0) {
                                                    selectedStyle = style;
                                                } else {
                                                    selectedStyle = selectedStyle + "," + style;
                                                }
                                            }
                                            // The row's value holds the comma-joined values, for
                                            // example "a,c".
                                            listItem.value = selectedStyle;
                                        }
                                    }
                                    notifyDataChanged();
                                    EventBusHelper.getInstance().post(listBean);
                                }

                                @Override
                                public void onReset(List<FilterTitleItem> filterTitles) {
                                    // Clears the shared selection and the row value, then redraws
                                    // and reposts just as a confirm does.
                                    selectedStyle = "";
                                    listItem.value = selectedStyle;
                                    notifyDataChanged();
                                    EventBusHelper.getInstance().post(listBean);
                                }
                            }, new Callback() {
                                @Override
                                public void onResult(Object o) {
                                }
                            });
                        }
                    }
                }));
    }
    @Override
    public void loadData() {
        super.loadData();
        // The content state is shown and then replaced at once by the loading state inside
        // loadStyleData.
        showContentState();
        loadStyleData();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void initData() {
        super.initData();
        // Pull-to-refresh and load-more are both turned off, so the list changes only through
        // loadStyleData and row edits.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // add appends, so each extra run of initData would add the pair again after the first two
        // entries.
        options.add(new CommonData(1, "是", "1"));
        options.add(new CommonData(2, "否", "0"));
    }

    @Override
    public void initViews() {
        super.initViews();
        // Read with "" as the default; this value is sent as the "type" parameter and copied onto
        // the bean.
        scriptType = getArguments().getString("type", "");
    }


    private void loadStyleData() {
        showLoadingState();
        // Only the script type is sent; the server returns the rows for that type.
        HLRequestParamsEntity p = new HLRequestParamsEntity()
                .add("type",scriptType)
                .build();
        HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketZeusOptionsUrl)
                .setTag(STYLE_REQUEST_TAG)
                .setResponseClass(ScriptCreateListBean.class)
                .setParams(p);
        ApiRequestHelper.sendRequest(getContext(), request);
    }

    @Override
    public void onRequestResult(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, code, msg, baseHaloBean);
        switch (tag) {
            case STYLE_REQUEST_TAG:
                showLoadingState();
                // iRet "1" means success; any other value shows the server's info text as a toast.
                if ("1".equals(baseHaloBean.iRet)) {
                    ScriptCreateListBean bean = (ScriptCreateListBean) baseHaloBean;
                    // An empty data list shows the empty state and leaves listBean and the current
                    // rows as they were.
                    if (CollectionUtils.isEmpty(bean.data)) {
                        stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
                    } else {
                        listBean = bean;
                        // The type is copied onto the bean before the first post, so receivers can
                        // tell which script type it describes.
                        listBean.type = scriptType;
                        EventBusHelper.getInstance().post(listBean);
                        // Clears the old rows before adding, so a repeated load replaces rows
                        // instead of appending them.
                        clearItems();
                        addItems(listBean.data);
                        autoRefresh();
                        notifyDataChanged();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }
}
