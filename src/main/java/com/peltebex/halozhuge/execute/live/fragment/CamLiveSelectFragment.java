/*
 * Lets a user pick photos of a live event and either add them to a category or remove them from
 * the current one, depending on whether a category value was passed in. It fetches every photo in
 * one request, optionally filtered by uploader uuid, and in add mode it also fetches the category
 * list; all responses come back through onRequestSuccess and are dispatched by request tag.
 * Selection state lives on each CamLiveImageListItem in items, which the selection callback, the
 * submit handler and the EventBus handler all read or change. Submitting sends the selected ids
 * together with pendingImageCate, which is set just before submitApproval runs, and a successful
 * submit broadcasts LiveListRefreshEvent.
 */
package com.peltebex.halozhuge.execute.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import me.drakeet.multitype.MultiTypeAdapter;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.page.BaseListFragment;

import binder.SelectableItemBinder;

import bus.EventBusHelper;

import app.callback.DialogButtonListener;

import ui.click.DebouncedClickListener;

import com.google.gson.reflect.TypeToken;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListBean;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListData;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListItem;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.live.PhotoSelectionViewPagerActivity;
import com.peltebex.halozhuge.execute.live.bean.CateBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import events.LiveListRefreshEvent;
import app.bean.NamePairBean;

import http.HttpRequest;

import library.util.Callback;
import library.util.JsonUtils;

import multitype.ItemActionListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import storage.SpUtil;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CamLiveSelectFragment extends BaseListFragment {

    public TextView submitView;
    public LinearLayout typeLayout;
    public TextView typeView;
    public static final String CHECK_NUM_TAG = "CHECK_NUM_NEW";
    /**
     * Photos currently shown, in server order; each item's is_selected flag is the selection
     * state, counted by the selection callback and read on submit.
     */
    public List<CamLiveImageListItem> items = new ArrayList<>();
    /**
     * Photo paths kept parallel to items, so an index found here is the same position in items; it
     * is used to choose the pager's starting page.
     */
    public List<String> paths = new ArrayList<>();
    /**
     * Live id from the arguments; it is used both as a URL segment and as the id parameter of
     * every request.
     */
    public String id;
    /**
     * Uploader filter chosen in the type picker; it is null until a choice is made, and empty when
     * the "全部" entry is chosen, because that entry's value is empty.
     */
    public String uuid;

    /**
     * Uploader choices for the type picker, rebuilt from each non-empty detail response with a
     * "全部" entry at index 0.
     */
    public List<CommonData> userOptions = new ArrayList<>();
    /**
     * Category choices for the add picker, filled from the category response without its "全部"
     * entry.
     */
    public List<CommonData> cateOptions = new ArrayList<>();

    /**
     * An empty or null value puts the fragment in add mode; any other value puts it in remove mode
     * for that category.
     */
    public static Fragment newInstance(String id, String value) {
        CamLiveSelectFragment found = new CamLiveSelectFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("value", value);
        found.setArguments(args);
        return found;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_select_film;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Arguments are read here, before the binder is given imageCate, so the binder receives
        // the mode value rather than null.
        if (getArguments() != null) {
            id = getArguments().getString("id");
            imageCate = getArguments().getString("value");
        }

        adapter.register(CamLiveImageListItem.class, new SelectableItemBinder().setOnSelectListener(new Callback<CamLiveImageListItem>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResult(CamLiveImageListItem data) {
                // Selections are recounted over all items on every toggle, so the label stays
                // correct; for example, 3 of 10 selected gives "添加分类(3)" in add mode.
                int selectNum = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).is_selected) {
                        selectNum += 1;
                    }
                }

                if (TextUtils.isEmpty(imageCate)) {
                    submitView.setText("添加分类(" + selectNum + ")");
                } else {
                    submitView.setText("移除分类" + "(" + selectNum + ")");
                }
                // The button is enabled and given the active background only while at least one
                // photo is selected.
                if (selectNum > 0) {
                    submitView.setEnabled(true);
                    submitView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c5_180);
                } else {
                    submitView.setEnabled(false);
                    submitView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c5);
                }
                notifyDataChanged();
            }
        }).setSelectable(true).setImageCate(imageCate).setOnItemClickListener(new ItemActionListener<CamLiveImageListItem>() {
            @Override
            public void onAction(CamLiveImageListItem item, String... values) {
                // Finds the clicked photo's position by path; a later duplicate path wins, and an
                // unmatched path falls back to page 0.
                int defIndex = 0;
                for (int i = 0; i < paths.size(); i++) {
                    if (TextUtils.equals(item.path, paths.get(i))) {
                        defIndex = i;
                    }
                }
                // The full item list is handed to the pager through shared preferences under this
                // key, and the same key is passed to the activity so it can read the list back.
                SpUtil.getInstance().putString("cam_live_image_data", JsonUtils.toJson(items));
                PhotoSelectionViewPagerActivity.start(getContext(), "cam_live_image_data",
                        defIndex, id, imageCate, false);
            }
        }));
    }

    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestDetail(false);
        // Categories are fetched only in add mode, since remove mode works on the category it was
        // opened with.
        if (TextUtils.isEmpty(imageCate)) requestCateList();
    }

    @Override
    public void loadMoreData() {
        // Load-more reissues the same full request; with per_page at 9999 the first response
        // already holds all the photos.
        requestDetail(false);
    }

    @Override
    public void onRefresh() {
        // Uses the refresh tag, which onRequestSuccess handles the same way as a normal detail
        // load.
        requestDetail(true);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns that scroll vertically, staggered so that items can differ in height.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        // Pull-to-refresh and load-more are turned off; reloads come from the uploader picker
        // instead.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        submitView = (TextView) rootView.findViewById(R.id.tv_submit);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.ll_type);
        typeView = (TextView) rootView.findViewById(R.id.tv_type);
        // Starts disabled; the selection callback enables it once a photo is selected.
        submitView.setEnabled(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Collects the ids of every selected photo at click time; both dialog callbacks
                // below use this list.
                List<String> sendIds = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    CamLiveImageListItem item = items.get(i);
                    if (item.is_selected) {
                        sendIds.add(item.id);
                    }
                }

                if (TextUtils.isEmpty(imageCate)) {
                    // 选择分类
                    PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", cateOptions, 0, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View view) {
                            // pendingImageCate is set before submitApproval because that method
                            // reads it for the image_cate parameter; picking the second option
                            // sends that option's value.
                            pendingImageCate = cateOptions.get(options1).getValue();
                            submitApproval(JsonUtils.toJson(sendIds));
                        }
                    }, null);
                } else {
                    // 移除分类 中间弹窗
                    DetailDialogFactory.createCommonTextDialogWithFourTexts(getContext(), ResourceUtil.getStringValue(R.string.Tips), "确定移除分类?", ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismiss();
                            // Removal is sent as the same ids with an empty category value.
                            pendingImageCate = "";
                            submitApproval(JsonUtils.toJson(sendIds));
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });

        typeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // userOptions stays empty until a detail response returns photos, so the picker
                // has nothing to show before then.
                if (CollectionUtils.isEmpty(userOptions)) {
                    ToastUtil.showToastWithoutContext("暂无数据");
                } else {
                    // Preselects the entry whose name matches the label currently shown, and
                    // otherwise defaults to the first ("全部") entry.
                    int defIndex = 0;
                    for (int i = 0; i < userOptions.size(); i++) {
                        if (typeView.getText().toString().equals(userOptions.get(i).getName())) {
                            defIndex = i;
                        }
                    }
                    PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", userOptions, defIndex, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View view) {
                            // Stores the chosen uuid, then reloads with the refresh tag so that
                            // requestDetail sends the new filter.
                            uuid = userOptions.get(options1).getValue();
                            typeView.setText(userOptions.get(options1).getName());
                            requestDetail(true);
                        }
                    }, null);
                }
            }
        });
    }

    private void requestCateList() {
        // The URL is the live id followed by live/photo/cate; the response is parsed as CateBean
        // and routed by FILTER_REQUEST_TAG.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(id).addUrlPart("live").addUrlPart("photo").addUrlPart("cate").build();
        entity.add("id", id);
        // This request shares request code 2001 with the detail request, so onRequestSuccess tells
        // the two apart by tag only.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().setCallback(this).setRequestCode(2001).setBaseUrl(AppConfig.marketTravelOrderBaseUrl).setTag(FILTER_REQUEST_TAG).setResponseClass(CateBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    private void requestDetail(boolean refresh) {
        // per_page 9999 asks for all photos in one page, and uuid and image_cate pass the current
        // uploader filter and the mode's category.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", id).addUrlPart("live").addUrlPart("photo")
                .add("per_page", "9999")
                .add("id", id)
                .add("uuid", uuid)
                .add("type", "original")
                .add("image_cate", imageCate)
                .build();
        // On refresh the tag gets a "refresh" suffix, and the response lands in the matching
        // switch case.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().setCallback(this).setRequestCode(2001)
                .setBaseUrl(AppConfig.marketTravelOrderBaseUrl).setTag(DETAIL_REQUEST_TAG + (refresh ? "refresh" : "")).setResponseClass(CamLiveImageListBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    public static final String FILTER_REQUEST_TAG = "request_filter_data";
    public static final String DETAIL_REQUEST_TAG = "REQUEST_CAM_LIVE_DETAIL_DATA";
    public static final String APPROVE_SUBMIT_TAG = "REQUEST_EXECUTE_APPROVE_SUBMIT_DATA";
    public CamLiveImageListBean detailBean;
    public String imageCate;
    // 提交时使用的分类，移除分类时为空
    public String pendingImageCate;

    /**
     * ids is a JSON array string of photo ids; the transparent dialog shown here is dismissed in
     * the APPROVE_SUBMIT_TAG branch.
     */
    private void submitApproval(String ids) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(id).addUrlPart("live").addUrlPart("photo")
                .add("id", id)
                .add("file_ids", ids)
                .add("image_cate", pendingImageCate)
                .build();
        // The response is parsed as a plain BaseHaloBean because only iRet and info are read from
        // it.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().setCallback(this).setRequestCode(2004).setBaseUrl(AppConfig.marketTravelOrderBaseUrl).setTag(APPROVE_SUBMIT_TAG).setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    @Override
    public void initData() {
        super.initData();
        // Sets the initial label without a count; the selection callback adds the count once the
        // selection changes.
        if (TextUtils.isEmpty(imageCate)) {
            submitView.setText("添加分类");
        } else {
            submitView.setText("移除分类");
        }
    }

    @Override
    public void onRequestSuccess(String tag, int iReqCode, String iRetCode, BaseHaloBean data) {
        super.onRequestSuccess(tag, iReqCode, iRetCode, data);
        int i;
        switch (tag) {
            case FILTER_REQUEST_TAG:
                // An iRet of "1" means success for all three requests; otherwise the server's info
                // message is shown.
                if ("1".equals(data.iRet)) {
                    CateBean item = (CateBean) data;
                    cateOptions.clear();
                    if (item.data != null && !CollectionUtils.isEmpty(item.data.list)) {
                        for (i = 0; i < item.data.list.size(); i++) {
                            // The "全部" entry is dropped, and each CommonData keeps its original
                            // index; for example, [全部, A, B] yields (1, A) and (2, B).
                            if (!"全部".equals(item.data.list.get(i).label)) {
                                cateOptions.add(new CommonData(i, item.data.list.get(i).label, item.data.list.get(i).value));
                            }
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
            case DETAIL_REQUEST_TAG + "refresh":
            case DETAIL_REQUEST_TAG:
                showLoadingState();
                if ("1".equals(data.iRet)) {
                    detailBean = (CamLiveImageListBean) data;
                    showDetailData();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
            case APPROVE_SUBMIT_TAG:
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    // A successful submit posts LiveListRefreshEvent on the event bus; the info
                    // toast is shown whether the submit succeeded or not.
                    EventBusHelper.getDefault().post(new LiveListRefreshEvent());
                }
                ToastUtil.showToastWithoutContext(data.info);
                break;
        }
    }

    private void showDetailData() {
        // A response can arrive after the host activity is gone, and in that case the views are
        // left untouched.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        CamLiveImageListData item = detailBean.data;
        if (item != null && !CollectionUtils.isEmpty(item.list)) {
            // userOptions is rebuilt only when photos come back, so an empty filtered result keeps
            // the previous uploader list.
            userOptions.clear();
            // The "全部" entry has an empty value, so choosing it sets uuid to empty for the next
            // request.
            userOptions.add(new CommonData(0, "全部", ""));
            for (int i = 0; i < item.user.size(); i++) {
                userOptions.add(new CommonData((i + 1), item.user.get(i).name, item.user.get(i).uuid));
            }

            // items, paths and the adapter are cleared and refilled together in the same order,
            // which keeps their indices aligned for the pager's start index.
            paths.clear();
            items.clear();
            clearItems();
            for (int i = 0; i < item.list.size(); i++) {
                CamLiveImageListItem data = item.list.get(i);
                items.add(data);
                paths.add(data.path);
            }
            addItems(items);
            autoRefresh();
            // When the adapter already holds at least the server's total (for example 40 of 40),
            // autoRefreshImmediately is called as well.
            if (getAllItemCount() >= item.total) {
                autoRefreshImmediately();
            }
            notifyDataChanged();
        } else {
            // With no photos returned, the empty state is shown in place of the grid.
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamePairBean bean) {
        // The event is accepted when bean.second matches imageCate, or always in add mode, where
        // imageCate is empty.
        if ((bean != null && TextUtils.equals(bean.second, imageCate)) || TextUtils.isEmpty(imageCate)) {
            if (!TextUtils.isEmpty(bean.first)) {
                List<String> ids = JsonUtils.fromJson(bean.first, new TypeToken<List<String>>() {
                }.getType());
                // Only sets is_selected to true for matching ids; photos not in the list keep
                // their current state.
                for (int i = 0; i < items.size(); i++) {
                    CamLiveImageListItem item = items.get(i);
                    for (int j = 0; j < ids.size(); j++) {
                        if (TextUtils.equals(item.id, ids.get(j))) {
                            item.is_selected = true;
                        }
                    }
                }
                notifyDataChanged();
            }
        }
    }
}
