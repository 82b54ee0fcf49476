/*
 * Shows a two-tab screen for creating an image script and submits five answers held for it to the
 * server. setupTabs builds the pager and its tab strip, and adds the rule that hides the submit
 * button on the second tab. ImageScriptCreateBean instances posted on the event bus are kept by
 * onEvent in createBean. Tapping submit checks the five fields in a fixed order, then requestData
 * sends them with the chance id read from the launch intent. The tagged reply arrives in
 * onNetworkError, which on a returned url opens a share page and closes this screen.
 */
package com.peltebex.halozhuge.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.webview.QuestionShareBridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.QuestionShareWebViewActivity;
import com.peltebex.halozhuge.customer.bean.ImageScriptCreateBean;
import com.peltebex.halozhuge.detail.bean.ImageScriptBean;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.util3.BridgeSwitch;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import screen.ScreenUtils;

import events.ScriptCreatedEvent;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.tabs.TabPagerAdapter;

import me.drakeet.multitype.MultiTypeAdapter;

import http.HttpRequest.RequestBuilder2;

import script.ui.ImageScriptCreateFragment;

import app.toast.ToastUtil;

/**
 * @Description: 影像脚本创建
 * @Usage: com.peltebex.halozhuge.customer.ImageScriptCreateActivity
 */
public class ImageScriptCreateActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag set on the submit request and matched against path in onNetworkError, so only that reply
     * is handled there.
     */
    public static final String REQUEST_TAG = "REQUEST_DATA";
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator commonNavigator;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    /**
     * Latest bean received by onEvent. It stays null until one is posted, and the submit handler
     * treats null like an unanswered first field.
     */
    public ImageScriptCreateBean createBean;
    public TextView submitView;
    public View statusBarView;
    /**
     * Both are read from the intent extras in initContentView. title names the page and is passed
     * on to the share page; chanceId is sent with the request and also passed on.
     */
    public String title, chanceId;

    /**
     * Clears both lists first, so a repeated call still yields exactly two index-aligned tabs,
     * then wires pager, navigator and indicator together.
     */
    private void setupTabs() {
        titles.clear();
        fragments.clear();
        titles.add("摄像");
        titles.add("摄影");
        // Each fragment gets its own tab title as argument, keeping fragments.get(i) paired with
        // titles.get(i).
        fragments.add(ImageScriptCreateFragment.newInstance(titles.get(0)));
        fragments.add(ImageScriptCreateFragment.newInstance(titles.get(1)));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is a fixed-size drawable bar sized from the dp_24 and dp_4
                // resources and offset by dp_4. It does not stretch to the title width.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView cpv = new ColorTransitionPagerTitleView(context);
                cpv.setText(titles.get(position));
                // getDimension already returns pixels, hence COMPLEX_UNIT_PX; passing the value as
                // sp would scale it a second time.
                cpv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                cpv.setTypeface(Typeface.DEFAULT_BOLD);
                int paddingHV = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (position == 0) {
                    cpv.setPadding(paddingHV, 0, paddingHV, 0);
                } else if (position == titles.size() - 1) {
                    cpv.setPadding(paddingHV, 0, paddingHV, 0);
                } else {
                    cpv.setPadding(paddingHV, 0, paddingHV, 0);
                }
                // Titles share the screen width equally: with two titles on a 1080 px wide screen,
                // each gets 540 px.
                cpv.setWidth(ScreenUtils.getScreenWidth(context) /
                        titles.size());
                cpv.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                cpv.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Tapping a title switches the page and sets the submit button at once: index 1
                // hides it, any other index shows it.
                cpv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
                        if (1 == position) {
                            submitView.setVisibility(View.GONE);
                        } else {
                            submitView.setVisibility(View.VISIBLE);

                        }
                    }
                });
                return cpv;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Applies the same rule on swipes, so the button matches the shown page however it
                // was reached.
                if (1 == position) {
                    submitView.setVisibility(View.GONE);
                } else {
                    submitView.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager's scroll and selection callbacks so the bar and title
        // colors follow the pages.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void loadData() {
        super.loadData();
        setupTabs();
    }

    /**
     * Left empty because bindViews turns off both refresh and load-more on refreshLayout.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_script_create);
        // Either extra may be absent, leaving title or chanceId null. bindViews then falls back to
        // the default page title.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            chanceId = getIntent().getStringExtra("chance_id");
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        submitView = findViewById(R.id.tv_submit);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        statusBarView = findViewById(R.id.view_status_bar);
        // The spacer view takes the system status bar height so the content starts below it.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
        // TextUtils.isEmpty treats null and "" alike, so either one gives the default title.
        if (TextUtils.isEmpty(title)) {
            setCenterTitle("影像脚本创建");
        } else {
            setCenterTitle(title);
        }
        // onEvent depends on event bus delivery being switched on here.
        setEventBusEnabled(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {

    }

    @Override
    public void initListeners() {
        super.initListeners();
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Fields are checked in a fixed order and only the first empty one is reported. A
                // null bean gets the same prompt as a missing first field. Only when all five are
                // set does the dialog show and the request go out, so requestData can read
                // createBean without a null check.
                if (null != createBean) {
                    if (TextUtils.isEmpty(createBean.is_multiple_people)) {
                        ToastUtil.showToastWithoutContext("请选择是否是多人婚礼");
                    } else if (TextUtils.isEmpty(createBean.is_soldier)) {
                        ToastUtil.showToastWithoutContext("请选择是否是军人婚礼");
                    } else if (TextUtils.isEmpty(createBean.is_evening)) {
                        ToastUtil.showToastWithoutContext("请选择是否有夜间外拍");
                    } else if (TextUtils.isEmpty(createBean.is_dinner)) {
                        ToastUtil.showToastWithoutContext("请选择是否有晚宴");
                    } else if (TextUtils.isEmpty(createBean.is_tea)) {
                        ToastUtil.showToastWithoutContext("请选择是否有敬茶");
                    } else {
                        // The dialog is dismissed again in onNetworkError when the tagged reply
                        // comes back.
                        showTransparentDialog();
                        requestData();
                    }
                } else {
                    ToastUtil.showToastWithoutContext("请选择是否是多人婚礼");
                }
            }
        });
    }

    private void requestData() {
        // Sends chance_id and the five answers exactly as held in createBean. chanceId is null if
        // the intent lacked it.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", chanceId)
                .add("is_multiple_people", createBean.is_multiple_people)
                .add("is_soldier", createBean.is_soldier)
                .add("is_evening", createBean.is_evening)
                .add("is_dinner", createBean.is_dinner)
                .add("is_tea", createBean.is_tea)
                .build();
        // The request is tagged with REQUEST_TAG and its reply is parsed into ImageScriptBean,
        // which onNetworkError relies on when it casts baseHaloBean.
        RequestBuilder2 builder = new RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketZeusScriptUrl)
                .setTag(REQUEST_TAG)
                .setBeanClass(ImageScriptBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String path, int requestCode, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(path, requestCode, message, baseHaloBean);
        // Only the submit reply is handled here; any other path gets just the base class handling.
        switch (path) {
            case REQUEST_TAG:
                dismissTransparentDialog();
                // Only an iRet of "1" with a non-empty url goes further. Listeners get a
                // ScriptCreatedEvent, the share page opens through the bridge or plain web view as
                // BridgeSwitch decides, and this screen finishes. Any other reply only closes the
                // dialog and leaves the user on the form.
                if ("1".equals(baseHaloBean.iRet)) {
                    ImageScriptBean bean = (ImageScriptBean) baseHaloBean;
                    if (!TextUtils.isEmpty(bean.data.url)) {
                        EventBusHelper.getDefault().post(new ScriptCreatedEvent());
                        if (BridgeSwitch.isEnabled()) {
                            QuestionShareBridgeWebViewActivity.launchQuestionShare(getContext(), bean.data.url, title, bean.data.share, "0", chanceId);
                        } else {
                            QuestionShareWebViewActivity.launch(getContext(), bean.data.url, title, bean.data.share, "0", chanceId);
                        }
                        finish();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageScriptCreateBean bean) {
        if (null != bean) {
            createBean = bean;
        }
    }

    /**
     * Puts the title and chance id into the extras that initContentView reads. The slide
     * transition is applied only when the caller is an Activity, because overridePendingTransition
     * exists only there.
     */
    public static void launch(Context context, String title, String chanceId) {
        Intent intent = new Intent(context, ImageScriptCreateActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("chance_id", chanceId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
}
