/*
 * A team member picker: it shows one tab per non-empty member group and keeps the member model and
 * a count of selected records up to date. Data comes either from the launch intent or from a
 * request keyed by the order id, and initTabs then builds the pager and title strip from it.
 * Search text is posted on the event bus together with the current tab title. TeamMemberHolder
 * events replace the model and recount selections. Submit posts the model back, back posts a
 * cancel event, and both close the screen.
 */
package com.peltebex.halozhuge.execute.freeride;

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
import com.peltebex.halozhuge.progress.RemoveTeamMemberListActivity;
import com.peltebex.halozhuge.progress.bean.TeamMemberBean;
import com.peltebex.halozhuge.progress.bean.TeamMemberData;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberTypeItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import bean.SelectCancelBean;
import app.bean.TeamMemberHolder;
import app.bean.PairBean;
import app.bean.TeamMemberRef;

import app.appointment.TeamMemberSelectFragment;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;
import bus.EventBusHelper;
import log.Logger;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import app.tabs.TabPagerAdapter;
import http.HttpRequest;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//选人
public class SelectPersonListActivity extends HaloBaseHttpAppActivity {
    /**
     * Used as the tag of the member request; onNetworkError matches its url argument against this
     * value to pick the handling branch.
     */
    public static final String REQUEST_TAG = "REQUEST_CLOTHES_APPOINT_DATE_DATA";
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private CommonNavigator commonNavigator;
    /**
     * Parallel to fragments: index i in both lists is the same tab, and titles also supplies the
     * current tab's name for search events.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView tvSelected;
    private TextView tvSubmit;
    private ImageView ivBack;

    String orderId;
    /**
     * The shared member model, handed to every tab fragment, to the removal screen and to the
     * submit event; holder events and the network reply replace it.
     */
    private TeamMemberData data;
    /**
     * Shown on the selected label when data arrives with the intent; when it is non-empty it also
     * makes that label clickable before anything is selected.
     */
    private String selectHint;
    private String keyword = "";
    /**
     * record_id of every item flagged is_select, rebuilt from scratch on each holder event; its
     * size drives the label text and the label's click rule.
     */
    private List<String> selectedRecordIds = new ArrayList<>();

    /**
     * Runs on the main thread because it writes to tvSelected; a null event is ignored and leaves
     * the previous model and count in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamMemberHolder data) {
        if (data != null) {
            // Cleared first so that ids from an earlier event do not pile up; the loops below walk
            // every group and every item in the new model.
            selectedRecordIds.clear();
            this.data = data.member;
            for (int i = 0; i < this.data.list.size(); i++) {
                TeamMemberTypeItem teamMemberTypeItem = this.data.list.get(i);
                for (int j = 0; j < teamMemberTypeItem.list.size(); j++) {
                    TeamMemberItem teamMemberItem = teamMemberTypeItem.list.get(j);
                    if (teamMemberItem.is_select) {
                        String user_id = teamMemberItem.record_id;
                        selectedRecordIds.add(user_id);
                        Logger.log("Event", "--record_id--" + user_id);
                    }
                }
            }
            // For example, two groups with one and two selected items give three ids and the label
            // reads 已选择：3人.
            tvSelected.setText("已选择：" + selectedRecordIds.size() + "人");
            Logger.log("Event", "--user_ids--" + selectedRecordIds);
        }
    }

    /**
     * The model travels as an intent extra and is read back with getSerializableExtra, so it must
     * survive serialization; the slide-up animation is applied only when the caller is an
     * Activity.
     */
    public static void launch(Context mContext, String orderId, TeamMemberData fellowShopBean, String selectHint) {
        Intent intent = new Intent(mContext, SelectPersonListActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("data", fellowShopBean);
        intent.putExtra("selectHint", selectHint);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }

    private View viewStatusBar;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // A null data extra is what makes loadData fetch members over the network instead of
        // building tabs at once.
        setContentView(R.layout.activity_team_member_select);
        orderId = getIntent().getStringExtra("order_id");
        selectHint = getIntent().getStringExtra("selectHint");
        data = (TeamMemberData) getIntent().getSerializableExtra("data");
    }

    private EditText editSearch;
    private ImageView ivSearchClose;

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed so onEvent receives TeamMemberHolder events while this screen is shown.
        setEventBusEnabled(true);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tvSelected = findViewById(R.id.tv_selected);
        tvSubmit = findViewById(R.id.tv_submit);
        ivBack = findViewById(R.id.iv_back);
        editSearch = findViewById(R.id.edit_search);
        ivSearchClose = findViewById(R.id.iv_search_close);
        viewStatusBar = findViewById(R.id.view_status_bar);

        // The placeholder view takes the real status bar height, which goes with
        // shouldAddStatusBarPlaceholder returning false.
        viewStatusBar.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);


        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed; other actions return false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyworld = editSearch.getText().toString().trim();
                    // An empty keyword is swallowed without hiding the keyboard; with no titles
                    // there is no tab, so titles.get on the pager's current item would fail.
                    if (TextUtils.isEmpty(keyworld) || titles.isEmpty()) {
                        return true;
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
                    SelectPersonListActivity.this.keyword = keyworld;
                    // The pair carries the keyword and the visible tab's title, so a receiver can
                    // tell which tab the search applies to.
                    PairBean pairBean = new PairBean(SelectPersonListActivity.this.keyword, titles.get(viewPager.getCurrentItem()));
                    EventBusHelper.getDefault().post(pairBean);
                    return true;
                }
                return false;
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                if (editSearch.length() == 0) {
                    ivSearchClose.setVisibility(View.GONE);
                } else {
                    ivSearchClose.setVisibility(View.VISIBLE);
                }
                // Every edit posts, deletions included, so emptying the box sends an empty
                // keyword; pressing search afterwards posts the same pair a second time.
                String keyworld = editSearch.getText().toString().trim();
                SelectPersonListActivity.this.keyword = keyworld;
                if (titles.isEmpty()) {
                    return;
                }
                PairBean pairBeanNet = new PairBean(SelectPersonListActivity.this.keyword, titles.get(viewPager.getCurrentItem()));
                EventBusHelper.getDefault().post(pairBeanNet);

            }
        });

    }


    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
        // With no model yet, a loading view is shown until the reply arrives in onNetworkError;
        // with a model, the hint is shown and the tabs are built at once.
        if (data == null) {
            showLoading();
            requestTeamMembers();
        } else {
            tvSelected.setText(selectHint);
            initTabs();
        }

        Logger.log("Event", "--user_ids--");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        tvSelected.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The removal screen opens only when a hint was given or at least one record is
                // selected.
                if (!TextUtils.isEmpty(selectHint) || selectedRecordIds.size() != 0) {
                    RemoveTeamMemberListActivity.launch(getActivity(),data);
                }
            }
        });
        tvSubmit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Submits the current model, including any selections that holder events have
                // brought in.
                TeamMemberRef mb = new TeamMemberRef(data);
                EventBusHelper.getDefault().post(mb);
                SelectPersonListActivity.this.finish();
            }
        });
        ivBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventBusHelper.getDefault().post(new SelectCancelBean());
                SelectPersonListActivity.this.finish();
            }
        });
        ivSearchClose.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                ivSearchClose.setVisibility(View.GONE);
                // setText fires the text watcher, which already updates keyword and posts; the
                // lines below hide the keyboard and post the empty keyword again.
                editSearch.setText("");
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
                SelectPersonListActivity.this.keyword = editSearch.getText().toString().trim();
                if (titles.isEmpty()) {
                    return;
                }
                PairBean pairBean = new PairBean(SelectPersonListActivity.this.keyword, titles.get(viewPager.getCurrentItem()));
                EventBusHelper.getDefault().post(pairBean);
            }
        });
    }

    private void initTabs() {
        // With no groups at all, nothing is built and the pager keeps no adapter.
        if (CollectionUtils.isEmpty(data.list)) {
            return;
        }
        titles.clear();
        for (TeamMemberTypeItem member : data.list) {
            // Groups with no members get no tab, so a tab index need not match its position in
            // data.list; titles is the only mapping.
            if (CollectionUtils.isEmpty(member.list)) {
                continue;
            }
            titles.add(member.title);
            // Each fragment gets its group title and the whole model, not just its own group.
            fragments.add(TeamMemberSelectFragment.newInstance(member.title, data));
        }


        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // For example, five tabs give 5 / 2 + 2 = 4 pages kept on each side, which keeps all five
        // fragments alive to receive search events.
        viewPager.setOffscreenPageLimit(titles.size() / 2 + 2);
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null titles list counts as zero tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline is a drawable set to fixed sizes from dimension resources, with no
                // vertical offset.
                DrawableIndicator doubleGoodsIndicator = new DrawableIndicator(context);
                doubleGoodsIndicator.setMode(DrawableIndicator.MODE_EXACTLY);
                doubleGoodsIndicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                doubleGoodsIndicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_2));
                doubleGoodsIndicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_0c8eff_bg));
                doubleGoodsIndicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_0));
                return doubleGoodsIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(index));
                // getDimension returns pixels, so the size is applied in pixel units to avoid
                // scaling it twice.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int pd = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (index == 0) {
                    colorTransitionPagerTitleView.setPadding(pd, 0, pd, 0);
                } else if (index == titles.size() - 1) {
                    colorTransitionPagerTitleView.setPadding(pd, 0, pd, 0);
                } else {
                    colorTransitionPagerTitleView.setPadding(pd, 0, pd, 0);
                }
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a373C42));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a0C8EFF));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the page; the bind call below keeps the strip
                        // following swipes as well.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    //获取团队成员的接口
    private void requestTeamMembers() {
        // The request path is built from the order id followed by "record", and duplicates are to
        // be removed.
        HLRequestParamsEntity hlRequestParamsEntity = new HLRequestParamsEntity()
                .addUrlPart(this.orderId)
                .addUrlPart("record")
                .add("is_remove_duplicate", "1")
                .build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderAlt8Url)
                .setTag(REQUEST_TAG)
                .setResponseClass(TeamMemberBean.class)
                .setParams(hlRequestParamsEntity);
        // The reply comes back through this activity's listener callbacks, tagged with
        // REQUEST_TAG.
        ApiRequestHelper.sendRequest(this.getActivity(), requestBuilder);
    }

    @Override
    public void onNetworkError(String url, int type, String errorMessage, BaseHaloBean baseBean) {
        super.onNetworkError(url, type, errorMessage, baseBean);
        switch (url) {
            case REQUEST_TAG:
                // Hides the loading view that loadData showed, whatever the outcome.
                showContent();
                // iRet "1" is the branch that takes the reply's data and builds the tabs; any
                // other value shows the reply's info as a toast and the empty layout. The selected
                // label is not set from selectHint on this path.
                if ("1".equals(baseBean.iRet)) {
                    data = ((TeamMemberBean) baseBean).data;
                    initTabs();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }


}
