/*
 * Shows a list of imaging-training items in one of three modes, chosen in loadData from the launch
 * intent. A "data" extra holds JSON that is parsed into data and shown directly. A group_id extra
 * triggers a group request. With neither, the favorites list is requested. Both requests carry a
 * tag, and their replies come back through onNetworkError, which stores the body in data or
 * searchBean and then renders it with showData or bindSearchData. Both renderers clear the list,
 * append the items, add an end marker and notify the adapter. Tapping an item opens its detail
 * screen and bumps its local view count.
 */
package com.peltebex.halozhuge.execute.imagingtraining;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingCollectBean;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingDataType;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingItem;
import com.peltebex.halozhuge.execute.imagingtraining.bean.SearchImagingTrainingBean;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import me.drakeet.multitype.MultiTypeAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import bus.EventBusHelper;
import app.bean.TextHolderV;
import http.HttpRequest;
import app.imaging.ui.SearchAdapter;
import library.util.Callback;
import library.util.JsonUtils;
import listend.ListEndAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

public class ImagingTrainingMoreActivity extends HaloBaseRecyclerActivity {
    public TextView tv_subtitle;
    /**
     * Holds either the parsed launch payload or the favorites response body; showData renders only
     * one of its three lists.
     */
    public ImagingTrainingDataType data;
    /**
     * Request tags; onNetworkError switches on them to tell a group reply from a favorites reply
     * and to pick the matching cast.
     */
    public static final String REQUEST_DATA_GROUP = "request_data_group";
    public static final String REQUEST_DATA_COLLECT = "request_data_collect";
    /**
     * Last group reply; bindSearchData reads only data.list from it.
     */
    public SearchImagingTrainingBean searchBean;
    public String group_id;
    public String group_name;
    public String author_name;

    /**
     * data must be the JSON form of ImagingTrainingDataType, because loadData parses it back into
     * that type. The slide animation is applied only when the caller is an Activity, since only an
     * Activity has overridePendingTransition.
     */
    public static void startWithData(Context context, String data) {
        Intent intent = new Intent(context, ImagingTrainingMoreActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Group mode: groupName becomes the title and authorName fills the lecturer subtitle; the
     * items themselves are fetched later by loadGroup.
     */
    public static void startWithGroup(Context context, String group_id, String groupName, String authorName) {
        Intent intent = new Intent(context, ImagingTrainingMoreActivity.class);
        intent.putExtra("group_id", group_id);
        intent.putExtra("group_name", groupName);
        intent.putExtra("author_name", authorName);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * 收藏的课程列表
     */
    private void loadCollectList() {
        showLoading();

        // No group or filter parameter is added, so the request fetches the whole favorites list;
        // the tag routes the reply to the ImagingTrainingCollectBean cast below.
        String url = AppConfig.marketInsideCollegeVideoFavoriteUrl;
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA_COLLECT)
                .setResultClass(ImagingTrainingCollectBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String tag, int errorType, String strErrorInfo, BaseHaloBean haloBean) {
        super.onNetworkError(tag, errorType, strErrorInfo, haloBean);
        // Success and failure replies both arrive here, and iRet "1" is taken as success; putting
        // the literal first keeps a null iRet from throwing.
        switch (tag) {
            case REQUEST_DATA_COLLECT:
                showContent();
                if ("1".equals(haloBean.iRet)) {
                    ImagingTrainingCollectBean bean = (ImagingTrainingCollectBean) haloBean;
                    // A favorites reply without data leaves the list as it was, with the loading
                    // state already cleared above.
                    if (bean.data != null) {
                        data = bean.data;
                        showData();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), haloBean.info);
                }
                break;
            case REQUEST_DATA_GROUP:
                showContent();
                if ("1".equals(haloBean.iRet)) {
                    searchBean = (SearchImagingTrainingBean) haloBean;
                    bindSearchData();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), haloBean.info);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void loadData() {
        super.loadData();
        //传入的参数
        String imagingTrainingDataType = getIntent().getStringExtra("data");
        // A null or unparseable extra leaves data null, which moves the choice below on to the
        // group check.
        data = JsonUtils.fromJson(imagingTrainingDataType, ImagingTrainingDataType.class);

        group_id = getIntent().getStringExtra("group_id");
        group_name = getIntent().getStringExtra("group_name");
        author_name = getIntent().getStringExtra("author_name");

        // The payload wins over group_id: if both extras are set, the payload is shown and no
        // request is sent.
        if (data != null) {
            setCenterTitle(data.title);
            if (!TextUtils.isEmpty(data.author_name)) {
                tv_subtitle.setVisibility(View.VISIBLE);
                tv_subtitle.setText("讲师：" + data.author_name);
            } else {
                tv_subtitle.setVisibility(View.GONE);
            }
            showData();
        } else if (!TextUtils.isEmpty(group_id)) {
            setCenterTitle(group_name);
            tv_subtitle.setVisibility(View.VISIBLE);
            tv_subtitle.setText("讲师：" + author_name);
            loadGroup();
        } else {
            setCenterTitle("收藏列表");
            tv_subtitle.setVisibility(View.GONE);
            loadCollectList();
        }
    }

    private void showData() {
        showContent();
        // The empty state appears only when data is null or all of group, video and list are
        // empty.
        if (data == null || (CollectionUtils.isEmpty(data.group) && CollectionUtils.isEmpty(data.video) && CollectionUtils.isEmpty(data.list))) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        } else {
            resetItems();
            // Only one list is shown, in the order list, then group, then video; for example, an
            // empty list with three group entries shows those three and ignores video.
            if (!CollectionUtils.isEmpty(data.list)) {
                appendItems(data.list);
            } else if (!CollectionUtils.isEmpty(data.group)) {
                appendItems(data.group);
            } else {
                appendItems(data.video);
            }
            startRefresh();
            // The end marker goes after the items, and load-more finishes at once because the
            // whole list arrives in one reply.
            ListEndItem item = new ListEndItem();
            setEndItemData(item);
            addEndItemAfterLayout(item);
            finishLoadMoreImmediately();
            notifyAdapter();
        }
    }

    @SuppressLint({"NewApi", "SetTextI18n"})
    @Override
    public void bindViews() {
        super.bindViews();
        tv_subtitle = findViewById(R.id.tv_subtitle);
        // With both gestures turned off, the empty onRefresh and onLoadMore bodies are not reached
        // from the layout.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter multiAdapter) {
        multiAdapter.register(ImagingTrainingItem.class, new SearchAdapter().setClickListener(new Callback<ImagingTrainingItem>() {
            @Override
            public void onResult(ImagingTrainingItem itemBean) {
                // An item whose course has cate_id "5" opens its detail with its group id and an
                // empty course id; every other item, including one with no course, opens with its
                // course id and an empty group id.
                if (itemBean.course != null && TextUtils.equals("5", itemBean.course.cate_id)) {
                    ImagingTrainingDetailActivity.launch(getContext(), itemBean.id, "", itemBean.group_id);
                } else {
                    ImagingTrainingDetailActivity.launch(getContext(), itemBean.id, itemBean.course_id, "");
                }

                // The count is raised locally so the row updates without a refetch; the event
                // carries the item id for any TextHolderV subscriber.
                itemBean.view_count++;
                notifyAdapter();
                EventBusHelper.getInstance().post(new TextHolderV(itemBean.id));
            }
        }));
        multiAdapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onSetLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_imaging_trianing_more);
    }

    /**
     * 加载课程列表详情
     */
    public final void loadGroup() {
        showLoading();

        String url = AppConfig.marketInsideCollegeVideoUrl;
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // An empty group_id sends the request without that parameter, which asks for the
        // unfiltered list.
        if (!TextUtils.isEmpty(group_id)) {
            entity.add("group_id", group_id);
        }
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA_GROUP)
                .setResultClass(SearchImagingTrainingBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }


    public final void bindSearchData() {
        // Only data.list is rendered; a reply with no list shows the same empty state as showData.
        if (searchBean != null && searchBean.data != null && !CollectionUtils.isEmpty(searchBean.data.list)) {
            resetItems();
            appendItems(searchBean.data.list);

            startRefresh();
            ListEndItem item = new ListEndItem();
            setEndItemData(item);
            addEndItemAfterLayout(item);
            finishLoadMoreImmediately();
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }
}
