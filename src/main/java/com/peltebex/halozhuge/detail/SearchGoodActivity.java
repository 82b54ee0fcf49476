/*
 * Search screen whose results are shown on three tabbed SearchResultFragment pages. The keyboard
 * opens on entry. On the search action with non-blank text, the keyboard closes, the raw text is
 * posted as a KeyBean on the event bus, the pager and tabs are built the first time only, and the
 * result area is shown. Later searches do not rebuild the pages, so the new text reaches the
 * fragments only through that event. Clearing the field, by typing or with the clear button, hides
 * the result area again, and onIndexSelected recolors the top bar.
 */
package com.peltebex.halozhuge.detail;

import app.bean.KeyBean;
import app.customer.fragment.OnIndexSelectedListener;
import app.customer.fragment.SearchResultFragment;
import app.util2.CollectionUtils;
import app.util2.KeyboardUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.homepage.view.BoldTransitionPagerTitleView;
import com.peltebex.halozhuge.view.DrawableIndicator;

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

public class SearchGoodActivity extends HaloBaseHttpAppActivity implements OnIndexSelectedListener {
    public EditText searchEdit;
    public LinearLayout resultLayout;
    public TabPagerAdapter pagerAdapter;
    public CommonNavigator navigator;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    /**
     * Tab titles, kept parallel to fragments: position i in one list names position i in the
     * other.
     */
    public ArrayList<String> titles = new ArrayList<>();
    /**
     * Empty until the first search; its emptiness is what tells the search action that
     * initPagerAndTabs has not run yet.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ImageView clearButton;
    public LinearLayout topLayout;
    public View statusBarView;

    public static void start(Context context) {
        Intent starter = new Intent(context, SearchGoodActivity.class);
        context.startActivity(starter);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_good);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * The int is applied directly as an ARGB color on the top bar; the null check covers calls
     * that come before bindViews.
     */
    @Override
    public void onIndexSelected(int index) {
        if (topLayout != null) {
            topLayout.setBackgroundColor(index);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        topLayout = findViewById(R.id.ll_top);
        TextView mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        searchEdit = findViewById(R.id.edit_search);
        searchEdit.requestFocus();
        // Opens the keyboard on entry so the user can start typing immediately.
        KeyboardUtil.showKeyboard(searchEdit);
        statusBarView = findViewById(R.id.view_status_bar);
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        // Sizes the layout's own status-bar view to the system status bar height, since
        // shouldAddStatusBarPlaceholder returns false.
        params.height = ImmersionBar.getStatusBarHeight(this);
        resultLayout = findViewById(R.id.ll_search_result);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        clearButton = findViewById(R.id.iv_delete);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides both the results and the clear button. Non-empty text only
                // shows the clear button; the results appear only through the search action.
                if (searchEdit.length() == 0) {
                    resultLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or whitespace-only input consumes the action and does nothing else.
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // Posts the raw, untrimmed text on every search, including the first, before
                    // the pages may be created.
                    EventBusHelper.getBus().post(new KeyBean(searchEdit.getText().toString()));
                    // Builds the pages only once; a second call would append duplicate titles and
                    // fragments.
                    if (CollectionUtils.isEmpty(fragments)) {
                        initPagerAndTabs();
                    }
                    resultLayout.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clearButton.setVisibility(View.GONE);
                // setText("") also runs afterTextChanged, which already hides the results; the
                // explicit hide below does the same again.
                searchEdit.setText("");
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                resultLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates one page per type key, good_hotel, good_case and good_people, each given the text
     * typed at the first search, then binds a MagicIndicator tab strip to the pager.
     */
    private void initPagerAndTabs() {
        titles.add("场地");
        titles.add("套系");
        titles.add("供应商");
        final String keyword = searchEdit.getText().toString();
        fragments.add(SearchResultFragment.newInstance("good_hotel", keyword));
        fragments.add(SearchResultFragment.newInstance("good_case", keyword));
        fragments.add(SearchResultFragment.newInstance("good_people", keyword));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count of 3, so the ViewPager keeps every page alive once
        // created instead of destroying off-screen ones.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Fixed-size indicator drawable of 18 by 3 dp, offset by 4 dp on the Y axis.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_18));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) (context.getResources().getDimension(R.dimen.dp_4)));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BoldTransitionPagerTitleView pagerTitleView = new BoldTransitionPagerTitleView(context);
                pagerTitleView.setText(titles.get(index));
                pagerTitleView.setTextSize(16);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                pagerTitleView.setPadding(padding, 0, padding, 0);
                // The normal and selected colors are the same, so color alone does not mark the
                // selected tab; the indicator does.
                pagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a323038));
                pagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a323038));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager to that tab; index is final so the
                        // listener can capture it.
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Keeps the indicator in step with swipes on the pager, while taps go the other way
        // through setCurrentItem above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
