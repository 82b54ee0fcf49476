/*
 * Lists the available tags so the user can select some and hand them back, and, when no detail
 * data is given, create or delete tags. startWithDetail passes detail data, which hides the add
 * action; startWithCateIds leaves it visible. loadData fetches the tags. The REQUEST_DATA reply
 * goes through populateTags, which marks the preselected ids and any previous selection, recounts
 * selectedTags into the title, and refills the adapter. Create and delete replies trigger a
 * refetch and post a TagsChangedEvent for the tab screen. Submit posts the selection in a
 * VideoTagHolder and closes.
 */
package com.peltebex.halozhuge.execute.check;

import com.afollestad.materialdialogs.MaterialDialog;
import me.drakeet.multitype.MultiTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayDetailData;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayTagBean;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayTagData;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayTagItem;
import com.peltebex.halozhuge.execute.dialog.VideoDisplayTagsManageDialog;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter2.VideoDisplayTagAdapter;
import event.TagsChangedEvent;
import app.bean.VideoTagHolder;
import app.callback.DialogFieldListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class VideoDisplayTagsListActivity extends HaloBaseRecyclerActivity {
    /**
     * Request tags route replies in onNetworkError. Create and delete share one branch.
     */
    public static final String REQUEST_DATA = "request_data";
    public static final String REQUEST_DATA_CREATE = "request_data_create";
    public static final String REQUEST_DATA_DELETE = "request_data_delete";


    public TextView submitView;
    /**
     * Non-null only when the screen is started with startWithDetail and non-null data. Its
     * presence hides the add action.
     */
    public VideoDisplayDetailData detailData;

    /**
     * Tag ids marked as selected on every load. It may be null, which populateTags handles through
     * isEmpty.
     */
    public ArrayList<String> cateIds;

    public List<VideoDisplayTagItem> tagItems = new ArrayList<>();
    /**
     * Rebuilt from the is_selected flags by updateSelectedCount. Submit hands out this same list
     * object.
     */
    public List<VideoDisplayTagItem> selectedTags = new ArrayList<>();

    public static void startWithDetail(Context c, VideoDisplayDetailData data, ArrayList<String> cateIds) {
        Intent in = new Intent(c, VideoDisplayTagsListActivity.class);
        // Read back with getSerializableExtra in bindViews, so the "data" key must match there.
        in.putExtra("data", data);
        in.putStringArrayListExtra("cate_ids", cateIds);
        c.startActivity(in);
        // The slide transition applies only when the caller is an Activity.
        if (c instanceof Activity) {
            ((Activity) c).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    public static void startWithCateIds(Context c, ArrayList<String> cateIds) {
        Intent in = new Intent(c, VideoDisplayTagsListActivity.class);
        in.putStringArrayListExtra("cate_ids", cateIds);
        c.startActivity(in);
        if (c instanceof Activity) {
            ((Activity) c).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_display_tags_list);

    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestTags();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        detailData = (VideoDisplayDetailData) getIntent().getSerializableExtra("data");
        cateIds = getIntent().getStringArrayListExtra("cate_ids");
        setCenterTitle("标签列表");
        // Paging is disabled, which is why onRefresh and onLoadMore are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        findViewById(R.id.ll_root).setBackgroundColor(Color.parseColor("#FFFFFF"));

        if (detailData == null) {
            topBarRightTitle.setVisibility(View.VISIBLE);
            topBarRightTitle.setText("新增");

            topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The dialog also reports a tagId, but only the name is sent to the create
                    // request.
                    VideoDisplayTagsManageDialog.show(VideoDisplayTagsListActivity.this.getActivity()).setListener(new DialogFieldListener() {
                        @Override
                        public void onDialogSubmit(HLBaseCustomDialog dialog, String tagId, String tagName) {
                            requestCreateTag(tagName);
                        }
                    });
                }
            });
        } else {
            topBarRightTitle.setVisibility(View.INVISIBLE);
        }

        submitView = findViewById(R.id.tv_submit);
    }

    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, message, baseHaloBean);

        switch (tag) {
            case REQUEST_DATA:
                // A successful create or delete leaves the transparent dialog up and calls
                // requestTags. This branch dismisses it when that refetch replies.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    VideoDisplayTagBean data = (VideoDisplayTagBean) baseHaloBean;
                    // An empty list empties tagItems and leaves the submit button unchanged;
                    // populateTags still runs.
                    if (data.data != null && !CollectionUtils.isEmpty(data.data.list)) {
                        this.tagItems = data.data.list;
                        // is_edit of "1" shows the submit button. An empty list skips this check
                        // and keeps the button's previous visibility.
                        if ("1".equals(data.data.is_edit)) {
                            submitView.setVisibility(View.VISIBLE);
                        } else {
                            submitView.setVisibility(View.GONE);
                        }
                    } else {
                        this.tagItems = new ArrayList<>();
                    }

                    populateTags();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }

                break;
            case REQUEST_DATA_CREATE:
            case REQUEST_DATA_DELETE:
                if ("1".equals(baseHaloBean.iRet)) {
                    // Refetches the list and notifies VideoDisplayListActivity, which reloads its
                    // tabs.
                    requestTags();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TagsChangedEvent());
                } else {
                    dismissTransparentDialog();
                }
                // The server's info message is shown on both success and failure.
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);

                break;
        }

    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(VideoDisplayTagItem.class, new VideoDisplayTagAdapter(new Callback<VideoDisplayTagItem>() {
            @Override
            public void onResult(VideoDisplayTagItem bean) {
                // Runs when the adapter reports an item. The selection is recounted from every
                // item's is_selected flag rather than from this bean.
                updateSelectedCount();
            }
        }, new Callback<VideoDisplayTagItem>() {
            @Override
            public void onResult(VideoDisplayTagItem bean) {
                MaterialDialog dialog = new MaterialDialog(VideoDisplayTagsListActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                        .title(null, "确认删除标签？")
                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), it -> {
                            // Deletion happens only after confirmation. The tag id is sent and the
                            // list refreshes when the reply arrives.
                            requestDeleteTag(bean.id);
                            return null;
                        }).negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), it -> {
                            it.dismiss();
                            return null;
                        });
                dialog.show();

            }
        }));


        // ListEndItem is registered, but populateTags appends only the tag items.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                VideoDisplayTagData data = new VideoDisplayTagData();

                // Passes the live selectedTags list itself rather than a copy, then the screen
                // finishes.
                data.list = selectedTags;

                org.greenrobot.eventbus.EventBus.getDefault().post(new VideoTagHolder(data));
                finish();
            }
        });
    }

    private void populateTags() {
        // With no tags, the selection and the rows are cleared, the empty state is shown and the
        // method returns before any marking.
        if (CollectionUtils.isEmpty(tagItems)) {
            updateSelectedCount();
            resetItems();
            notifyAdapter();
            stateLayout.showEmptyState(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }


        // Every tag is compared with every id. For example, cateIds ["2"] marks only the tag whose
        // id is "2". Flags are only ever set true here, never cleared.
        if (!CollectionUtils.isEmpty(cateIds)) {
            for (VideoDisplayTagItem it : tagItems) {
                for (String tagId : cateIds) {
                    if (TextUtils.equals(tagId, it.id)) {
                        it.is_selected = true;
                    }
                }
            }
        }


        // Order matters. markSelectedTags carries the previous selectedTags over to the fresh list
        // first; calling updateSelectedCount before it would clear selectedTags and lose that
        // selection.
        markSelectedTags();
        updateSelectedCount();
        resetItems();
        appendItems(tagItems);
        notifyAdapter();


    }

    /**
     * Matches by id, so a selection survives a refetch that returns new item objects.
     */
    public final void markSelectedTags() {
        if (!CollectionUtils.isEmpty(selectedTags)) {
            for (VideoDisplayTagItem it : selectedTags) {
                for (VideoDisplayTagItem item : tagItems) {
                    if (it.id.equals(item.id)) {
                        item.is_selected = true;
                    }
                }
            }
        }
    }

    public final void updateSelectedCount() {
        // Clears and refills from the flags. With three flagged items the title reads 标签列表(3).
        selectedTags.clear();
        for (VideoDisplayTagItem it : tagItems) {
            if (it.is_selected) {
                selectedTags.add(it);
            }
        }

        setCenterTitle("标签列表" + "(" + selectedTags.size() + ")");
    }

    private void requestTags() {

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketPictureHitCateUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(VideoDisplayTagBean.class)
                .setParams(entity);


        ApiRequestHelper.sendZhugeRequest(getActivity(), builder);
    }

    /**
     * Shows the blocking dialog and sends the new name. The reply is handled under
     * REQUEST_DATA_CREATE.
     */
    public final void requestCreateTag(String name) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("name", name)
                .build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketPictureHitCateUrl)
                .setTag(REQUEST_DATA_CREATE)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);


        ApiRequestHelper.sendZhugeRequest(getActivity(), builder);
    }

    /**
     * The id is sent both as a parameter and as a URL part. The reply is handled under
     * REQUEST_DATA_DELETE.
     */
    public final void requestDeleteTag(String id) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", id)
                .addUrlPart(id)
                .build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2005)
                .setUrl(AppConfig.marketPictureHitCateUrl)
                .setTag(REQUEST_DATA_DELETE)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);


        ApiRequestHelper.sendZhugeRequest(getActivity(), builder);
    }

}
