/*
 * Lets the user pick background music for an invitation card and saves the choice to the server.
 * On load it fetches the music categories and builds one MusicSelectFragment per category inside a
 * ViewPager with a tab indicator. Picks come back through onMusicSelected, which marks the pick in
 * every fragment and previews it through the bound MusicService. The right top-bar button sends
 * the chosen music id; on success the pick is broadcast on EventBus and returned to the caller
 * with result code 8261. musicBinder stays null until the service connects, so every playback call
 * checks it first.
 */
package com.peltebex.invitation_card.activity.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.setting.bean.MusicCateBean;
import com.peltebex.invitation_card.activity.setting.bean.MusicCateData;
import com.peltebex.invitation_card.activity.setting.bean.MusicCateItem;
import com.peltebex.invitation_card.activity.setting.bean.MusicListItem;
import com.peltebex.invitation_card.activity.setting.bean.UpdateMusicBean;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.invitation_card.bean.CardV2MusicData;
import com.peltebex.halozhuge.view.DrawableIndicator;
import http.HttpRequest;
import ui.click.DebouncedClickListener;
import screen.ScreenUtils;
import app.toast.ToastUtil;
import cardmodel.StringPair;
import log.Logger;
import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.card.address.CardPagerAdapter;
import music.select.MusicSelectFragment;
import app.common.PageNavigator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class CardMusicActivity extends HaloBaseHttpAppActivity implements MusicSelectFragment.FragmentInteraction {
    /**
     * Intent extra keys written by launch and read in readArguments; EXTRA_CARD_MUSIC_DATA has the
     * same value as CardSettingHomeActivity.G, so the two keys are interchangeable.
     */
    public static final String EXTRA_INVITATION_ID = "invitation_id";
    public static final String EXTRA_CARD_MUSIC_DATA = "card_music_data";
    /**
     * Request tags; onRequestError switches on them to tell the category response from the update
     * response.
     */
    public static final String REQUEST_MUSIC_CATE_DATA = "request_music_cate_data";
    public static final String UPDATE_CARD_MUSIC = "update_card_music";

    public String invitationId;
    /**
     * Music the card currently has; it is handed to every category fragment, and its default_music
     * is carried into the result.
     */
    public CardV2MusicData musicData;

    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    /**
     * fragments and titles are filled in step, one entry per category, and cleared before each
     * rebuild; every fragment is a MusicSelectFragment, which the cast in onMusicSelected relies
     * on.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public CommonNavigator commonNavigator;
    public List<String> titles = new ArrayList<>();

    public ServiceConnection serviceConnection;
    public MusicService.MusicBinder musicBinder;

    /**
     * Last pick reported by a fragment; null means nothing was picked, and the Done button then
     * only closes the page.
     */
    public MusicListItem selectedItem;

    /**
     * Created during construction on the main thread, so its messages run there; it handles only
     * what == 0, which plays the item's url.
     */
    public Handler handler = new MusicHandler(this);

    public static final int NO_RESULT_CODE = 0;


    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_setting_music);

        // musicBinder is set only once the bind completes asynchronously, and it is cleared if the
        // service connection drops, so playback calls made before that do nothing.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                musicBinder = (MusicService.MusicBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicBinder = null;
            }
        };

        // The service is both started and bound, so unbinding alone does not end it; see
        // unbindMusicService.
        startMusicService();
    }

    public static class MusicHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued.
         */
        public WeakReference<CardMusicActivity> activityRef;

        public MusicHandler(CardMusicActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                MusicListItem musicListItem = (MusicListItem) msg.obj;
                activityRef.get().playMusic(musicListItem.url);
            }
        }
    }

    @Override
    public void readArguments() {
        super.readArguments();

        setTopBarCenterTitle("选择音乐");
        setTopBarRightTitle("完成");

        invitationId = getIntent().getStringExtra(EXTRA_INVITATION_ID);
        musicData = (CardV2MusicData) getIntent().getSerializableExtra(EXTRA_CARD_MUSIC_DATA);
    }

    @Override
    public void initViews() {
        super.initViews();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one alive, so nearby category
        // fragments keep their state while swiping.
        viewPager.setOffscreenPageLimit(3);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //如果没有选择任何音乐，点击完成直接关闭界面
                if (selectedItem == null) {
                    CardMusicActivity.this.finish();
                } else {
                    updateCardMusic();
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        requestMusicCateData();
    }

    /**
     * BIND_AUTO_CREATE creates the service if startService has not done so yet; the binder arrives
     * later in onServiceConnected.
     */
    public final void startMusicService() {
        Intent musicIntent = new Intent(this, MusicService.class);
        startService(musicIntent);
        bindService(musicIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs only when connected: release2 frees the MediaPlayer first, then the binding is dropped.
     */
    private void unbindMusicService() {
        if (musicBinder != null) {
            musicBinder.release2();
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unbindMusicService();
    }

    private void requestMusicCateData() {
        // Only default parameters; the MusicCateBean response is handled in onRequestError under
        // REQUEST_MUSIC_CATE_DATA.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().context(this).requestCode(2001).url(InvitationConfig.musicCateUrl).tag(REQUEST_MUSIC_CATE_DATA).beanClass(MusicCateBean.class).params(entity);
        RequestSender.sendRequest(getContext(), builder);
    }

    public final void setupMusicCategories(MusicCateData data) {
        // Clearing first keeps titles and fragments index-aligned if the categories are loaded
        // again.
        titles.clear();
        fragments.clear();

        for (int i = 0; i < data.list.size(); i++) {
            MusicCateItem cateItem = data.list.get(i);
            titles.add(cateItem.label);
            // Each fragment gets its category value and the card's current music, e.g. three
            // categories give three tabs and three fragments.
            MusicSelectFragment fragment = MusicSelectFragment.newInstance(cateItem.value, musicData);
            fragments.add(fragment);
        }

        CardPagerAdapter adapter = new CardPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);

        commonNavigator = new CommonNavigator(getContext());
        //设置按比例滑动
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(UIUtil.dip2px(context, 35));
                indicator.setDrawableHeight(UIUtil.dip2px(context, 2));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_fe246c_bg_c1dp));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(ScreenUtils.pxToSp(context, getResources().getDimension(R.dimen.dp_15)));
                titleView.getPaint().setFakeBoldText(true);
                // Each tab takes a quarter of the screen width, so four tabs fill the screen
                // width.
                titleView.setWidth(ScreenUtils.getScreenWidth(context) / 4);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a323038));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.fe246c));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab pages the ViewPager; ViewPagerHelper.bind below carries
                        // page changes back to the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        showContent();
    }


    @Override
    public void onMusicSelected(MusicListItem item) {
        // Stored first so that the Done button and the log line below use this pick.
        selectedItem = item;

        // Every category fragment is told, so all tabs reflect the same pick.
        for (int i = 0; i < fragments.size(); i++) {
            MusicSelectFragment fragment = (MusicSelectFragment) fragments.get(i);
            fragment.updateSelection(item);
        }

        // A non-empty url is played through the handler; an item with an empty url pauses whatever
        // is playing instead.
        if (!TextUtils.isEmpty(item.url)) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = item;
            handler.sendMessage(msg);
        } else {
            toggleMusicPlayback(true);
        }

        Logger.log("选择音乐", "music_id" + selectedItem.id);
    }

    public final void playMusic(String url) {
        // Does nothing until the service is connected, and skips urls made only of digits.
        if (musicBinder != null && !TextUtils.isDigitsOnly(url)) {
            musicBinder.playUrl(url);
        }
    }

    /**
     * true pauses only if playing; false flips between playing and paused, as in
     * MusicBinder.togglePlayback.
     */
    public final void toggleMusicPlayback(boolean shouldPause) {
        if (musicBinder != null) {
            musicBinder.togglePlayback(shouldPause);
        }
    }

    public final void updateCardMusic() {
        // Url parts invitation_id and music, plus the music_id parameter; selectedItem is non-null
        // here because the Done listener calls this only after a pick.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("invitation_id", invitationId).addUrlPart("music").add("music_id", selectedItem.id);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().context(this).requestCode(2003).url(InvitationConfig.invitationQueryUrl).tag(UPDATE_CARD_MUSIC).beanClass(UpdateMusicBean.class).params(entity);
        RequestSender.sendRequest(getContext(), builder);
    }

    @Override
    public void onRequestError(String tag, int code, String msg, BaseHaloBean bean) {
        super.onRequestError(tag, code, msg, bean);

        // Both tags branch on iRet: "1" is treated as success, and any other value shows bean.info
        // as a toast.
        switch (tag) {
            case REQUEST_MUSIC_CATE_DATA:
                if ("1".equals(bean.iRet)) {
                    MusicCateData musicCateData = ((MusicCateBean) bean).data;
                    setupMusicCategories(musicCateData);
                    // The indicator is shown only once categories exist.
                    magicIndicator.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToastMsg(this, bean.info);
                }
                break;

            case UPDATE_CARD_MUSIC:
                if ("1".equals(bean.iRet)) {

                    // Screens listening on EventBus get the new id and name right away; the result
                    // intent below serves the calling activity.
                    EventBus.getDefault().post(new StringPair(selectedItem.id, selectedItem.name));

                    Intent intent = new Intent();
                    CardV2MusicData data = new CardV2MusicData();
                    data.id = selectedItem.id;
                    data.name = selectedItem.name;
                    data.src = selectedItem.url;
                    // default_music comes from the music passed in at launch, not from the picked
                    // item.
                    data.default_music = musicData.default_music;
                    intent.putExtra(CardSettingHomeActivity.G, data);
                    // 8261 is the result code CardSettingHomeActivity.onActivityResult checks for
                    // music, and the data goes under the key it reads.
                    setResult(8261, intent);
                    finish();
                } else {
                    ToastUtil.showToastMsg(this, bean.info);
                }
                break;
        }
    }


    public static void launch(Activity activity, String invitationId, CardV2MusicData musicItemData) {
        Intent intent = new Intent(activity, CardMusicActivity.class);
        intent.putExtra(EXTRA_INVITATION_ID, invitationId);
        intent.putExtra(EXTRA_CARD_MUSIC_DATA, musicItemData);

        // Started for a result, so the caller receives the 8261 result set after a successful
        // update.
        PageNavigator.startPageForResult(activity, intent, true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing here stops the preview when the page leaves the foreground.
        toggleMusicPlayback(true);
    }

}
