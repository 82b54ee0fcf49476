/*
 * Shows a video's frames, fetched by video id, in two views that stay in step: a horizontal
 * ViewPager2 of full frames and a horizontal thumbnail list run by the base recycler activity.
 * Both views are built over the shared frameList, whose items carry is_current and is_selected
 * flags. Page swipes, thumbnail taps and ToggleBean events all end in loops that mark the matching
 * item current, clear the flag on the others and refresh both adapters. The download button
 * gathers every selected frame's cover and hands the list to ShareHelper, with progress shown in
 * the loading dialog.
 */
package com.peltebex.halozhuge.execute.imagingtraining;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.execute.imagingtraining.bean.VideoFrameBean;
import com.peltebex.halozhuge.execute.imagingtraining.bean.VideoFrameData;
import com.peltebex.halozhuge.execute.imagingtraining.bean.VideoFrameItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import me.drakeet.multitype.MultiTypeAdapter;
import app.bean.ToggleBean;
import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import bus.EventBusHelper;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;
import pager.FramePagerAdapter;
import app.util3.ShareHelper;
import app.toast.ToastUtil;
import app.imaging.ui.VideoFrameAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 逐帧查看
 */
public class VideoFrameActivity extends HaloBaseRecyclerActivity {

    public ImageView backButton;//返回按钮
    /**
     * Its label is rewritten by selectFrame with the number of frames now selected.
     */
    public TextView downloadButton;
    /**
     * Filled by bindFrameData: orgView and prevView both get the resolution, frameRateView the
     * frame rate, and currentFrameView the 1-based "n/total" position.
     */
    public TextView orgView;
    public TextView prevView;
    public TextView frameRateView;
    public TextView currentFrameView;

    /**
     * Full-size frame pager built over frameList; each change to the list is followed by
     * frameAdapter.notifyDataSetChanged().
     */
    public ViewPager2 viewPager;
    public FramePagerAdapter frameAdapter;

    /**
     * Tag set on the frame request and matched in onNetworkError to route its response.
     */
    public static final String REQUEST_DATA = "request_data";//逐帧盘

    /**
     * Read from the "id" extra that launch puts; null if the activity was started without it. It
     * is sent as video_id.
     */
    public String videoId;//视频id
    /**
     * Frames of the current video, shared by the pager, the thumbnail list, selection and
     * download; bindFrameData clears and refills it.
     */
    public List<VideoFrameItem> frameList = new ArrayList<>();

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Horizontal, non-reversed layout for the thumbnail strip.
        return new HLLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void onNetworkError(String url, int errorCode, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, errorCode, msg, baseHaloBean);
        // Only the REQUEST_DATA tag is handled here; other urls get only the base class handling.
        switch (url) {
            case REQUEST_DATA:
                dismissTransparentDialog();   //关闭加载
                showContent();
                // An iRet of "1" binds the frames; any other value shows the server's info text as
                // a toast. The cast relies on requestFrameData naming VideoFrameBean as the bean
                // class for this tag.
                if ("1".equals(baseHaloBean.iRet)) {
                    bindFrameData((VideoFrameBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        //不分页
    }

    /**
     * Shows the loading state and then sends the frame request; the reply comes back through
     * onNetworkError.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // 请求相册数据
        requestFrameData();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        // Pull-to-refresh and load-more are both off, since all frames come in one unpaged
        // response.
        refreshLayout.setEnableRefresh(false);
        // 禁用加载更多
        refreshLayout.setEnableLoadMore(false);

        videoId = getIntent().getStringExtra("id");

        backButton = findViewById(R.id.iv_back);
        downloadButton = findViewById(R.id.tv_download);
        orgView = findViewById(R.id.tv_org);
        frameRateView = findViewById(R.id.tv_frame_rate);
        currentFrameView = findViewById(R.id.tv_current_frame);
        prevView = findViewById(R.id.tv_pre);
        viewPager = findViewById(R.id.view_pager);
        frameAdapter = new FramePagerAdapter(this, frameList);
        viewPager.setAdapter(frameAdapter);
        // Keeps up to ten pages on each side of the current one alive, so nearby frames are
        // already built when swiping.
        viewPager.setOffscreenPageLimit(10);//设置预加载
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
            @Override
            public void onPageSelected(int position) { // 获取当前页码
                // Marks only the selected position "1" and every other item "0". The label is
                // 1-based: position 4 of 20 frames shows 5/20.
                for (int i = 0; i < frameList.size(); i++) {
                    if (i == position) {
                        frameList.get(i).is_current = "1";
                        currentFrameView.setText((i + 1) + "/" + frameList.size());
                    } else {
                        frameList.get(i).is_current = "0";
                    }
                }
                // Both adapters are refreshed so the pager and the thumbnail highlight agree. The
                // thumbnail strip is then scrolled to the same index.
                frameAdapter.notifyDataSetChanged();
                notifyAdapter(); // 通知适配器数据已更新
                recyclerView.getLayoutManager().scrollToPosition(position);  // 滚动到目标位置
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onRefresh() {
        //不刷新
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // A thumbnail tap flips that frame's selection, posts a ToggleBean with its cover and new
        // state on the event bus, then applies the change here through selectFrame.
        adapter.register(VideoFrameItem.class, new VideoFrameAdapter().setItemClickListener(new Callback<VideoFrameItem>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(VideoFrameItem videoFrameItem) {
                videoFrameItem.is_selected = !videoFrameItem.is_selected;
                //发送更改事件
                EventBusHelper.getDefault().post(new ToggleBean(videoFrameItem.cover, videoFrameItem.is_selected));
                selectFrame(videoFrameItem.cover, videoFrameItem.is_selected);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();// 关闭当前相册页面
            }
        });
        downloadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //下载所有选中帧
                List<ImageBean> selectedList = new ArrayList<>();
                // Collects the cover of each selected frame, in list order, as an ImageBean src;
                // with nothing selected the list passed on is empty.
                for (int i = 0; i < frameList.size(); i++) {
                    if (frameList.get(i).is_selected) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.src = frameList.get(i).cover;
                        selectedList.add(imageBean);
                    }
                }
                // ShareHelper reports start, per-image progress and the end through these
                // callbacks, and they drive the loading dialog.
                ShareHelper.downloadAndShare(VideoFrameActivity.this, selectedList, new ShareHelper.ShareCallback() {

                    @Override
                    public void onStart() {
                        showLoadingDialog("\u6b63\u5728\u4e0b\u8f7d\u56fe\u7247...");
                    }

                    @Override
                    public void onProgress(int completed, int total) {
                        // Appends the counts to the text shown by onStart; completed=3 and total=8
                        // add (3/8).
                        setLoadingDialogMessage("\u6b63\u5728\u4e0b\u8f7d\u56fe\u7247...(" + completed + "/" + total + ")");
                    }

                    @Override
                    public void onFinished(boolean success) {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "\u4fdd\u5b58\u6210\u529f");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailed() {
                        // On failure the dialog is closed and no toast is shown.
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread. An event with a null bean or empty text is ignored; otherwise text
     * is matched against frame covers and enabled becomes their selection state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ToggleBean toggleBean) {
        if (toggleBean != null && !TextUtils.isEmpty(toggleBean.text)) {
            selectFrame(toggleBean.text, toggleBean.enabled);
        }
    }

    @Override
    public void onApplyStatusBarDark() {
        if (statusBar != null) {
            // Light status bar icons, applied only once statusBar exists.
            statusBar.statusBarDarkFont(false).init();
        }
    }

    @Override
    public void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_video_frame);
    }

    /**
     * 逐帧查看
     *
     * @param context
     * @param id
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, VideoFrameActivity.class);
        // bindViews reads this extra back as videoId.
        intent.putExtra("id", id);
        context.startActivity(intent);
        // Only an Activity can override the pending transition, so other contexts start the screen
        // without the slide.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * 请求相册数据
     */
    private void requestFrameData() {
        // Sends videoId as video_id. The reply is parsed into VideoFrameBean and handed to this
        // activity's listener callbacks under the REQUEST_DATA tag.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build()
                .add("video_id", videoId);
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketInsideCollegeVideoFrameUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(VideoFrameBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    // 假数据生成函数
    public final List<VideoFrameItem> createSampleFrames() {
        List<VideoFrameItem> frames = new ArrayList<>();
        for (int i = 0; i < 500; i++) {
            VideoFrameItem item = new VideoFrameItem();
            if (i % 3 == 0) {
                item.cover = "https://pic4.zhimg.com/v2-4d9e9f936b9968f53be22b594aafa74f_r.jpg";
            } else if (i % 4 == 0) {
                item.cover = "https://oss.cloudhubei.com.cn/cms/release/set35/20241014/9ec7a083198223c49c06e3ebbf8df33c.jpg";
            } else if (i % 5 == 0) {
                item.cover = "https://img1.baidu.com/it/u=3518673092,2032183538&fm=253&fmt=auto&app=138&f=JPEG?w=781&h=500";
            } else if (i % 6 == 0) {
                item.cover = "https://inews.gtimg.com/news_bt/OK3maNNkNLtlNgvP6ZIScHmMEjuNDlSnnbvito3FA61RAAA/641";
            } else if (i % 7 == 0) {
                item.cover = "https://inews.gtimg.com/om_bt/O9b6p8btuHFtxEmdpmD-ZGK-GTsUS2frIor48JfEOkxIQAA/1000";
            } else {
                item.cover = "https://inews.gtimg.com/om_bt/OLBqNKL6MzU-LPaJsFezkXFg3zzafG3X-aNd88oCNPgHMAA/641";
            }
            frames.add(item);
        }
        return frames;
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public final void bindFrameData(VideoFrameBean videoFrameBean) {
        // Binds only when data exists and frame_list is non-empty; otherwise the empty state is
        // shown.
        if (videoFrameBean != null && videoFrameBean.data != null && !videoFrameBean.data.frame_list.isEmpty()) {
            orgView.setText(videoFrameBean.data.resolution);
            prevView.setText(videoFrameBean.data.resolution);
            frameRateView.setText(videoFrameBean.data.frame_rate);
            // Rebuilds the list with one item per frame string, with only the first item marked
            // "1". The others keep is_current null and is_selected false until a page is selected.
            frameList.clear();
            for (int i = 0; i < videoFrameBean.data.frame_list.size(); i++) {
                VideoFrameItem item = new VideoFrameItem();
                item.cover = videoFrameBean.data.frame_list.get(i);
                // 初始化一些数据状态
                if (i == 0) {
                    item.is_current = "1";
                }
                frameList.add(item);
            }
            // Starts the position label at the first frame; 12 frames shows 1/12.
            currentFrameView.setText(1 + "/" + frameList.size());
            //刷新
            resetItems();
            appendItems(frameList);
            startRefresh(); // 刷新数据
            notifyAdapter(); // 通知更新
            frameAdapter.notifyDataSetChanged();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh(); // 刷新数据
        }
    }

    /**
     * 选中
     *
     * @param cover
     * @param enable
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void selectFrame(String cover, boolean enable) {
        // Each item whose cover equals the given cover takes the new selection, becomes current
        // and moves the pager there; all others become non-current. selectCount is read after each
        // update, so it counts the new state. With frames 2 and 5 already selected and frame 7
        // newly selected, the count is 3.
        int selectCount = 0;
        for (int i = 0; i < frameList.size(); i++) {
            if (TextUtils.equals(frameList.get(i).cover, cover)) {
                frameList.get(i).is_selected = enable;
                frameList.get(i).is_current = "1";
                currentFrameView.setText((i + 1) + "/" + frameList.size());
                // When the page changes, ViewPager2 also calls onPageSelected, which sets the
                // current flags again by position and scrolls the thumbnail strip.
                viewPager.setCurrentItem(i);
            } else {
                frameList.get(i).is_current = "0";
            }
            if (frameList.get(i).is_selected) {
                selectCount++;
            }
        }
        // The label is a fixed prefix, the count and a fixed suffix.
        downloadButton.setText("\u4e0b\u8f7d\u5168\u90e8" + selectCount + "\u5f20\u56fe\u7247");
        frameAdapter.notifyDataSetChanged();
        notifyAdapter();
    }


    /** Updates the text of the loading dialog that is showing (the tv_content of its layout). */
    private void setLoadingDialogMessage(String message) {
        // Does nothing when no dialog or root view exists, or when the layout has no tv_content
        // view.
        if (loadingDialog != null && loadingDialog.rootView != null) {
            TextView textView = loadingDialog.rootView.findViewById(R.id.tv_content);
            if (textView != null) {
                textView.setText(message);
            }
        }
    }
}
