/*
 * Shows a customer list split into tabs, each tab a CustomerListFragment, with a MagicIndicator
 * title strip bound to a ViewPager. Page type and title come from the launching intent. loadData
 * either requests per-tab counts for the SCRM page, whose reply (tagged NUM_REQUEST_TAG) builds
 * the tabs in populateTabs, or builds three fixed tabs at once. Search text, date and province
 * choices live in shared fields. A search posts a MessageBean2 on the event bus, and this
 * activity's own subscriber answers by re-requesting counts under the refresh tag, which only
 * rewrites tab titles. Other bus events update one tab count, or set keyword and date before
 * reloading.
 */
package com.peltebex.halozhuge.execute.crm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.crm.bean.CrmListDataNumBean;
import com.peltebex.halozhuge.execute.crm.bean.CrmListDataNumItem;
import com.peltebex.halozhuge.homepage.view.ScaleTransitionPagerTitleView;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.tabs.TabPagerAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.planschedule.CustomerListFragment;

import app.bean.KeyValueBean;
import app.bean.MessageBean2;
import app.bean.NamePair2Bean;

import http.HttpRequest;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.LocaleUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import com.bigkoo.pickerview.view.TimePickerView;

import screen.ScreenUtils;

import storage.SpUtil;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

/**
 * 私域客户列表
 */
public class PrivateSphereCrmListActivity extends HaloBaseHttpAppActivity {
    /**
     * Values of the "page" extra: only SCRM_PAGE fetches tab counts from the server, while
     * ANNIVERSARY_PAGE only changes the search hint.
     */
    public static final String SCRM_PAGE = "scrm";
    public static final String ANNIVERSARY_PAGE = "anniversary";
    public static final String NUM_REQUEST_TAG = "REQUEST_NUM";//获取顶部各tab名字以及数量的请求
    public static final String NUM_REFRESH_REQUEST_TAG = "REQUEST_NUM_REFRESH";//重新获取顶部各tab名字以及数量的请求
    /**
     * Read from the "title" extra in initContentView and shown as the centered title in bindViews.
     */
    public String title;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator commonNavigator;
    /**
     * Parallel lists: entry i of tabTitles labels the fragment at entry i. The navigator adapter
     * reads tabTitles live, so edits show after notifyDataSetChanged.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();//顶部tab
    public ArrayList<Fragment> tabFragments = new ArrayList<>();//顶部tab的fragment
    public TabPagerAdapter pagerAdapter;
    public String pageType;//当前页面
    public String keyword;//搜索关键字
    public LinearLayout searchLayout;//搜索框
    public TextView searchLabel;
    public EditText searchEdit;
    public ImageView searchClear;

    public LinearLayout dateLayout;
    public TextView dateText;
    public TimePickerView timePicker;
    /**
     * Holds the last picked date, and the picker is reset to it each time it opens.
     */
    public Calendar calendar;
    public String dateFilter;// 日期筛选字段

    public TextView cityText;
    public LinearLayout cityLayout;
    public LinearLayout filterLayout;
    /**
     * Picker options, each with an id, a display name and a code; the first option has an empty
     * code, which clears the saved choice when picked.
     */
    public List<CommonData> provinceOptions = new ArrayList<>();
    /**
     * Code of the picked province, restored from storage in initViews2 or set by the picker.
     */
    public String provinceCode;
    public int currentPageIndex;//当前所选的tab位置

    /**
     * Starts the date state at the current moment, so the picker first opens on today.
     */
    public PrivateSphereCrmListActivity() {
        calendar = Calendar.getInstance();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_private_sphere_crm_list);
        // A missing extra leaves pageType null, and TextUtils.equals then sends loadData down the
        // non-SCRM path with fixed tabs.
        if (getIntent() != null) {
            pageType = getIntent().getStringExtra("page");
            title = getIntent().getStringExtra("title");
        }
    }

    /**
     * 页面入口
     */
    public static void start(Context context, String pageType, String title) {
        // Extras are read back under the same "page" and "title" keys in initContentView;
        // launching goes through ActivityNavigator's login-checked path.
        Intent intent = new Intent(context, PrivateSphereCrmListActivity.class);
        intent.putExtra("page", pageType);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        setCenterTitle(title);
        searchLayout = findViewById(R.id.ll_search);
        searchLabel = findViewById(R.id.tv_search);
        searchEdit = findViewById(R.id.edit_search);
        searchClear = findViewById(R.id.iv_search_close);
        if (TextUtils.equals(ANNIVERSARY_PAGE, pageType)) {
            searchEdit.setHint("输入客户ID搜索");
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false so the
                // default behaviour runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchEdit.getText().toString().trim();
                    // An empty query consumes the action but triggers no reload.
                    if (TextUtils.isEmpty(text)) {
                        return true;
                    }
                    ((InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    keyword = text;
                    // The event comes back to onEvent(MessageBean2) in this activity, which
                    // re-requests tab counts with the new keyword.
                    EventBusHelper.getDefault().post(new MessageBean2(keyword));
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while there is text. keyword tracks the trimmed text
                // on every edit, but nothing reloads until search or clear.
                if (searchEdit.length() == 0) {
                    searchClear.setVisibility(View.GONE);
                } else {
                    searchClear.setVisibility(View.VISIBLE);
                }
                keyword = searchEdit.getText().toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        searchClear.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                searchClear.setVisibility(View.GONE);
                // Setting empty text also fires the TextWatcher above, which hides the icon and
                // empties keyword as well.
                searchEdit.setText("");
                ((InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                keyword = searchEdit.getText().toString().trim();
                // Posting an empty keyword reloads the counts with no search term.
                EventBusHelper.getDefault().post(new MessageBean2(keyword));
            }
        });
    }

    //初始化视图
    public final void initViews2() {
        dateLayout = findViewById(R.id.ll_date);
        dateText = findViewById(R.id.tv_date);
        cityText = findViewById(R.id.tv_city);
        cityLayout = findViewById(R.id.ll_city);
        filterLayout = findViewById(R.id.ll_filter);

        provinceOptions.add(new CommonData(0L, "全部",""));
        provinceOptions.add(new CommonData(1L, "海南","460000"));
        provinceOptions.add(new CommonData(2L, "云南","530000"));
        //加载上次的城市筛选
        if(!TextUtils.isEmpty(SpUtil.getInstance().getString("province_code_guest_car", ""))){
            // The saved value has the form name-code, so "海南-460000" splits into the label "海南"
            // and provinceCode "460000".
            String[] cityAndProvince = SpUtil.getInstance().getString("province_code_guest_car", "").split("-");
            cityText.setText(cityAndProvince[0]);
            provinceCode = cityAndProvince[1];
        }
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils.isEmpty(provinceOptions)) {
                    return;
                }
                // Preselects the option whose name equals the current label; when none matches,
                // such as the default label, index 0 is used.
                int selectIndex = 0;
                for (int i = 0; i < provinceOptions.size(); i++) {
                    if (TextUtils.equals(cityText.getText().toString(), provinceOptions.get(i).getName())) {
                        selectIndex = i;
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "",
                        provinceOptions, selectIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                if (provinceOptions.get(options1) != null) {
                                    cityText.setText(provinceOptions.get(options1).getName());
                                    provinceCode = provinceOptions.get(options1).getValue();
                                    // An empty code stores null, so the next launch restores
                                    // nothing and keeps the default label.
                                    if (TextUtils.isEmpty(provinceCode)) {
                                        SpUtil.getInstance().putString("province_code_guest_car", null);
                                    } else {
                                        SpUtil.getInstance().putString("province_code_guest_car", provinceOptions.get(options1).getName() + "-" + provinceOptions.get(options1).getValue());
                                    }
                                    currentPageIndex = viewPager.getCurrentItem();//记录当前所在页面
                                    showTransparentDialog();
                                }
                            }
                        }, null);
            }
        });
        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // timePicker is created by showTimePicker on the first click. It
                // opens on the last chosen date.
                if (timePicker == null) {
                    showTimePicker();
                }
                timePicker.setDate(calendar);
                TimePickerHelper.show(getContext(), timePicker, null);
            }
        });
    }

    private void showTimePicker() {
        // Picker range runs from 1 Jan 2021 to 31 Dec 2050; Calendar months are zero-based, so 0
        // is January and 11 is December.
        Calendar startTime = Calendar.getInstance();
        startTime.set(2021, 0, 1);
        Calendar endTime = Calendar.getInstance();
        endTime.set(2050, 11, 31);
        // Only the month and day wheels are shown (setType), cyclic. Unit labels appear in a
        // Chinese locale and are blanks otherwise, and the cancel button is relabelled Reset after
        // build.
        timePicker = new TimePickerBuilder(getHostActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stores the pick in calendar so the next open starts on it, then formats it with
                // DateUtils2.monthDayFormat into the shared dateFilter.
                calendar.setTime(date);
                dateFilter = DateUtils2.formatDate(date, DateUtils2.monthDayFormat);
                dateText.setText(dateFilter);
                showTransparentDialog();
            }
        }).setType(new boolean[]{false, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own buttons, so confirm and cancel are
                        // wired here.
                        final View btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData reports the wheels' current date to onTimeSelect
                                // above before the dialog closes.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel works as a reset: it clears the date filter, restores the
                                // default label, then continues as after a pick.
                                dateFilter = "";
                                dateText.setText(R.string.Date);
                                timePicker.dismiss();
                                showTransparentDialog();
                            }
                        });
                    }
                }).isCyclic(true).setDate(calendar).setRangDate(startTime, endTime)
                .setContentTextSize(ScreenUtils.pxToSp(getHostActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : " ", LocaleUtil.isChineseLocale() ? "月" : " ", LocaleUtil.isChineseLocale() ? "日" : " ",
                        LocaleUtil.isChineseLocale() ? "时" : " ", LocaleUtil.isChineseLocale() ? "分" : " ", LocaleUtil.isChineseLocale() ? "秒" : " ").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getHostActivity(), R.color.eeeeee)).build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

    public final void populateTabs(CrmListDataNumBean numBean) {
        // A reply can arrive after the activity is gone; building fragments is skipped then.
        if (getHostActivity() == null || getHostActivity().isDestroyed()) return;
        showContent();
        // Both lists are rebuilt from scratch with a new adapter, so each call replaces all pages.
        tabTitles.clear();
        tabFragments.clear();
        if (numBean != null && numBean.data != null && !CollectionUtils.isEmpty(numBean.data.list)) {//有顶部筛选字段
            for (CrmListDataNumItem item : numBean.data.list) {
                // Titles take the form label(count), e.g. label "A" with num 12 gives "A(12)".
                tabTitles.add(item.label + "(" + item.num + ")");
                tabFragments.add(CustomerListFragment.newInstance(item.label, item.value, item.field, pageType));
            }
        } else {
            // Without server items, three fixed tabs are built with "-" as the count. The first
            // passes an empty value and field, and the other two filter on the "role" field.
            tabTitles.add("结婚周年" + "(" + "-" + ")");
            tabTitles.add("新娘生日" + "(" + "-" + ")");
            tabTitles.add("新郎生日" + "(" + "-" + ")");
            tabFragments.add(CustomerListFragment.newInstance("结婚周年", "", "", pageType));
            tabFragments.add(CustomerListFragment.newInstance("新娘生日", "bride", "role", pageType));
            tabFragments.add(CustomerListFragment.newInstance("新郎生日", "groom", "role", pageType));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive: with three tabs the limit is 3, so switching tabs never
        // recreates a fragment.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(tabTitles));
        commonNavigator = new CommonNavigator(getHostActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView commonPagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Reads tabTitles when the view is built, so title edits need notifyDataSetChanged
                // to show.
                commonPagerTitleView.setText(tabTitles.get(index));
                commonPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                commonPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                commonPagerTitleView.setPadding(padding, 0, padding, 0);
                commonPagerTitleView.setMinScale(1f);//选中未选中状态一样大小
                commonPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                commonPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured per view, so each title jumps to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator and pager scrolling in step, and the pager then opens on the
        // first tab.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }


    /**
     * Updates the count of every tab whose title contains bean.key, e.g. key "新娘生日" with value 4
     * turns "新娘生日(-)" into "新娘生日(4)".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyValueBean bean) {
        if (bean == null) return;
        for (int i = 0; i < tabTitles.size(); i++) {
            if (tabTitles.get(i).contains(bean.key)) {
                String text = bean.key + "(" + bean.value + ")";
                // Replacing in place keeps the list size and order, so the loop index stays valid.
                tabTitles.remove(i);
                tabTitles.add(i, text);
            }
        }
        // commonNavigator is assigned only in populateTabs, so tabs must have been built before
        // this event arrives.
        commonNavigator.getAdapter().notifyDataSetChanged();
    }


    /**
     * Takes the posted search text, including an empty one, and re-requests counts under the
     * refresh tag, which updates tab titles only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageBean2 bean) {
        if (bean == null) return;
        this.keyword = bean.text;
        loadCrmNumbers(true);
    }


    @Override
    public void onNetworkError(String type, int error, String message, BaseHaloBean baseBean) {
        super.onNetworkError(type, error, message, baseBean);
        // Replies to both count requests are handled here by tag; an iRet of "1" is the only case
        // that changes the tabs.
        switch (type) {
            case NUM_REFRESH_REQUEST_TAG:
                showContent();
                // The refresh reply only rewrites titles and needs a non-null list; any other iRet
                // leaves the tabs as they are.
                if ("1".equals(baseBean.iRet)) {
                    CrmListDataNumBean numBean = (CrmListDataNumBean) baseBean;
                    if (numBean.data != null && numBean.data.list != null) {
                        refreshTabTitles(numBean);
                    }
                }
                break;
            case NUM_REQUEST_TAG:
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    CrmListDataNumBean numBean = (CrmListDataNumBean) baseBean;
                    // A reply with data but an empty list still builds tabs, falling back to the
                    // three fixed ones. No data shows the empty state, and a non-"1" iRet shows
                    // its info as a toast.
                    if (numBean.data != null) {
                        populateTabs(numBean);
                    } else {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    public final void loadCrmNumbers(boolean isRefresh) {
        // The shared keyword and dateFilter are sent as the request parameters.
        HLRequestParamsEntity hlRequestParamsEntity = new HLRequestParamsEntity()
                .add("keyword", keyword)
                .add("date", dateFilter)
                .build();
        // Only the SCRM page gets a URL. The tag chooses the onNetworkError branch: the refresh
        // reply rewrites titles, and the initial reply rebuilds the tabs.
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(TextUtils.equals(pageType, SCRM_PAGE) ? AppConfig.marketScrmOrderNumUrl : "")
                .setTag(isRefresh ? NUM_REFRESH_REQUEST_TAG : NUM_REQUEST_TAG)
                .setResponseClass(CrmListDataNumBean.class)
                .setParams(hlRequestParamsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    //刷新顶部tab名字
    public final void refreshTabTitles(CrmListDataNumBean numBean) {
        // Only titles change. Fragments and the adapter stay, so the new titles line up with the
        // existing pages by position, and the caller has already checked that the list is
        // non-null.
        tabTitles.clear();
        for (CrmListDataNumItem item : numBean.data.list) {
            tabTitles.add(item.label + "(" + item.num + ")");
        }
        commonNavigator.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state ends in showContent, called by populateTabs or by the reply handlers.
        showLoading();
        if (TextUtils.equals(SCRM_PAGE, pageType)) {
            loadCrmNumbers(false);
        } else {
            populateTabs(null);
        }
    }

    /**
     * Only non-empty values overwrite keyword and dateFilter, so this event can set filters but
     * never clear them; counts then reload under the refresh tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamePair2Bean bean) {
        if (bean == null) return;
        if (!TextUtils.isEmpty(bean.first)) {
            keyword = bean.first;
        }
        if (!TextUtils.isEmpty(bean.second)) {
            dateFilter = bean.second;
        }
        loadCrmNumbers(true);
    }

}
