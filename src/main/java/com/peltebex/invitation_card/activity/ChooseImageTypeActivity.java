/*
 * Lets the user pick an invitation template through tabs, one per category fetched from the
 * server. initViews builds the ViewPager and the tab indicator over the titles and fragments lists
 * while they are still empty. Each onResume sends the category request, and its response handler
 * refills both lists and notifies both adapters so the tabs appear. Each category becomes a
 * ChooseMuBanFragment built from its value. When a child returns result 8262 on request code 9,
 * this screen passes the same result back and closes.
 */
package com.peltebex.invitation_card.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.invitation_card.bean.ChooseMuBanCateBean;
import com.peltebex.invitation_card.fragment.ChooseMuBanFragment;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.halozhuge.homepage.view.ScaleTransitionPagerTitleView;

import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import log.Logger;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import app.tabs.TabPagerAdapter;
import http.HttpRequest.RequestBuilder2;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import screen.ScreenUtils;

/**
 * 选择请柬分类
 */
public class ChooseImageTypeActivity extends HaloBaseHttpAppActivity {

    /**
     * Kept index-aligned with titles: fragment i is the page for tab title i.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    public CommonNavigator commonNavigator;
    public CommonNavigatorAdapter navigatorAdapter;
    public TabPagerAdapter pagerAdapter;

    /**
     * Intent extra keys written by start().
     */
    public static final String TPL_CODE_KEY = "tpl_code";
    public static final String SIGNAL_KEY = "signal";
    public static final String IS_FIRST_KEY = "is_first";
    /**
     * Tag that routes the category response to the handlers below.
     */
    public static final String REQUEST_CATE_TAG = "request_wedding_card_data_cate";

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.hl_activity_choose_muban);
    }

    /**
     * 跳转
     */
    public static void start(Activity pActivity, int pSignal, String pTplCode, boolean isFirst) {
        // Packs the signal, template code and first-run flag as extras and slides the new screen
        // in from the right.
        Intent intent = new Intent(pActivity, ChooseImageTypeActivity.class);
        intent.putExtra(SIGNAL_KEY, pSignal);
        intent.putExtra(TPL_CODE_KEY, pTplCode);
        intent.putExtra(IS_FIRST_KEY, isFirst);
        pActivity.startActivity(intent);
        pActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void readArguments() {
        // The title is set after the base class has read its arguments.
        super.readArguments();
        setTopBarCenterTitle("选择请柬模板");
    }

    @Override
    public void initViews() {
        // The base views come first; the pager and indicator must be found before initNavigator,
        // which dereferences both.
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        initNavigator();
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair is handled: the screen hands 8262 back to its own
        // caller and finishes, closing the template chooser after a card is created.
        if (requestCode == 9
                && resultCode == 8262) {
            Logger.log("创建请柬", "请柬创建成功，关闭选择模版");
            setResult(8262);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The categories are requested on every resume, so returning to this screen refetches them
        // and rebuilds the tabs.
        requestCateData();
    }

    @Override
    public void onRequestFailed(String tag, int code, String msg, BaseHaloBean bean) {
        switch (tag) {
            // A failed category request shows an error toast from the code and message before the
            // base handling runs.
            case REQUEST_CATE_TAG:
                showErrorToast(code, msg);
                break;
        }
        super.onRequestFailed(tag, code, msg, bean);
    }

    @Override
    public void onRequestError(String tag, int code, String msg, BaseHaloBean bean) {
        super.onRequestError(tag, code, msg, bean);
        // The category response arrives here; iRet "1" means the body parsed as
        // ChooseMuBanCateBean, and any other value shows the server's info text.
        if (REQUEST_CATE_TAG.equals(tag)) {
            if ("1".equals(bean.iRet)) {
                ChooseMuBanCateBean cateBean = (ChooseMuBanCateBean) bean;
                // Missing data or list leaves the current tabs unchanged.
                if (cateBean.data == null || cateBean.data.list == null) return;
                fillCategories(cateBean);
            } else {
                ToastUtil.showToastMsg(getContext(), bean.info);
            }
        }
    }

    /**
     * 初始化tab,viewPager
     */
    public final void initNavigator() {
        // The pager adapter is built over the two lists, which are empty until fillCategories
        // runs.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        navigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Size is read from titles on each call, so notifyDataSetChanged after a refill
                // shows the new tab count.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(final Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                // The indicator drawable is sized exactly to 35 by 2 dp under the selected tab.
                indicator.setDrawableWidth(ScreenUtils.dpToPx(context, 35));
                indicator.setDrawableHeight(ScreenUtils.dpToPx(context, 2));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_fe246c_bg_c1dp));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setText(titles.get(index));
                scaleTransitionPagerTitleView.setTextSize(17);
                // Adds 23 dp of padding on each side of the tab title.
                scaleTransitionPagerTitleView.setPadding(screen.ScreenUtils.dpToPx(context, 23), 0, screen.ScreenUtils.dpToPx(context, 23), 0);
                // Unselected titles shrink to 88 percent and grow back when selected.
                scaleTransitionPagerTitleView.setMinScale(0.88f);
                scaleTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a95949d));
                scaleTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a323038));
                scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that tab.
                        viewPager.setCurrentItem(index);
                    }
                });
                return scaleTransitionPagerTitleView;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with pager scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Content is shown right away, even though the tabs stay empty until the category response
        // arrives.
        showContent();
    }

    /**
     * 请求模版分类数据
     */
    public final void requestCateData() {
        // The request carries only the default parameters; its result comes back tagged
        // REQUEST_CATE_TAG.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity();
        RequestBuilder2 requestBuilder = new RequestBuilder2()
                .setContext(this)
                .setRequestType(2001)
                .setUrl(InvitationConfig.invitationTemplateCateUrl)
                .setTag(REQUEST_CATE_TAG)
                .setBeanClass(ChooseMuBanCateBean.class)
                .setParams(requestParamsEntity);
        RequestSender.sendRequest(getContext(), requestBuilder);
    }

    public final void fillCategories(ChooseMuBanCateBean pBean) {
        // Both lists are cleared first, so the response after each resume replaces the tabs
        // instead of appending to them; three categories give exactly three titles and three
        // fragments.
        titles.clear();
        fragments.clear();
        for (int i = 0, size = pBean.data.list.size(); i < size; i++) {
            titles.add(pBean.data.list.get(i).label);
            fragments.add(ChooseMuBanFragment.newInstance(pBean.data.list.get(i).value));
        }
        // Both the pager and the tab strip are notified so pages and titles change together.
        pagerAdapter.notifyDataSetChanged();
        navigatorAdapter.notifyDataSetChanged();
    }
}
