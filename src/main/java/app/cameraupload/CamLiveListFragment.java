/*
 * Shows a paged list of camera live sessions for one status, with search filters and in-place
 * title editing. requestLiveList builds each list request from the host activity's keyword, the
 * status from the arguments and the filter fields. Every response comes back through
 * onRequestSuccess and is routed by its request tag. List responses either restart or extend the
 * rows and move currentPage, and showLiveList adds the end marker once all rows are loaded.
 * Tapping a row stores it and opens a text dialog; submitting sends the new title, and the
 * response writes it back into that stored row.
 */
package app.cameraupload;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.callback.DialogFieldListener;

import app.page.BaseListFragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.camusb.bean.CamLiveListBean;
import com.peltebex.halozhuge.camusb.bean.CamLiveListData;
import com.peltebex.halozhuge.camusb.bean.CamLiveListItem;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.detail.dialog.TextEditDialog;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.camera.adapter.CamLiveListAdapter;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import http.HttpRequest;

import app.bean.FilterEvent;
import events.LiveListRefreshEvent;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CamLiveListFragment extends BaseListFragment {

    // 要编辑的数据
    public CamLiveListItem selectedItem;
    // 编辑对话框
    public TextEditDialog editDialog;
    // 新标题
    public String newTitle;
    // 状态
    public String status;
    // 搜索--用户编号
    public String userUuid;
    // 搜索--开始时间
    public String startDate;
    // 搜索--结束时间
    public String endDate;

    /**
     * These tags route each response to its own branch in onRequestSuccess, so they must stay
     * distinct.
     */
    public static final String REQUEST_LIVE_LIST = "REQUEST_CAM_LIVE_LIST_DATA";
    public static final String REQUEST_UPDATE_TITLE = "REQUEST_UPDATA_TITLE";

    public static final String KEY_LIVE_NAME = "live_name";

    public static Fragment newInstance(String status) {
        Fragment fragment = new CamLiveListFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.layout_base_smart_pull_to_refresh;
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        // The status from the arguments is sent unchanged with every list request this instance
        // makes.
        status = getArguments().getString("status");
        endLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), com.peltebex.halozhuge.R.color.f4f5f7));
    }


    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(CamLiveListItem.class, new CamLiveListAdapter().setClickListener(new Callback<CamLiveListItem>() {
            @Override
            public void onResult(CamLiveListItem item) {
                // The clicked row is kept so the title response can update that same object; each
                // new click replaces it.
                selectedItem = item;
                editDialog = DetailDialogFactory.createTextEditDialog(getActivity(), KEY_LIVE_NAME, item.title, new DialogFieldListener() {
                    @Override
                    public void onDialogSubmit(HLBaseCustomDialog dialog, String key, String value) {
                        newTitle = value;
                        submitTitle();
                    }


                });
                editDialog.show();
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    // 通过FilterEvent进行数据筛选
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterEvent event) {
        // Filters are reset before copying, so a field left empty in the event clears that filter
        // instead of keeping the old value. A null event clears all three.
        userUuid = "";
        startDate = "";
        endDate = "";
        if (event != null) {
            if (!TextUtils.isEmpty(event.userUuid)) {
                userUuid = event.userUuid;
            }
            if (!TextUtils.isEmpty(event.startDate)) {
                startDate = event.startDate;
            }
            if (!TextUtils.isEmpty(event.endDate)) {
                endDate = event.endDate;
            }
        }
        showContentState();
        // A filter change reloads from the first page.
        requestLiveList(true);
    }

    // 收到刷新事件后重新请求列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveListRefreshEvent bean) {
        showContentState();
        requestLiveList(true);
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // The first load goes through the non-refresh path, so the page it sends is currentPage+1.
        requestLiveList(false);
    }

    @Override
    public void onRefresh() {
        requestLiveList(true);
    }

    @Override
    public void loadMoreData() {
        requestLiveList(false);
    }

    private void requestLiveList(boolean refresh) {
        // The keyword is read only when the host is CameraUSBHomeActivity; any other host sends no
        // keyword.
        String keyword = "";
        // 从所在页面获取搜索关键字
        if (getActivity() instanceof CameraUSBHomeActivity) {
            keyword = ((CameraUSBHomeActivity) getActivity()).searchKeyword;
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity();

        if (!TextUtils.isEmpty(keyword)) {
            entity.add("keyword", keyword);
        }
        // A refresh asks for page 0. Other loads ask for the page after currentPage; for example,
        // once two pages are loaded, currentPage is 2 and page 3 is requested.
        entity.add("status", status)
                .add("page", refresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .build();
        // Each filter is appended only when non-empty, after build() has already been called on
        // the entity.
        if (!TextUtils.isEmpty(userUuid)) {
            entity.add("user_uuid", userUuid);
        }
        if (!TextUtils.isEmpty(startDate)) {
            entity.add("start_date", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            entity.add("end_date", endDate);
        }
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderLiveUrl)
                .setTag(REQUEST_LIVE_LIST)
                .setResultClass(CamLiveListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onRequestSuccess(String iTag, int i, String h, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(iTag, i, h, baseHaloBean);
        switch (iTag) {
            case REQUEST_LIVE_LIST: {
                showLoadingState();
                // Only an iRet equal to the string "1" counts as success; anything else shows the
                // server's info text.
                if ("1".equals(baseHaloBean.iRet)) {
                    // The page is read back from the parameters sent with this same request, not
                    // from current state. A first-page response sets currentPage to 1 and drops
                    // the old rows; any other response advances currentPage by one.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    showLiveList((CamLiveListBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
                }
                break;
            }
            case REQUEST_UPDATE_TITLE: {
                // Both dialogs close whatever the result, so a failed update leaves the old title
                // and shows a toast.
                if (editDialog != null) {
                    editDialog.dismiss();
                }
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The title is changed on the stored row object and notifyDataChanged redraws
                    // it, so no list reload is needed.
                    selectedItem.title = newTitle;
                    notifyDataChanged();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            }
        }
    }

    /**
     * Requires selectedItem and newTitle to be set, which the row click and the dialog submit do
     * in that order. The row id and then "live" are added as URL parts. The transparent dialog
     * stays up until onRequestSuccess dismisses it.
     */
    public final void submitTitle() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("title", newTitle)
                .addUrlPart(selectedItem.id)
                .addUrlPart("live")
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2004)
                .setUrl(AppConfig.camLiveTitleUrl)
                .setTag(REQUEST_UPDATE_TITLE)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    public final void showLiveList(CamLiveListBean liveListBean) {
        // A null or empty response shows the empty state and returns before any rows or the end
        // marker are added.
        if (liveListBean == null || liveListBean.data == null || CollectionUtils.isEmpty(liveListBean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }

        CamLiveListData data = liveListBean.data;
        addItems(data.list);
        autoRefresh();
        // The end marker goes in once the row count reaches the server's total. With a total of 25
        // and pages of 10, the counts run 10, 20, 25, and the marker is added after the third
        // page.
        if (getAllItemCount() >= data.total) {
            autoRefreshImmediately();
            addItem(new ListEndItem());
        }
        notifyDataChanged();
    }
}
