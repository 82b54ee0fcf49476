/*
 * Shows the settings page of an invitation card: edit card info, choose music and switch the
 * blessing barrage on or off. The invitation id, user data, current music and barrage flag come in
 * through the intent under keys E to H. A non-empty chance_id hides the edit and barrage rows and
 * leaves only music selectable. Music and user-data changes come back through onActivityResult
 * with request code 9. Barrage changes go to the server and are then broadcast on EventBus as a
 * CardNameHolder of "1" or "0".
 */
package com.peltebex.invitation_card.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltebex.haloui.view.HLTextView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.setting.bean.BarrageBean;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.invitation_card.bean.CardUserData;
import com.peltebex.invitation_card.bean.CardV2MusicData;
import http.HttpRequest;
import ui.click.DebouncedClickListener;
import cardmodel.CardNameHolder;
import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.common.PageNavigator;

import org.greenrobot.eventbus.EventBus;

public class CardSettingHomeActivity extends HaloBaseHttpAppActivity {
    public String invitationId;
    public CardUserData userData;
    public CardV2MusicData musicData;
    public String musicBarrage;

    public LinearLayout cardEditLayout;
    public LinearLayout musicLayout;
    public HLTextView musicTitleView;
    public ImageView blessToggle;
    public LinearLayout blessLayout;
    public HLTextView musicBeforeView;


    /**
     * Intent extra keys used by launch and readArguments; G matches
     * CardMusicActivity.EXTRA_CARD_MUSIC_DATA, so music returned from there can be read with
     * either key.
     */
    public static final String E = "invitation_id";
    public static final String F = "card_user_data";
    public static final String G = "card_music_data";
    public static final String H = "card_music_barrage";
    /**
     * Read from the "chance_id" extra in initContent, before initListeners decides which rows are
     * interactive.
     */
    public String chanceId;

    /**
     * Tag of the barrage on/off request, matched in onRequestError.
     */
    public static final String I = "request_music_barrage_data";


    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_setting_home);

        chanceId = getIntent().getStringExtra("chance_id");
    }


    @Override
    public void initViews() {
        super.initViews();

        cardEditLayout = (LinearLayout) findViewById(R.id.ll_card_edit);
        musicLayout = (LinearLayout) findViewById(R.id.ll_select_music);
        musicTitleView = (HLTextView) findViewById(R.id.tv_music_title);
        blessToggle = (ImageView) findViewById(R.id.iv_bless_select);
        blessLayout = (LinearLayout) findViewById(R.id.ll_bless);
        musicBeforeView = (HLTextView) findViewById(R.id.tv_music_before);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // A null or empty chanceId gives the full page; otherwise only the music row responds to
        // taps.
        if (TextUtils.isEmpty(chanceId)) {
            cardEditLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    CardInfoEditActivity.startEdit(CardSettingHomeActivity.this, invitationId, userData);
                }
            });

            musicLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    CardMusicActivity.launch(CardSettingHomeActivity.this, invitationId, musicData);
                }
            });

            blessToggle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Asks for the opposite of the current state; the toggle itself changes only
                    // when the server confirms, in onRequestError.
                    if (blessToggle.isSelected()) {
                        requestBarrageData("off");
                    } else {
                        requestBarrageData("on");
                    }
                }
            });

        } else {
            cardEditLayout.setVisibility(View.GONE);
            blessLayout.setVisibility(View.GONE);
            musicBeforeView.setText("音乐");

            musicLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    CardMusicActivity.launch(CardSettingHomeActivity.this, invitationId, musicData);
                }
            });
        }
    }

    public final void requestBarrageData(String type) {
        // type is "on" or "off"; the url carries the invitation and barrage parts with the
        // invitation id.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("invitation", invitationId).addUrlPart("barrage").add("type", type).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().context(this).requestCode(2003).url(InvitationConfig.invitationListUrl).tag(I).beanClass(BarrageBean.class).params(entity);
        RequestSender.sendRequest(getContext(), builder);
    }

    @Override
    public void onRequestError(String tag, int code, String msg, BaseHaloBean bean) {
        super.onRequestError(tag, code, msg, bean);

        switch (tag) {
            case I:
                if ("1".equals(bean.iRet)) {
                    BarrageBean barrageBean = (BarrageBean) bean;
                    // status true means the change took effect, so the toggle flips; with status
                    // false it keeps its old state.
                    if (barrageBean.data.status) {
                        blessToggle.setSelected(!blessToggle.isSelected());
                    }

                    // Posted whenever iRet is "1", even if status was false, so listeners always
                    // get the current state: "1" for on, "0" for off.
                    if (blessToggle.isSelected()) {
                        EventBus.getDefault().post(new CardNameHolder("1"));
                    } else {
                        EventBus.getDefault().post(new CardNameHolder("0"));
                    }
                }
                break;
        }
    }

    @Override
    public void readArguments() {
        super.readArguments();
        setTopBarCenterTitle("设置");

        invitationId = getIntent().getStringExtra(E);
        userData = (CardUserData) getIntent().getSerializableExtra(F);
        musicData = (CardV2MusicData) getIntent().getSerializableExtra(G);
        musicBarrage = getIntent().getStringExtra(H);

        // Uses musicTitleView, which initViews assigns, so this depends on initViews having run
        // already; it also expects a non-null music extra.
        musicTitleView.setText(musicData.name);
        // Only the exact string "1" starts the toggle selected; null or any other value leaves it
        // off.
        if ("1".equals(musicBarrage)) {
            blessToggle.setSelected(true);
        } else {
            blessToggle.setSelected(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 9 covers both sub-pages, and the result code tells them apart: 8260 brings
        // CardUserData under F, and 8261 brings music under the card_music_data key set by
        // CardMusicActivity.
        if (requestCode == 9) {
            if (resultCode == 8260) {
                userData = (CardUserData) data.getSerializableExtra(F);
            } else if (resultCode == 8261) {
                if (data == null) {
                    return;
                }
                musicData = (CardV2MusicData) data.getSerializableExtra(CardMusicActivity.EXTRA_CARD_MUSIC_DATA);
                // The music row shows the new name at once, and musicData is what the next
                // CardMusicActivity launch receives.
                musicTitleView.setText(musicData.name);
            }
        }
    }

    public static void launch(Activity activity, String invitationId, CardUserData userData, CardV2MusicData musicItemData, String musicBarrage, String chanceId) {
        Intent intent = new Intent(activity, CardSettingHomeActivity.class);
        intent.putExtra(E, invitationId);
        intent.putExtra(F, userData);
        intent.putExtra(G, musicItemData);
        intent.putExtra(H, musicBarrage);
        intent.putExtra("chance_id", chanceId);

        // Started without a result, unlike CardMusicActivity.launch.
        PageNavigator.startPage(activity, intent, true);
    }
}
