/*
 * Shows guest feedback for the user's invitations in two tabs, received wishes and banquet
 * attendance, above a horizontal strip of the user's cards used as a filter. initViews builds the
 * tabs with zero counts and the card strip, and loadData then requests the card list. The card
 * response puts a blank entry in front of the cards and selects it. Tapping a card makes it the
 * only selected one and posts two CardOptionHolder events with its id, tagged "wish" and "feast".
 * The screen button toggles the strip, and the news response rebuilds the tabs with the wish
 * count.
 */
package com.peltebex.invitation_card.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.haloui.view.HLTextView;
import com.peltebex.haloui.view.NestScrollRecyclerView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.invitation_card.bean.InvitationGuestWithNewsBean;
import com.peltebex.invitation_card.bean.MyCardBean;
import com.peltebex.invitation_card.bean.MyCardBeanDataList;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.halozhuge.homepage.view.ScaleTransitionPagerTitleView;

import app.invitation.MyWishCardAdapter;
import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import bus.EventBusHelper;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import app.tabs.TabPagerAdapter;
import http.HttpRequest.RequestBuilder2;
import app.toast.ToastUtil;

import cardmodel.CardOptionHolder;

import ui.click.DebouncedClickListener;
import ui.feedback.GuestFeastFragment;
import ui.feedback.GuestWishFragment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import screen.ScreenUtils;

/**
 * 请柬管理-来宾回
 */
public class GuestReturnActivity extends HaloBaseHttpAppActivity {
    public MultiTypeAdapter cardAdapter;
    public NestScrollRecyclerView recyclerView;
    /**
     * Rows shown by cardAdapter, refilled from cardList after each change.
     */
    public Items items;
    public MyCardBean cardBean;
    /**
     * Backing list whose is_select flags drive the strip; index 0 is the blank entry added after
     * each card response.
     */
    public List<MyCardBeanDataList> cardList = new ArrayList<>();
    public static final String REQUEST_CARD_DATA = "request_wedding_card_data";

    public Fragment wishFragment;
    public Fragment feastFragment;
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    public ViewPager viewPager;
    public HLTextView screenButton;
    public MagicIndicator magicIndicator;
    public CommonNavigator commonNavigator;
    public static final String REQUEST_NEWS = "request_news";
    public ImageView backButton;
    /**
     * Id of the tapped card; it is set to "" when the blank first entry is selected after loading.
     */
    public String selectedId;
    /**
     * Base for the next page number in requestCards when first is false.
     */
    public int page;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.hl_activity_invitation_guest_rerurn);
    }


    /**
     * 跳转
     */
    public static void start(Activity pAct) {
        Intent intent = new Intent(pAct, GuestReturnActivity.class);
        // Opened for a result with request code 9.
        pAct.startActivityForResult(intent, 9);
        pAct.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onRequestFailed(String tag, int code, String msg, BaseHaloBean bean) {
        super.onRequestFailed(tag, code, msg, bean);
        // A failed news request closes the progress dialog and shows the server's info only when a
        // bean exists and iRet is not "1".
        if (tag.equals(REQUEST_NEWS)) {
            dismissProgressDialog();
            if (bean != null && !bean.iRet.equals("1")) {
                ToastUtil.showToastMsg(getContext(), bean.info);
            }
        }
    }

    @Override
    public void onRequestError(String tag, int code, String msg, BaseHaloBean bean) {
        super.onRequestError(tag, code, msg, bean);
        // The news response rebuilds the tabs; with data present the wish count comes from
        // data.num and the feast count stays "0", otherwise both are "0".
        if (tag.equals(REQUEST_NEWS)) {
            dismissProgressDialog();
            if (bean.iRet.equals("1")) {
                InvitationGuestWithNewsBean newsBean = (InvitationGuestWithNewsBean) bean;
                if (newsBean.data != null) {
                    initTabs(newsBean.data.num, "0");
                } else {
                    initTabs("0", "0");
                }
            } else {
                ToastUtil.showToastMsg(getContext(), bean.info);
            }
        } else if (REQUEST_CARD_DATA.equals(tag)) {
            // The card response shows the content, then replaces the strip only when iRet is "1"
            // and the list is present.
            showContent();
            if ("1".equals(bean.iRet)) {
                cardBean = (MyCardBean) bean;
                if (cardBean.data != null
                        && cardBean.data.list != null) {
                    for (MyCardBeanDataList data : cardBean.data.list) {
                        // Each received card gets the current time in milliseconds as its
                        // update_time.
                        data.update_time = System.currentTimeMillis();
                    }
                    cardList.clear();
                    cardList.addAll(cardBean.data.list);
                    // A blank entry goes in front and is selected, with selectedId cleared; two
                    // cards A and B from the server give [blank, A, B] with blank highlighted.
                    cardList.add(0, new MyCardBeanDataList());
                    if (cardList.size() > 0) {
                        cardList.get(0).is_select = true;
                        selectedId = "";
                    }
                    items.clear();
                    items.addAll(cardList);
                    cardAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showToastMsg(getContext(), bean.info);
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Sends the card request with first false, so the page parameter is page + 1.
        requestCards(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        backButton = (ImageView) findViewById(R.id.iv_back);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        screenButton = (HLTextView) findViewById(R.id.tv_screen);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        // Tabs are built with zero counts before any request returns.
        initTabs("0", "0");

        recyclerView = findViewById(R.id.recycler_all_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The card strip scrolls horizontally.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        cardAdapter = new MultiTypeAdapter();
        items = new Items();
        MyWishCardAdapter wishCardAdapter = new MyWishCardAdapter();
        wishCardAdapter.setListener(new MyWishCardAdapter.CardSelectListener() {
            @Override
            public void onCardClick(View view, MyCardBeanDataList data) {
                int size = cardList.size();
                for (int i = 0; i < size; i++) {
                    // Compares by reference, so only the exact tapped object is selected and every
                    // other entry is cleared, even one with equal fields.
                    if (cardList.get(i) != data) {
                        cardList.get(i).is_select = false;
                    } else {
                        cardList.get(i).is_select = true;
                    }
                }
                items.clear();
                items.addAll(cardList);
                cardAdapter.notifyDataSetChanged();
                // The tapped card's id becomes the current filter and is sent in both events.
                selectedId = data.id;
                EventBusHelper.getDefault().post(new CardOptionHolder("wish",selectedId));
                EventBusHelper.getDefault().post(new CardOptionHolder("feast",selectedId));
            }

            @Override
            public void onDeleteClick(MyCardBeanDataList data) {

            }
        });
        cardAdapter.register(MyCardBeanDataList.class, wishCardAdapter);
        cardAdapter.setItems(items);
        recyclerView.setAdapter(cardAdapter);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
        screenButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The button's own text holds the state: "筛选" means the strip is hidden, so a tap
                // shows it and switches the label to "收起", and the next tap reverses both.
                if (TextUtils.equals(screenButton.getText(), "筛选")) {
                    screenButton.setText("收起");
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    screenButton.setText("筛选");
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化tab,viewPager
     */
    public final void initTabs(String sucCount, String feastCount) {
        // Each call rebuilds the titles, new fragment instances and a new pager adapter. Index 0
        // is always the wish tab and index 1 the feast tab, and updateTitleCounts depends on that
        // order.
        titles.clear();
        titles.add("收到祝福" + "(" + sucCount + ")");
        titles.add("赴宴情况" + "(" + feastCount + ")");
        fragments.clear();
        wishFragment = GuestWishFragment.newInstance();
        feastFragment = GuestFeastFragment.newInstance();
        fragments.add(wishFragment);
        fragments.add(feastFragment);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), titles, fragments));
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Size is read from titles on each call, so count changes show after the navigator
                // is notified.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(final Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                // The indicator image is 27 by 10 dp and drawn 2 dp off the bottom.
                indicator.setDrawableWidth(ScreenUtils.dpToPx(context, 27));
                indicator.setDrawableHeight(ScreenUtils.dpToPx(context, 10));
                indicator.setYOffset(ScreenUtils.dpToPx(context, 2));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.hlcard_img_selected));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setText(titles.get(index));
                scaleTransitionPagerTitleView.setTextSize(17);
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
        // Binding keeps the indicator in step with pager scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        showContent();
    }

    /**
     * A value of -1 keeps that tab's current title; updateTitleCounts(5, -1) makes title 0 read
     * "收到祝福(5)" and leaves title 1 as it was. It needs initTabs to have run, so both titles and
     * commonNavigator exist.
     */
    public void updateTitleCounts(int wish, int feast) {
        if (wish != -1) {
            // Removing and reinserting at the same index replaces one title without changing the
            // order.
            titles.remove(0);
            titles.add(0, "收到祝福" + "(" + wish + ")");
        }
        if (feast != -1) {
            titles.remove(1);
            titles.add(1, "赴宴情况" + "(" + feast + ")");
        }
        // The navigator reloads its views from titles through getCount and getTitleView.
        commonNavigator.notifyDataSetChanged();
    }

    /**
     * 请求news
     */
    public final void requestNews() {
        // The news request carries no parameters beyond the defaults; its result comes back tagged
        // REQUEST_NEWS.
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        RequestBuilder2 builder = new RequestBuilder2()
                .setContext(this)
                .setRequestType(2001)
                .setUrl(InvitationConfig.attendNewsUrl)
                .setTag(REQUEST_NEWS)
                .setBeanClass(InvitationGuestWithNewsBean.class)
                .setParams(entity);
        RequestSender.sendRequest(getContext(), builder);
    }

    /**
     * 请求我的请柬
     */
    public final void requestCards(boolean first) {
        // first sends page "0"; otherwise it sends page + 1, so "1" while page is 0. per_page 1000
        // asks for up to 1000 cards in one response.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", first ? "0" : String.valueOf(page + 1))
                .add("per_page", "1000");
        RequestBuilder2 builder = new RequestBuilder2()
                .setContext(this)
                .setRequestType(2001)
                .setUrl(InvitationConfig.invitationCreateUrl)
                .setTag(REQUEST_CARD_DATA)
                .setBeanClass(MyCardBean.class)
                .setParams(entity);
        RequestSender.sendRequest(getContext(), builder);
    }
}
