/*
 * Shows an order's custom music grouped by type, plays one track at a time, and lets the user
 * withdraw the music after confirming. Either static starter puts the order id and title into the
 * intent; initContentView reads them, and loadData or onRefresh fetch the list with a tagged
 * request whose response arrives in onNetworkError. The item callback set up in onAdapterReady
 * keeps each item's is_show_pause flag, currentItem and playStatus in step with one shared
 * MediaPlayer. playAudio and prepareAudio load the player, and resetPlayerState clears it when a
 * track finishes or fails. The confirm button sends the reset request, and its response reloads
 * the list.
 */
package com.peltebex.halozhuge.customer;

import me.drakeet.multitype.MultiTypeAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.customer.bean.MusicListBean;
import com.peltebex.halozhuge.customer.bean.MusicListItem;
import com.peltebex.halozhuge.customer.bean.MusicListTypeItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.customer.adapter.MusicListTypeAdapter;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.CustomerDetailUpdateEvent;
import http.HttpRequest;
import listend.ListEndAdapter;
import multitype.ItemActionListener;
import log.Logger;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.io.IOException;
import java.util.List;

/**
 * ******************************************************************************
 * <p>
 * Description: 订单的定制音乐
 * <p>
 * ********************************************************************************
 */
public class MusicListActivity extends HaloBaseRecyclerActivity {

    /**
     * Tags that onNetworkError switches on to tell the list response from the reset response.
     */
    public static final String REQUEST_ORDER_KEY = "REQUEST_ORDER";
    public static final String REQUEST_ORDER_RESET_KEY = "REQUEST_ORDER_RESET";
    public TextView titleDataView;
    public TextView titlePlaceView;
    public String orderId;
    public String title;
    public View line;
    /**
     * Assigned only when a load returns a non-empty list; the item callback and resetPlayerState
     * walk it to set or clear every item's play flags.
     */
    public List<MusicListTypeItem> musicTypeList;
    /**
     * One player for the whole screen, created lazily in playAudio and released in onDestroy.
     */
    public MediaPlayer mediaPlayer;
    /**
     * The item whose track is loaded in the player; its id decides whether a click resumes that
     * track or starts a new one.
     */
    public MusicListItem currentItem;
    public ShareData shareData;
    public TextView tv_confirm;

    /**
     * Only this starter passes shareData, which the share icon needs; startWithSubtitle leaves it
     * null, so the icon then does nothing.
     */
    public static void startWithShare(Context context, String id, String title, ShareData shareData) {
        Intent intent = new Intent(context, MusicListActivity.class);
        intent.putExtra("order_id", id);
        intent.putExtra("next_title", title);
        intent.putExtra("shareData", shareData);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    public static void startWithSubtitle(Context context, String orderId, String title, String next_subtitle, String type) {
        Intent intent = new Intent(context, MusicListActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("next_title", title);
        intent.putExtra("next_subtitle", next_subtitle);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Reuses another screen's list layout; the title read below is put into tv_title_data in
        // bindViews.
        setContentView(R.layout.activity_teammember_list_op);//复用列表界面
        orderId = getIntent().getStringExtra("order_id");
        title = getIntent().getStringExtra("next_title");
        shareData = (ShareData) getIntent().getSerializableExtra("shareData");
    }


    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadMusicList();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleDataView = (TextView) findViewById(R.id.tv_title_data);
        titlePlaceView = (TextView) findViewById(R.id.tv_title_place);
        titleDataView.setText(title);
        titlePlaceView.setVisibility(View.GONE);

        // Music arrives in one response, so paging and pull-to-refresh are off; onRefresh is still
        // called after other actions to reload.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        line = findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);

        stateLayout.setBackgroundColor(Color.parseColor("#F4F5F7"));

        topBarRightImage.setImageResource(R.drawable.case_ico_share);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (shareData != null) {
                    showShareDialogV2(shareData, 1, 4);
                }
            }
        });
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        loadMusicList();//音乐列表
    }

    @Override
    public void onLoadMore() {
    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Each track click either pauses, resumes, or switches to that track, then redraws the
        // list so the play/pause icons follow the flags.
        adapter.register(MusicListTypeItem.class, new MusicListTypeAdapter(new ItemActionListener<MusicListItem>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onAction(MusicListItem item, String... params) {
                // A track with no path only shows a toast; no flag or player state changes.
                if (TextUtils.isEmpty(item.music_path)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Music_path_error));
                    return;
                }
                // "1" means this item is showing a pause button, i.e. it is playing; setting
                // playStatus to "1" lets playAudio resume with start() instead of loading the
                // source again.
                if ("1".equals(item.is_show_pause)) {//停止音频
                    item.is_show_pause = "0";
                    mediaPlayer.pause();
                    playStatus = "1";
                } else {
                    //先查询一下,当前的播放音频是不是点击音频,是,暂停-播放
                    if (currentItem != null && currentItem.id.equals(item.id)) {
                        // Same id as the loaded track: it was paused, so resume without
                        // re-preparing.
                        item.is_show_pause = "1";
                        mediaPlayer.start();
                    } else {
                        // A different track: stop the current one before loading the new path.
                        currentItem = item;
                        if (mediaPlayer != null) {
                            // Only a playing player is stopped and reset here; a paused one is
                            // reset by prepareAudio before the new source is set.
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                            }
                        }
                        // "0" makes playAudio take the prepareAudio path and load the new file.
                        playStatus = "0";
                        // Walks every group so that only the clicked id shows a pause button.
                        // Example: if id 3 is playing and id 7 is clicked, id 3 gets "0" and
                        // local_duration 0, id 7 gets "1" and local_duration from its
                        // music_duration, and the list's id 7 item becomes currentItem.
                        for (MusicListTypeItem musicTypeList : musicTypeList) {
                            for (int i = 0; i < musicTypeList.list.size(); i++) {
                                if (item.id.equals(musicTypeList.list.get(i).id)) {
                                    musicTypeList.list.get(i).is_show_pause = "1";
                                    currentItem = musicTypeList.list.get(i);
                                    currentItem.local_duration = musicTypeList.list.get(i).music_duration;
                                } else {
                                    musicTypeList.list.get(i).is_show_pause = "0";
                                    musicTypeList.list.get(i).local_duration = 0;
                                }
                            }
                        }
                        playAudio(currentItem.music_path);
                    }
                }
                notifyAdapter();
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Asks for confirmation before withdrawing; only the positive button sends the reset
        // request.
        tv_confirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                new com.afollestad.materialdialogs.MaterialDialog(getActivity(), com.afollestad.materialdialogs.MaterialDialog.getDEFAULT_BEHAVIOR())
                    .title(null, "确定撤回仪式音乐?")
                    .positiveButton(null, "确认", dialog -> {
                        requestOrderReset();
                        return null;
                    })
                    .negativeButton(null, "取消", (dialog) -> {
                        dialog.dismiss();
                        return null;
                    })
                    .show();
            }
        });
    }

    /**
     * Requests the music list with method code 2001 on the order URL extended by orderId and
     * "music"; the result is handled under REQUEST_ORDER_KEY.
     */
    private void loadMusicList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .addUrlPart(orderId)
            .addUrlPart("music")
            .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
            .setCallback(this)
            .setMethod(2001)
            .setUrl(AppConfig.marketTravelOrderAlt8Url)
            .setTag(REQUEST_ORDER_KEY)
            .setBeanClass(MusicListBean.class)
            .setParams(entity);
        ApiRequestHelper.request(getRequestContext(), builder);
    }

    /**
     * Same URL path as the list but method code 2005; the transparent dialog shown here is closed
     * when the response arrives.
     */
    public final void requestOrderReset() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .addUrlPart(orderId)
            .addUrlPart("music")
            .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
            .setCallback(this)
            .setMethod(2005)
            .setUrl(AppConfig.marketTravelOrderAlt8Url)
            .setTag(REQUEST_ORDER_RESET_KEY)
            .setBeanClass(BaseHaloBean.class)
            .setParams(entity);
        ApiRequestHelper.request(getRequestContext(), builder);
    }

    @Override
    public void onNetworkError(String key, int errorCode, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(key, errorCode, errorMsg, baseHaloBean);
        // Both responses of this screen come through here, keyed by their tag; iRet "1" marks
        // success.
        switch (key) {
            case REQUEST_ORDER_KEY:
                showContent();//关闭动画
                if ("1".equals(baseHaloBean.iRet)) {
                    MusicListBean musicListBean = (MusicListBean) baseHaloBean;
                    // An empty list shows the empty state and leaves the existing items and
                    // musicTypeList as they were.
                    if (CollectionUtils.isEmpty(musicListBean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                    } else {
                        // Items are cleared before appending so that a reload after a reset does
                        // not duplicate groups.
                        resetItems();
                        if (!CollectionUtils.isEmpty(musicListBean.data.list)) {
                            musicTypeList = musicListBean.data.list;
                            appendItems(musicTypeList);
                        }

                        startRefresh();
                        notifyAdapter();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    // On a failed list request the message is shown as a toast and the empty
                    // layout replaces the list.
                    showEmptyLayout();
                }
                break;
            // The toast, the CustomerDetailUpdateEvent and the reload happen whatever iRet the
            // reset returned.
            case REQUEST_ORDER_RESET_KEY:
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                // The customer detail (CustomerDetailUpdateEvent) reloads after the music is
                // withdrawn.
                org.greenrobot.eventbus.EventBus.getDefault().post(new CustomerDetailUpdateEvent());
                // Reloads the list so the screen shows the state after the withdrawal.
                loadMusicList();
                break;
        }
    }

    /**
     * With playStatus "1" the player already holds a source, so start() resumes it; otherwise the
     * path is loaded through prepareAudio.
     */
    public final void playAudio(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if ("1".equals(playStatus)) {
            mediaPlayer.start();
        } else {
            prepareAudio(path);
        }

    }

    /**
     * Loads a new source asynchronously. reset() is needed first because MediaPlayer accepts
     * setDataSource only in its idle state; prepareAsync returns at once, and playback begins in
     * onPrepared once buffering is done.
     */
    public final void prepareAudio(String audio_url) {
        try {
            mediaPlayer.reset();// 把各项参数恢复到初始状态
            mediaPlayer.setDataSource(audio_url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync(); // 进行缓冲
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 注册一个监听器
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    Logger.log("onPrepared", "---");
                    mp.start(); // 开始播放
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
                    Logger.log("onVideoSizeChanged", "-width--" + w);
                    Logger.log("onVideoSizeChanged", "-height--" + h);
                }
            });
            // When a track ends, every item goes back to showing play and the player is reset, so
            // the next click prepares again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.log("onCompletion", "---");
                    resetPlayerState();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Music_path_error));
            resetPlayerState();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void resetPlayerState() {
        currentItem = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        playStatus = "0";
        for (MusicListTypeItem musicTypeList : musicTypeList) {
            for (int i = 0; i < musicTypeList.list.size(); i++) {
                musicTypeList.list.get(i).is_show_pause = "0";
                musicTypeList.list.get(i).local_duration = 0;

            }
        }
        notifyAdapter();
    }


    // "1" when playback was paused and can be resumed
    public String playStatus;

    /**
     * The player is stopped if needed and released here so its native resources are freed with the
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
