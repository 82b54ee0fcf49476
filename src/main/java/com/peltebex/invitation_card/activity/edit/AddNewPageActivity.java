/*
 * Shows the page categories a user can add to a card as swipeable tabs, with one
 * CardPageEditFragment per category. loadData sends the category request, and the response comes
 * back tagged to onRequestError. When iRet is "1", setupPages rebuilds the label and fragment
 * lists, the pager adapter and the tab strip from the returned list. The card id and template id
 * are read from the launching intent in readArguments and passed into every fragment, so they must
 * be set before a response arrives.
 */
package com.peltebex.invitation_card.activity.edit;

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
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageCateBean;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageCateData;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageCateItem;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.view.DrawableIndicator;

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

import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.invitation.cardpage.CardPageEditFragment;
import app.common.PageNavigator;
import app.card.address.CardPagerAdapter;
import http.HttpRequest;
import screen.ScreenUtils;

/**
 * 添加新页面
 */

public class AddNewPageActivity extends HaloBaseHttpAppActivity {
    /**
     * Intent extra key for the template id; start writes the same literal "template_id", so the
     * two must stay equal.
     */
    public static final String TEMPLATE_ID_KEY = "template_id";
    /**
     * Request tag that routes the category response to the matching case in onRequestError.
     */
    public static final String PAGE_CATE_DATA_KEY = "request_card_page_cate_data";
    public String templateId;
    public ViewPager viewPager;
    /**
     * Parallel to labels: the fragment at index i belongs to the tab titled labels.get(i).
     */
    public List<Fragment> fragments = new ArrayList<>();
    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;
    public List<String> labels = new ArrayList<>();
    public String cardId;

    /**
     * Launch helper; the "card_id" key here must match the one read back in readArguments.
     */
    public static void start(Activity activity, String cardId, String templateId) {
        Intent intent = new Intent(activity, AddNewPageActivity.class);
        intent.putExtra("template_id",templateId);
        intent.putExtra("card_id", cardId);
        PageNavigator.startPage(activity, intent, true);
    }

    @Override
    public void onRequestError(String tag, int statusCode, String message, BaseHaloBean baseHaloBean) {
        super.onRequestError(tag, statusCode, message, baseHaloBean);
        switch (tag) {
            case PAGE_CATE_DATA_KEY:
                // Pages are built only when the response's iRet is "1"; any other value leaves the
                // screen unchanged. The cast is valid because requestPageCates sets
                // CardPageCateBean as the bean class.
                if ("1".equals(baseHaloBean.iRet)) {
                    CardPageCateBean cardPageCateBean = (CardPageCateBean) baseHaloBean;
                    CardPageCateData data = cardPageCateBean.data;
                    setupPages(data);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Every data load fetches the category list again.
        requestPageCates();
    }

    public final void setupPages(CardPageCateData data) {
        // Both lists are cleared first, so a repeated response replaces the tabs instead of
        // appending duplicates.
        labels.clear();
        fragments.clear();
        for (int i = 0; i < data.list.size(); i++) {
            CardPageCateItem cardPageCateItem = data.list.get(i);
            labels.add(cardPageCateItem.label);
            // Each fragment receives the card id, this category's value and the template id, so it
            // can edit pages of that category.
            CardPageEditFragment cardPageEditFragment = CardPageEditFragment.newInstance(cardId, cardPageCateItem.value, templateId);
            fragments.add(cardPageEditFragment);
        }
        CardPagerAdapter adapter = new CardPagerAdapter(getSupportFragmentManager(), labels, fragments);
        viewPager.setAdapter(adapter);
        // A fresh navigator is created on each call, dropping the tabs from any earlier response.
        navigator = new CommonNavigator(getCurrentContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns zero on an empty category list, so the strip then shows no titles.
                return labels == null ? 0 : labels.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                // Sizes are given in dp and converted to pixels for the current screen density.
                indicator.setDrawableWidth(UIUtil.dip2px(context, 35.0));
                indicator.setDrawableHeight(UIUtil.dip2px(context, 2.0));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_fe246c_bg_c1dp));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(labels.get(index));
                // getDimension returns pixels, while setTextSize takes sp, so the value is
                // converted back to sp.
                titleView.setTextSize(ScreenUtils.pxToSp(context, getResources().getDimension(R.dimen.dp_15)));
                titleView.getPaint().setFakeBoldText(true);
                // Each title gets a quarter of the screen width by integer division, e.g. 1080 / 4
                // = 270 px, so about four tabs are visible at once.
                titleView.setWidth(ScreenUtils.getScreenWidth(AddNewPageActivity.this) / 4);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a323038));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.fe246c));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the final index captured for this title, so a tap jumps to its own
                        // page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binds the strip to the pager so that swiping moves the indicator and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Leaves the loading state only after pager and tabs are ready.
        showContent();
    }

    public final void requestPageCates() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // The tag and bean class make the response reach onRequestError as a CardPageCateBean.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().
                setCallback(this).
                setMode(2001).
                setUrl(InvitationConfig.cardPageCateUrl).setTag(PAGE_CATE_DATA_KEY).setBeanClass(CardPageCateBean.class).setParams(entity);
        RequestSender.sendRequest(getContext(), builder2);
    }

    @Override
    public void readArguments() {
        super.readArguments();
        setTopBarCenterTitle("添加新页");
        templateId = getIntent().getStringExtra(TEMPLATE_ID_KEY);
        cardId = getIntent().getStringExtra("card_id");
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to three pages on each side alive, so nearby fragments are not recreated while
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
    }

    @Override
    public void initLayout(Bundle bundle) {
        // The views looked up in initViews come from this layout.
        setContentView(R.layout.activity_card_edit_add_page);
    }
}
