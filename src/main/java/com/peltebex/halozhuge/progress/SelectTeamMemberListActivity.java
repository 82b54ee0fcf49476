/*
 * Lets the user mark team members of one order, with one pager tab for each member type that has
 * members. If the launch intent brings no prepared data, the order's records are fetched with
 * duplicates removed and the tabs are built from the reply; otherwise the tabs are built at once.
 * Every fragment gets the same teamMemberData, and each search input posts a PairBean of keyword
 * and current tab title so the right tab can filter. TeamMemberHolder events replace the shared
 * data and rebuild the selected ids and the count label; submit posts that data and closes.
 */
package com.peltebex.halozhuge.progress;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.progress.bean.TeamMemberBean;
import com.peltebex.halozhuge.progress.bean.TeamMemberData;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberTypeItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.PairBean;
import events.RemarkDialogEvent;
import app.bean.TeamMemberHolder;
import app.bean.TeamMemberRef;

import app.appointment.TeamMemberSelectFragment;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;

import http.HttpRequest;
import log.Logger;
import app.tabs.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets the user pick team members for an order, one tab per member type. The result goes out over
 * EventBus: TeamMemberRef on submit, RemarkDialogEvent on back.
 */
public class SelectTeamMemberListActivity extends HaloBaseHttpAppActivity {

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator navigator;
    public TabPagerAdapter adapter;
    public TextView selectedCountView;
    public TextView submitView;
    public ImageView backView;
    public EditText searchEdit;
    public ImageView searchCloseView;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Last trimmed search text; each edit, search action and clear overwrites it before it is
     * posted.
     */
    public String keyword = "";
    /**
     * Record ids of members whose is_select flag is set, rebuilt from scratch on each
     * TeamMemberHolder event; its size feeds the count label and gates opening the removal screen.
     */
    public List<String> selectedIds = new ArrayList<>();
    /**
     * Shared selection state: handed to every tab fragment and to the removal screen and posted on
     * submit; replaced by the fetched reply or by each TeamMemberHolder event.
     */
    public TeamMemberData teamMemberData;
    /**
     * Shown in the count view when data comes with the intent; a non-empty hint also lets that
     * view open the removal screen before any selection event arrives.
     */
    public String selectHint;
    public View statusBarView;
    public String orderId;
    /**
     * Tag that routes the member-list reply to its case in onNetworkError.
     */
    public static final String REQUEST_TEAM_MEMBER_LIST = "REQUEST_CLOTHES_APPOINT_DATE_DATA";

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_team_member_select);
        orderId = getIntent().getStringExtra("order_id");
        selectHint = getIntent().getStringExtra("selectHint");
        // May be null; loadData uses that to choose between fetching and building the tabs at
        // once.
        teamMemberData = (TeamMemberData) getIntent().getSerializableExtra("data");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registers this activity on EventBus so onEvent receives TeamMemberHolder posts.
        setEventBusEnabled(true);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        selectedCountView = findViewById(R.id.tv_selected);
        submitView = findViewById(R.id.tv_submit);
        backView = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.edit_search);
        searchCloseView = findViewById(R.id.iv_search_close);
        statusBarView = findViewById(R.id.view_status_bar);
        // The placeholder view takes the status bar height by hand, which is why
        // shouldAddStatusBarPlaceholder returns false.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString().trim();
                    // A blank query consumes the action but changes neither the keyword nor the
                    // filter.
                    if (TextUtils.isEmpty(keyword)) {
                        return true;
                    } else {
                        InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        SelectTeamMemberListActivity.this.keyword = keyword;
                        // Tell the current tab's list to filter by the keyword
                        if (!titles.isEmpty()) {
                            // titles stays empty until setupTabs has run, so the guard keeps get()
                            // off an empty list; the current tab's title tells the fragments which
                            // one should filter.
                            EventBus.getDefault().post(new PairBean(SelectTeamMemberListActivity.this.keyword, titles.get(viewPager.getCurrentItem())));
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds text.
                if (searchEdit.length() == 0) {
                    searchCloseView.setVisibility(View.GONE);
                } else {
                    searchCloseView.setVisibility(View.VISIBLE);
                }
                // Filtering is live: each edit updates keyword and posts it, so the search action
                // mainly hides the keyboard and posts the same pair again.
                String keyword = searchEdit.getText().toString().trim();
                SelectTeamMemberListActivity.this.keyword = keyword;
                if (!titles.isEmpty()) {
                    EventBus.getDefault().post(new PairBean(SelectTeamMemberListActivity.this.keyword, titles.get(viewPager.getCurrentItem())));
                }
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        selectedCountView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the removal screen only when a hint exists or at least one member is
                // selected.
                if (!TextUtils.isEmpty(selectHint) || selectedIds.size() != 0) {
                    RemoveTeamMemberListActivity.launch(getContext(), teamMemberData);
                }
            }
        });
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Posts the whole data, with its is_select flags, as the result, then closes.
                EventBus.getDefault().post(new TeamMemberRef(teamMemberData));
                finish();
            }
        });
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventBus.getDefault().post(new RemarkDialogEvent());
                finish();
            }
        });
        searchCloseView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                searchCloseView.setVisibility(View.GONE);
                // setText("") already fires afterTextChanged, which posts the empty keyword; the
                // lines below post it again after hiding the keyboard.
                searchEdit.setText("");
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                String keyword = searchEdit.getText().toString().trim();
                SelectTeamMemberListActivity.this.keyword = keyword;
                if (!titles.isEmpty()) {
                    EventBus.getDefault().post(new PairBean(SelectTeamMemberListActivity.this.keyword, titles.get(viewPager.getCurrentItem())));
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // No data in the intent means a fetch, and the tabs are built in onNetworkError; otherwise
        // the hint is shown and tabs are built now.
        if (teamMemberData == null) {
            showLoading();
            requestTeamMembers();
        } else {
            selectedCountView.setText(selectHint);
            setupTabs();
        }
        Logger.log("Event", "--user_ids--");
    }

    private void requestTeamMembers() {
        // The URL path is extended with the order id and then "record", and is_remove_duplicate is
        // set to "1".
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderId)
                .addUrlPart("record")
                .add("is_remove_duplicate", "1")
                .build();
        HttpRequest.RequestBuilder rb = new HttpRequest.RequestBuilder().setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderAlt8Url)
                .setTag(REQUEST_TEAM_MEMBER_LIST)
                .setResponseClass(TeamMemberBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(this.getContext(), rb);
    }

    private void setupTabs() {
        List<TeamMemberTypeItem> list = teamMemberData.list;
        // With an empty type list the pager gets no adapter and titles stays empty, which the
        // search guards rely on.
        if (CollectionUtils.isEmpty(list)) return;
        titles.clear();
        for (TeamMemberTypeItem item : list) {
            // Types without members get no tab; titles and fragments are appended together so
            // their indices match.
            if (!CollectionUtils.isEmpty(item.list)){
                titles.add(item.title);
                fragments.add(TeamMemberSelectFragment.newInstance(item.title, teamMemberData));
            }
        }
        adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        // Keeps pages alive on each side of the current one; for example 6 tabs give 6 / 2 + 2 =
        // 5, enough to keep all six fragments in memory.
        viewPager.setOffscreenPageLimit(titles.size() / 2 + 2);
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_2));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_0c8eff_bg));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_0));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(position));
                // Size is given in pixels from a dimension so it is not scaled a second time as
                // sp.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (position == 0) {
                    titleView.setPadding(padding, 0, padding, 0);
                } else if (position == titles.size() - 1) {
                    titleView.setPadding(padding, 0, padding, 0);
                } else {
                    titleView.setPadding(padding, 0, padding, 0);
                }
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a0C8EFF));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the page; the indicator follows through the
                        // binding below.
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Connects pager scrolling and page changes to the indicator so the highlighted title
        // tracks the page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Passing null data makes the screen fetch the list itself; the slide animation applies only
     * when started from an Activity.
     */
    public static void launch(Context context, String orderId, TeamMemberData teamMemberData, String selectHint) {
        Intent intent = new Intent(context, SelectTeamMemberListActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("data", teamMemberData);
        intent.putExtra("selectHint", selectHint);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }

    @Override
    public void onNetworkError(String action, int buttontype, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(action, buttontype, msg, baseHaloBean);
        switch (action) {
            case REQUEST_TEAM_MEMBER_LIST: {
                showContent();
                // iRet "1" takes the reply's data as the shared state and builds the tabs; any
                // other value toasts the server's info and shows the empty layout.
                if ("1".equals(baseHaloBean.iRet)) {
                    TeamMemberBean bean = (TeamMemberBean) baseHaloBean;
                    teamMemberData = bean.data;
                    setupTabs();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            }
        }
    }

    // Collects the record ids of all selected members from the updated data
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamMemberHolder event) {
        if (event != null) {
            // Clearing first keeps ids from piling up across repeated events.
            selectedIds.clear();
            teamMemberData = event.member;
            // Walks every type and every member in the new data; the selection may span several
            // tabs.
            for (int i = 0; i < teamMemberData.list.size(); i++) {
                TeamMemberTypeItem typeItem = teamMemberData.list.get(i);
                for (int j = 0; j < typeItem.list.size(); j++) {
                    TeamMemberItem memberItem = typeItem.list.get(j);
                    if (memberItem.is_select) {
                        String record_id = memberItem.record_id;
                        selectedIds.add(record_id);
                        Logger.log("Event", "--record_id--" + record_id);
                    }
                }
            }
            // The label replaces selectHint; for example two selected members across tabs show
            // "已选择：2人".
            selectedCountView.setText("已选择：" + selectedIds.size() + "人");
            Logger.log("Event", "--user_ids--" + selectedIds);
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // The placeholder is sized in bindViews instead.
        return false;
    }
}
