/*
 * Lets the user pick one online image for a chance id and hands it back to the caller as a local
 * file. loadData and pull-to-refresh both call requestImages, whose tagged response reaches
 * onRequestError and fills a three-column staggered grid. Tapping an item downloads it to one
 * fixed cache file. On completion the activity finishes with result code 4098 and the file path in
 * the "path" extra.
 */
package com.peltebex.invitation_card.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.bean.OnlineImageChooseBean;
import com.peltebex.invitation_card.activity.edit.bean.OnlineImageItem;
import com.peltebex.invitation_card.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;

import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import cardpage.OnlineImageAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import me.drakeet.multitype.MultiTypeAdapter;
import multitype.ItemActionListener;
import app.common.PageNavigator;
import http.HttpRequest;
import app.toast.ToastUtil;

/**
 * 在线图片选择源
 */

public class OnlineImageChooseActivity extends HaloBaseRecyclerActivity {
    /**
     * Request tag shared by requestImages and the matching case in onRequestError.
     */
    public static final String REQUEST_MODE_CARDS_CATE = "REQUEST_MODE_CARDS_CATE";
    public String chanceId;
    /**
     * A single fixed cache file, so each pick overwrites the image from the previous one.
     */
    public String savePath;

    public static void start(Context context, String chanceId) {
        Intent intent = new Intent(context, OnlineImageChooseActivity.class);
        intent.putExtra("chance_id", chanceId);
        PageNavigator.startPageForResult(context, intent, true);
    }

    @Override
    public void onRequestError(String tag, int statusCode, String message, BaseHaloBean baseHaloBean) {
        super.onRequestError(tag, statusCode, message, baseHaloBean);
        switch (tag) {
            case REQUEST_MODE_CARDS_CATE:
                // The content state is shown before the result is checked; the branches below may
                // then switch to the empty or loading layout.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    OnlineImageChooseBean onlineImageChooseBean = (OnlineImageChooseBean) baseHaloBean;
                    // An empty file list shows the empty state with its message instead of the
                    // grid.
                    if (ListUtils.isEmpty(onlineImageChooseBean.data.files)) {
                        stateLayout.showEmpty(getCurrentContext().getString(R.string.please_wait), R.drawable.img_none, "暂无图片");
                        autoRefresh();
                    } else {
                        // Old items are removed so that a refresh replaces the list rather than
                        // appending to it.
                        clearAllItems();
                        // Request images scaled down to at most 1920 px wide
                        for (OnlineImageItem item : onlineImageChooseBean.data.files) {
                            // The suffix is added before the items are stored, so the tapped
                            // item's path already carries it, e.g. "x.jpg" becomes
                            // "x.jpg?imageView2/2/w/1920".
                            item.path = item.path + "?imageView2/2/w/1920";
                        }
                        addItems(onlineImageChooseBean.data.files);
                        autoRefresh();
                        autoRefreshImmediately();
                        notifyAdapterChanged();
                    }
                } else {
                    // For any iRet other than "1", the server's info text is shown as a toast.
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showLoadingLayout();
                }
                break;
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activty_online_image_choolse);
        // Read from the extra written by start; requestImages sends it as "chance_id".
        chanceId = getIntent().getStringExtra("chance_id");
        savePath = getCacheDir().getAbsolutePath() + "/online_image_choose_reg.jpg";
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarCenterTitle("请选择图片");
        // The endpoint returns the whole list at once, so paging is off and onPullLoadMore does
        // nothing.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onPullRefresh() {
        requestImages();
    }

    @Override
    public void onPullLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // The empty layout is shown while the first request is in flight.
        showEmptyLayout();
        requestImages();
    }

    public final void requestImages() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().
                add("chance_id", chanceId);
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().
                setCallback(this).
                setMode(2001).setUrl(InvitationConfig.orderImagesUrl).setTag(REQUEST_MODE_CARDS_CATE).
                setBeanClass(OnlineImageChooseBean.class).setParams(entity);
        RequestSender.sendRequest(getContext(), builder2);
    }

    @Override
    public void bindAdapter(MultiTypeAdapter adapter) {
        OnlineImageAdapter onlineImageAdapter = (OnlineImageAdapter) new OnlineImageAdapter().setActionListener(new ItemActionListener<OnlineImageItem>() {
            @Override
            public void onAction(OnlineImageItem item, String... args) {
                showLoadingDialog();
                ToastUtil.showToastWithoutContext("图片加载中，请稍后...");
                // Force re-download fetches the file again even if savePath already exists, so an
                // earlier pick is never returned by mistake.
                FileDownloader.getImpl().create(item.path).setPath(savePath).setForceReDownload(true).setListener(new FileDownloadListener() {
                    @Override
                    public void pending(BaseDownloadTask task, int p, int max) {

                    }

                    @Override
                    public void progress(BaseDownloadTask task, int i, int max) {

                    }

                    @Override
                    public void warn(BaseDownloadTask task) {

                    }

                    @Override
                    public void completed(BaseDownloadTask task) {
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("path", savePath);
                        // The caller reads the downloaded file location from the "path" extra
                        // under result code 4098.
                        setResult(4098, dataIntent);
                        dismissProgressDialog();
                        finish();
                    }

                    @Override
                    public void paused(BaseDownloadTask task, int faraway, int speed) {

                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        // On failure, only the dialog is closed; the screen stays open so the user
                        // can tap another image.
                        dismissProgressDialog();
                    }
                }).start();
            }
        });
        adapter.register(OnlineImageItem.class, onlineImageAdapter);
    }


    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Three vertical columns whose cells can differ in height to fit images of mixed sizes.
        return new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
    }
}
