/*
 * Shows meeting accounts as tabs, one pager page per account, for a date picked from a list the
 * server supplies. loadData and every date pick send the same condition request, which carries
 * only the type extra. onNetworkError passes a successful reply to bindCondition. bindCondition
 * fills the date list on the first reply only and rebuilds all tabs with the current selectedDate.
 * selectedDate, dates and type are shared by the picker, the tab fragments and the submit button,
 * which opens the appointment screen for the chosen date.
 */
package com.peltebex.halozhuge.progress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.progress.bean.TencentMeetingConditionBean;
import com.peltebex.halozhuge.progress.bean.TencentMeetingConditionItem;
import com.peltebex.halozhuge.shopping.clothes.MakeAppointmentClothesActivity;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.CollectionUtils;

import app.appointment.MeetingAppointFragment;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import http.HttpRequest;

import app.tabs.TabPagerAdapter;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 会议账号列表：按账号分页签展示，可切换日期。
 */
public class TencentMeetingActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag that routes the condition reply in onNetworkError.
     */
    public static final String REQUEST_TRAVEL_ORDER_MEETING_CONDITION = "REQUEST_TRAVEL_ORDER_MEETING_CONDITION";

    public TextView dateView;
    public LinearLayout dateLayout;
    public FrameLayout submitLayout;
    public TextView submitView;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;

    public TabPagerAdapter pagerAdapter;
    public CommonNavigator commonNavigator;

    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String title;
    public String type;
    /**
     * Picker options built from the first successful reply; they are not refilled while non-empty,
     * so later replies do not change the choices.
     */
    public List<CommonData> dates = new ArrayList<>();
    /**
     * Value, not display name, of the chosen date; null until a reply with dates arrives.
     */
    public String selectedDate;
    public String chanceId;

    /**
     * chance_id is used only when creating each tab's fragment.
     */
    public static void start(Context context, String title, String type, String chanceId) {
        Intent intent = new Intent(context, TencentMeetingActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("chance_id", chanceId);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestCondition();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        submitLayout = (FrameLayout) findViewById(R.id.fl_submit);
        submitView = (TextView) findViewById(R.id.tv_submit);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        submitView.setEnabled(true);
        // Extras are read in bindViews, so title, type and chanceId are unset before it runs.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            type = getIntent().getStringExtra("type");
            chanceId = getIntent().getStringExtra("chance_id");
            setCenterTitle(title);
        }
        dateView = (TextView) findViewById(R.id.tv_city);
        dateLayout = (LinearLayout) findViewById(R.id.ll_city);
        dateLayout.setVisibility(View.VISIBLE);
        // Placeholder label that matches no option, so the picker opens on the first entry until a
        // date has been chosen.
        dateView.setText("日期");
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selIndex = 0;
                // The shown label is matched by name to find the preselected row, and if names
                // repeat the last match wins. Example: label "B" with options A, B, C gives index
                // 1.
                for (int i = 0; i < dates.size(); i++) {
                    if (TextUtils.equals(dateView.getText().toString(), dates.get(i).getName())) {
                        selIndex = i;
                    }
                }
                PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "", dates, selIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // A pick stores the value, shows the name and sends the request again,
                        // which rebuilds every tab for the new date.
                        if (dates.get(options1) != null) {
                            dateView.setText(dates.get(options1).getName());
                            selectedDate = dates.get(options1).getValue();
                            showLoading();
                            requestCondition();
                        }
                    }
                }, null);
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Passes the selected date (null if no reply has set one yet), an empty string and
                // type.
                MakeAppointmentClothesActivity.launch(getHostActivity(), selectedDate, "", type);
            }
        });
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clothes_appoint_list);
    }

    private void requestCondition() {
        // Only type is sent; the chosen date reaches the data through each MeetingAppointFragment
        // instead.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("type", type)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderMeetingConditionUrl)
                .setTag(REQUEST_TRAVEL_ORDER_MEETING_CONDITION)
                .setResponseClass(TencentMeetingConditionBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    public final void bindCondition(TencentMeetingConditionBean t) {
        // No accounts means nothing is rebuilt: any old tabs stay, and no dates are read.
        if (CollectionUtils.isEmpty(t.data.accounts)) {
            return;
        }
        // Dates load only while the list is empty, that is, on the first successful reply, and the
        // first date becomes the selection. Later replies keep the user's choice.
        if (CollectionUtils.isEmpty(dates)) {
            for (int i = 0; i < t.data.dates.size(); i++) {
                if (i == 0) {
                    selectedDate = t.data.dates.get(i).value;
                    dateView.setText(t.data.dates.get(i).name);
                }
                dates.add(new CommonData(i, t.data.dates.get(i).name, t.data.dates.get(i).value));
            }
        }
        // Tabs and fragments are rebuilt from scratch on each reply so every fragment gets the
        // current selectedDate.
        titles.clear();
        fragments.clear();
        for (TencentMeetingConditionItem item : t.data.accounts) {
            titles.add(item.name);
            fragments.add(MeetingAppointFragment.newInstance(selectedDate, item.value, type, chanceId));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps all other pages alive: 3 accounts give a limit of 2. With one account the value is
        // 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        commonNavigator = new CommonNavigator(getHostActivity());
        commonNavigator.setSkimOver(true);
        CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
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
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(position));
                // getDimension returns pixels and the size is set in pixel units, so the text
                // follows the dp_15 resource without a second scaling as sp.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                int dp10 = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (position == 0) {
                    titleView.setPadding(dp10, 0, dp10, 0); // 设置内边距，调整间距
                } else if (position == titles.size() - 1) {
                    titleView.setPadding(dp10, 0, dp10, 0); // 设置内边距，调整间距
                } else {
                    titleView.setPadding(dp10, 0, dp10, 0); // 中间Tab设置均衡的间距
                }
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });

                return titleView;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
        // A rebuilt pager starts on the first account, so a date change moves back to the first
        // tab.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onNetworkError(String tag, int type, String error, BaseHaloBean bean) {
        super.onNetworkError(tag, type, error, bean);
        switch (tag) {
            case REQUEST_TRAVEL_ORDER_MEETING_CONDITION:
                // Loading ends on any reply; a failure shows a toast with bean.info and then the
                // empty layout.
                showContent();
                if ("1".equals(bean.iRet)) {
                    bindCondition((TencentMeetingConditionBean) bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }
}
