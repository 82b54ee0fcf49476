/*
 * Lets the user search for and pick a person from three tabbed lists. bindViews reads the
 * "user_name" extra and binds the views, and loadData then calls initTabs, which passes that name
 * to each UserPickFragment and builds the pager and indicator. initTabs uses viewPager,
 * magicIndicator and userName, so bindViews must run before it. Each edit of the search box, and
 * each editor action, posts the current keyword with userName as a StringPairBean on the event
 * bus. The top-bar right action posts a UserSelectEvent carrying a reset label and closes the
 * screen.
 */
package com.peltebex.halozhuge.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bean.StringPairBean;
import app.bean.UserSelectEvent;
import app.config4.ActivityNavigator;
import app.config4.LocaleStrings;
import app.customer.fragment.UserPickFragment;
import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.view.DrawableIndicator;

import screen.ScreenUtils;

import app.tabs.TabPagerAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class SearchUserTabActivity extends HaloBaseHttpAppActivity {
    /**
     * Tab strip; initTabs gives it the navigator and binds it to viewPager so that swipes and taps
     * stay in step.
     */
    public MagicIndicator magicIndicator;
    public CommonNavigator commonNavigator; //tab的指示器
    public ViewPager viewPager; //tab控制区
    /**
     * Filled in initTabs in the same order as tabFragments, so index i labels page i.
     */
    public ArrayList<String> tabTitles = new ArrayList<>(); //tab标题
    public ArrayList<String> emptyTitles = new ArrayList<>();
    public ArrayList<Fragment> tabFragments = new ArrayList<>(); //tab 切换区
    public TabPagerAdapter tabAdapter; //tab 适配器

    /**
     * Starts as the intent extra, is handed to every tab fragment and every search event, and is
     * replaced by a resource string when the user resets.
     */
    public String userName;
    public EditText searchEditText;
    /**
     * Last full text read from the search box, overwritten on each change or editor action.
     */
    public String searchKeyword;

    /**
     * The second argument is stored under "user_name", which is the key bindViews reads back.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, SearchUserTabActivity.class);
        intent.putExtra("user_name", path);
        ActivityNavigator.startActivity(context, intent, true);
    }

    /**
     * Builds three title and fragment pairs, wraps them in TabPagerAdapter, then sets up the title
     * views and the indicator for the same list.
     */
    private void initTabs() {
        emptyTitles.clear();
        tabFragments.clear();
        tabTitles.add("内部");
        // The tabs differ only in the two flag strings; each one receives the same userName.
        tabFragments.add(UserPickFragment.newInstance("1", "1", userName));
        tabTitles.add("离职");
        tabFragments.add(UserPickFragment.newInstance("0", "1", userName));
        tabTitles.add("外部");
        tabFragments.add(UserPickFragment.newInstance("0", "0", userName));
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(tabAdapter);
        // With three tabs the limit is 2, so every page stays created while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(tabTitles.size() - 1);
        commonNavigator = new CommonNavigator(getHostActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a fixed 24dp by 4dp drawable under the selected title, raised by 4dp.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles.get(index));
                // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX
                // to avoid converting it twice.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SearchUserTabActivity.this.getResources().getDimension(R.dimen.dp_15));
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int dp10 = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (index == 0) {
                    simplePagerTitleView.setPadding(dp10, 0, dp10, 0);
                } else if (index == tabTitles.size() - 1) {
                    simplePagerTitleView.setPadding(dp10, 0, dp10, 0);
                } else {
                    simplePagerTitleView.setPadding(dp10, 0, dp10, 0);
                }
                // Splits the screen evenly between the tabs; for example, a 1080px wide screen
                // with three titles gives 360px each. The three titles added above keep the
                // divisor above zero.
                simplePagerTitleView.setWidth(ScreenUtils.getScreenWidth(context) / tabTitles.size());
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Tapping a title only changes the pager page; the indicator follows through the
                // ViewPagerHelper binding.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Opens on the first tab each time the tabs are built.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void loadData() {
        super.loadData();
        // showContent runs before the tabs are built, so the content area is showing when the
        // pager gets its adapter.
        showContent();
        initTabs();
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_user_tab);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Read here so userName is set before loadData builds the fragments.
        userName = getIntent().getStringExtra("user_name");
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        searchEditText = (EditText) findViewById(R.id.et_search);
        //搜索框监听
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Posts on every change, including a deletion that leaves the box empty, so
                // listeners also receive an empty keyword.
                searchKeyword = searchEditText.getText().toString();
                EventBusHelper.getInstance().post(new StringPairBean(searchKeyword, userName));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the search is posted again with the same text.
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                searchKeyword = searchEditText.getText().toString();
                EventBusHelper.getInstance().post(new StringPairBean(searchKeyword, userName));
                // Returning false leaves the action unconsumed, so the widget's default handling
                // still runs.
                return false;
            }
        });
        setCenterTitle(LocaleStrings.getSelectPersonnelTitle());
        setTopBarRightTitle(LocaleStrings.getResetLabel());
        // topBarRightTitle is set by the base class through setTopBarRightTitle just above.
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a939CA8));
    }

    @Override
    public void initListener() {
        super.initListener();
        // Debounced, so quick repeated taps cannot post the reset event twice before finish.
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                userName = ResourceUtil.getStringValue(R.string.Filter_by_person);
                EventBusHelper.getInstance().post(new UserSelectEvent(userName, "", "2", -1));
                finish();
            }
        });
    }
}
