/*
 * Shows a two-tab image script form where each tab's questions arrive as a list, and submits the
 * list of the tab currently shown. Lists posted on the event bus as ScriptCreateListBean are
 * sorted by onEvent into cameraBean or photographBean by their type; the tab fragments are created
 * with the matching "camera" and "photograph" keys. Tapping submit checks every item of the
 * current tab's list in order. submitScript then sends each item's field and value, the list's
 * type and the chance id. The tagged reply is handled in onNetworkError, which opens a share page
 * and finishes this screen when a url comes back.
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
import com.peltebex.halozhuge.customer.bean.ScriptCreateListBean;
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

import script.ui.ScriptCreateListFragment;

import app.toast.ToastUtil;

/**
 * @Description: 影像脚本创建
 * @Usage: com.peltebex.halozhuge.customer.ImageScriptCreateActivityV2
 */
public class ImageScriptCreateActivityV2 extends HaloBaseRecyclerActivity {
    /**
     * Tag set on the submit request and matched against path in onNetworkError.
     */
    public static final String REQUEST_TAG = "REQUEST_DATA";
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator commonNavigator;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    /**
     * Latest list for each tab. Each stays null until onEvent receives one, and submit does
     * nothing for a tab whose list is still null.
     */
    public ScriptCreateListBean cameraBean;
    public ScriptCreateListBean photographBean;
    public TextView submitView;
    public View statusBarView;
    /**
     * Read from the intent extras in initContentView. Both are forwarded to the share page, and
     * chanceId is also sent with the request.
     */
    public String title, chanceId;

    /**
     * Clears both lists first, so a repeated call still yields exactly two index-aligned tabs,
     * then wires pager, navigator and indicator.
     */
    private void setupTabs() {
        titles.clear();
        fragments.clear();
        titles.add("摄像");
        titles.add("摄影");
        // These keys match the type strings that onEvent checks, "camera" at index 0 and
        // "photograph" at index 1.
        fragments.add(ScriptCreateListFragment.newInstance("camera"));
        fragments.add(ScriptCreateListFragment.newInstance("photograph"));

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
                // Fixed-size drawable bar sized from the dp_24 and dp_4 resources and offset by
                // dp_4, so it does not stretch to the title width.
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
                // getDimension returns pixels, so the size is applied in px rather than sp to
                // avoid scaling it twice.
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
                // Titles split the screen width evenly: with two titles on a 1080 px wide screen,
                // each is 540 px.
                cpv.setWidth(ScreenUtils.getScreenWidth(context) /
                        titles.size());

                cpv.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                cpv.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // A tap only switches the page; the submit button stays visible on every tab.
                cpv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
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
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager's scroll and selection callbacks so the bar and title
        // colors track the pages.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void loadData() {
        super.loadData();
        setupTabs();
    }

    /**
     * Left empty because bindViews disables refresh and load-more on refreshLayout.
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
        // Missing extras leave title or chanceId null. A null or empty title gives the default
        // page title in bindViews.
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
        // The spacer view is sized to the system status bar height so the content starts below it.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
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
                // Picks the current tab's bean: index 0 means camera, any other index means
                // photograph. If that tab's list has not arrived yet, the tap is ignored without a
                // message.
                if ((0 == viewPager.getCurrentItem() ? cameraBean : photographBean) == null) return;
                if (0 == viewPager.getCurrentItem()) {
                    // Stops at the first item with an empty value and prompts with that item's
                    // title. For example, with items titled A and B where only B is unset, the
                    // prompt names B and nothing is sent.
                    for (int i = 0; i < cameraBean.data.size(); i++) {
                        if (TextUtils.isEmpty(cameraBean.data.get(i).value)) {
                            ToastUtil.showToastWithoutContext("请选择" + cameraBean.data.get(i).title);
                            return;
                        }
                    }
                } else {
                    for (int i = 0; i < photographBean.data.size(); i++) {
                        if (TextUtils.isEmpty(photographBean.data.get(i).value)) {
                            ToastUtil.showToastWithoutContext("请选择" + photographBean.data.get(i).title);
                            return;
                        }
                    }
                }
                // Reached only when every item of the current list has a value, so submitScript
                // reads the bean without a null check.
                showTransparentDialog();
                submitScript();
            }
        });
    }

    private void submitScript() {
        // chance_id goes in first, and the current tab's items are then added to the same entity.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .build();
        if (viewPager.getCurrentItem() == 0) {
            // Each item adds its field as key and its value, so an item with field f and value v
            // sends f=v. Only the current tab's answers go out.
            for (int i = 0; i < cameraBean.data.size(); i++) {
                entity.add(cameraBean.data.get(i).field, cameraBean.data.get(i).value);
            }
            // Sends the list's own type. For cameraBean that is always "camera", because onEvent
            // stores only such lists there.
            entity.add("type", cameraBean.type);
        } else {
            for (int i = 0; i < photographBean.data.size(); i++) {
                entity.add(photographBean.data.get(i).field, photographBean.data.get(i).value);
            }
            entity.add("type", photographBean.type);
        }

        // The request is tagged with REQUEST_TAG and its reply is parsed into ImageScriptBean,
        // which onNetworkError casts baseHaloBean to.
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
        // Only the submit reply is handled here; other paths get just the base class handling.
        switch (path) {
            case REQUEST_TAG:
                dismissTransparentDialog();
                // Only an iRet of "1" with a non-empty url goes further: it posts
                // ScriptCreatedEvent, opens the share page through the bridge or plain web view as
                // BridgeSwitch decides, and finishes. Any other reply just closes the dialog and
                // keeps the form open.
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
    public void onEvent(ScriptCreateListBean bean) {
        if (null != bean) {
            // each tab posts its own list, told apart by type
            if ("camera".equals(bean.type)) {
                cameraBean = bean;
            } else {
                photographBean = bean;
            }
        }
    }

    /**
     * Puts the title and chance id into the extras that initContentView reads. The slide
     * transition is applied only when the caller is an Activity, since only an Activity can
     * override it.
     */
    public static void launch(Context context, String title, String chanceId) {
        Intent intent = new Intent(context, ImageScriptCreateActivityV2.class);
        intent.putExtra("title", title);
        intent.putExtra("chance_id", chanceId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
}
