/*
 * Shows one matching record's header, its users and a list of information entries, each of which
 * can be edited or have its audio played. bindViews reads the chance id and sets up two
 * MultiTypeAdapters and the click, play and pause callbacks; loadData fetches the record, and
 * onNetworkError hands a successful reply to showDetail. One MediaPlayer is shared by all entries,
 * with playingItem naming the entry in use and playState telling startAudio whether to resume or
 * load a new source. An OrderMatchingChangeEvent, which the edit screen posts after a save,
 * triggers a refresh, and a refresh reply stops playback before the list is redrawn.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingDetailBean;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingDetailItem;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter2.IntelligentOrderMatchingAdapter;
import app.adapter2.IntelligentOrderPersonAdapter;
import app.bean.OrderMatchingChangeEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;

import java.io.IOException;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntelligentOrderMatchingDetailActivity extends HaloBaseRecyclerActivity {
    public static final String TITLE_KEY = "title";
    public static final String REQUEST_DATA_KEY = "request_data";
    // 播放
    public MediaPlayer mediaPlayer;
    /**
     * playState "1" means the player holds a paused source that start can resume; any other value,
     * including the initial null, makes startAudio load the url again.
     */
    public String playState, currentAudioUrl;//0未播放，1播放暂停中
    /**
     * The entry whose audio is loaded; null when nothing has been played yet or after
     * resetPlayback.
     */
    public IntelligentOrderMatchingDetailItem playingItem;
    public ImageView riskIcon, liveIcon, dressIcon;
    public TextView titleView, subtitleView;
    public RecyclerView infoList, personList;
    public MultiTypeAdapter itemAdapter, userAdapter;
    public Items itemList, userItems;
    public String chanceId, title;
    /**
     * These are the same objects that are copied into itemList, so flag changes made on them show
     * up after itemAdapter is notified.
     */
    public List<IntelligentOrderMatchingDetailItem> detailItems;
    /**
     * Set by loadData so that showDetail knows whether the reply answers a refresh.
     */
    public boolean refreshing;
    public HLEndLayout listEndLayout;

    public static void start(Context context, String chanceId, String name) {
        Intent intent = new Intent(context, IntelligentOrderMatchingDetailActivity.class);
        intent.putExtra("chance_id", chanceId);
        intent.putExtra(TITLE_KEY, name);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onNetworkError(String inter, int type, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(inter, type, error, baseHaloBean);
        switch (inter) {
            case REQUEST_DATA_KEY:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    IntelligentOrderMatchingDetailBean data = (IntelligentOrderMatchingDetailBean) baseHaloBean;
                    showDetail(data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    public final void showDetail(IntelligentOrderMatchingDetailBean data) {
        // A reply without data shows the empty state and leaves the previous header and lists
        // untouched.
        if (data == null || data.data == null) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        refreshLayout.finishRefresh();
        titleView.setText(data.data.title);
        subtitleView.setText(data.data.subtitle);
        // is_risk "1", "2" and "3" each pick a different warning icon; any other value, null
        // included, hides the icon.
        if ("1".equals(data.data.is_risk)) {
            riskIcon.setVisibility(View.VISIBLE);
            riskIcon.setImageResource(R.drawable.calendar_tag_warning);
        } else if ("2".equals(data.data.is_risk)) {
            riskIcon.setVisibility(View.VISIBLE);
            riskIcon.setImageResource(R.drawable.calendar_tag_warning2);
        } else if ("3".equals(data.data.is_risk)) {
            riskIcon.setVisibility(View.VISIBLE);
            riskIcon.setImageResource(R.drawable.calendar_tag_warning3);
        } else {
            riskIcon.setVisibility(View.GONE);
        }
        if ("1".equals(data.data.is_live)) {
            liveIcon.setVisibility(View.VISIBLE);
        } else {
            liveIcon.setVisibility(View.GONE);
        }
        if ("1".equals(data.data.is_wedding_dress_second)) {
            dressIcon.setVisibility(View.VISIBLE);
        } else {
            dressIcon.setVisibility(View.GONE);
        }
        //用户
        userItems.clear();
        userItems.addAll(data.data.users);
        userAdapter.notifyDataSetChanged();
        //信息
        detailItems = data.data.list;
        itemList.clear();
        itemList.addAll(detailItems);
        // On refresh the new entries replace the ones that may be playing, so playback is stopped;
        // resetPlayback also notifies itemAdapter, which means the list is redrawn on both paths.
        if (refreshing) {
            stopAudio();
        } else {
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadData(false);
    }

    private void loadData(boolean isRefresh) {
        // Stored here because the reply arrives later, in onNetworkError, without this flag.
        refreshing = isRefresh;
        // The path is chanceId followed by information.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().addUrlPart(chanceId).addUrlPart("information").build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderAlt11Url)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(IntelligentOrderMatchingDetailBean.class)
                .setParams(requestParamsEntity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed so that onChangeEvent receives the event posted by the edit screen.
        setEventBusEnabled(true);
        refreshLayout.setEnableLoadMore(false);
        // The extras are read here, before setCenterTitle uses title.
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra("chance_id");
            title = getIntent().getStringExtra(TITLE_KEY);
        }
        setCenterTitle(title);
        listEndLayout = (HLEndLayout) findViewById(R.id.endLayout);

        titleView = (TextView) findViewById(R.id.tv_title);
        riskIcon = (ImageView) findViewById(R.id.iv_warning);
        liveIcon = (ImageView) findViewById(R.id.iv_live);
        dressIcon = (ImageView) findViewById(R.id.iv_dress);
        subtitleView = (TextView) findViewById(R.id.tv_sub_title);
        //用户
        personList = (RecyclerView) findViewById(R.id.rv_person);
        //信息列表
        infoList = (RecyclerView) findViewById(R.id.rv_person_info);
        userAdapter = new MultiTypeAdapter();
        userItems = new Items();
        userAdapter.register(IntelligentOrderMatchingItem.UserItem.class, new IntelligentOrderPersonAdapter());
        userAdapter.setItems(userItems);
        // Users scroll horizontally in one row, while the information entries below use a vertical
        // list.
        personList.setLayoutManager(new HLLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        personList.setAdapter(userAdapter);

        itemAdapter = new MultiTypeAdapter();
        itemList = new Items();
        itemAdapter.register(IntelligentOrderMatchingDetailItem.class, new IntelligentOrderMatchingAdapter().setListener(new IntelligentOrderMatchingAdapter.OrderMatchingActionListener() {
            @Override
            public void onItemClick(IntelligentOrderMatchingDetailItem item) {
                // Playback is reset before opening the edit screen so that audio does not keep
                // running behind it.
                stopAudio();
                IntelligentOrderMatchingDetailEditActivity.start(getActivity(), item);
            }

            @Override
            public void onStopClick(IntelligentOrderMatchingDetailItem item) {
                //变成暂停
                playState = "1";
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }

            @Override
            public void onPlayClick(IntelligentOrderMatchingDetailItem item) {
                //判断当前播放的是否是上一次保存的，如果不是，先停止再开始
                if (playingItem != null) {
                    if (!playingItem.id.equals(item.id)) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.reset();
                        playState = "0";

                        //展示当前点击的类型
                        for (int i = 0; i < detailItems.size(); i++) {
                            if (item.id.equals(detailItems.get(i).id)) {
                                detailItems.get(i).is_show_pause = "1";
                                // playingItem is taken from detailItems rather than from the
                                // tapped object, so it is the instance held in the list.
                                playingItem = detailItems.get(i);
                            } else {
                                detailItems.get(i).is_show_pause = "0";
                            }
                        }
                        itemAdapter.notifyDataSetChanged();
                    }
                } else {
                    playingItem = item;
                }

                startAudio(playingItem.audio_url);
            }
        }));
        itemAdapter.setItems(itemList);
        infoList.setLayoutManager(new HLLinearLayoutManager(getContext()));
        infoList.setAdapter(itemAdapter);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderMatchingChangeEvent bean) {
        if (bean != null) {
            loadData(true);
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_intelligent_order_matching_detail);
    }

    /**
     * 开始播放指定URL的音频
     *
     * @param audioUrl 音频URL
     */
    private void startAudio(String audioUrl) {
        // 检查MediaPlayer是否已初始化，如果没有则创建新的实例
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // Resuming skips setDataSource, which is only valid on a player in its idle state after
        // creation or reset.
        if ("1".equals(playState)) {
            // 如果MediaPlayer已经准备好，直接开始播放
            mediaPlayer.start();
        } else {
            //如果是第一次播放
            // 准备并开始播放音频
            try {
                // 设置音频数据源
                mediaPlayer.setDataSource(audioUrl);
                // 设置音频流类型为多媒体播放类型
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 异步准备音频播放器
                mediaPlayer.prepareAsync();

                // 设置准备完成监听器，当音频准备好时自动开始播放
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    // start is only allowed once preparation has finished, so it runs in this
                    // callback rather than right after prepareAsync.
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // 音频准备完成，开始播放
                        mp.start();
                    }
                });

                // 设置播放完成监听器，当音频播放完毕时处理重置操作
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // When the clip ends, the player is reset and all pause flags are cleared, so
                    // the next tap loads the url again.
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // 重置播放状态
                        resetPlayback();
                    }
                });


            } catch (IOException e) {
                // 异常处理：打印异常堆栈信息
                e.printStackTrace();
                // On an IOException from setDataSource, the same reset as on completion returns
                // the player and the list to the not-playing state.
                resetPlayback();
            }
        }

    }

    private void stopAudio() {
        resetPlayback();
    }


    @Override
    public void onDestroy() {
        // The player is created lazily in startAudio, so it may still be null here if no audio was
        // ever played.
        super.onDestroy();
        // 释放MediaPlayer资源
        if (mediaPlayer != null) {
            // 如果正在播放，先停止
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // 释放资源
            mediaPlayer.release();
        }
    }



    /**
     * Returns the player to its idle state with reset, so the next startAudio can call
     * setDataSource, and clears every entry's is_show_pause flag before redrawing. It expects
     * detailItems to have been filled by showDetail.
     */
    private void resetPlayback() {
        playingItem = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        playState = "0";
        for (int i = 0; i < detailItems.size(); i++) {
            detailItems.get(i).is_show_pause = "0";
        }
        itemAdapter.notifyDataSetChanged();
    }
}
