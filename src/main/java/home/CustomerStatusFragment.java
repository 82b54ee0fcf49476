/*
 * Shows a paged screen of five customer status lists, each a CustomerListFragment, under a tab
 * strip whose titles carry a count for each status. initViews finds the header views and runs
 * initTabs, which builds the pages, the pager adapter and the navigator. loadData and three
 * refresh events call requestData. Its response comes back through onRequestResult into
 * updateTitles, which rewrites the shared titles list and redraws the navigator. A scroll ratio
 * event fades the top bar and swaps the search box background.
 */
package home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.detail.CustomerListActivity;
import com.peltebex.halozhuge.detail.SearchCustomerActivity;
import com.peltebex.halozhuge.homepage.bean.CustomerOverviewBean;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import event.CustomerChangedEvent;
import event.CustomerRefreshEvent;
import app.bean.CustomerStatusChangedEvent;
import app.bean.RatioBean;
import app.util2.CollectionUtils;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.customer.list2.CustomerListFragment;
import http.HttpRequest;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import log.Logger;
import app.page.BaseListFragment;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import app.tabs.TabPagerAdapter;
import app.toast.ToastUtil;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class CustomerStatusFragment extends BaseListFragment {
    /**
     * Tag attached to the overview request; onRequestResult switches on it to pick out that
     * response.
     */
    public static final String REQUEST_KEY = "request_data";
    /**
     * The navigator adapter reads this list on every redraw, so updateTitles changes the tab
     * labels by editing it in place.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator navigator;
    public TabPagerAdapter pagerAdapter;
    public LinearLayout searchLayout;
    public View statusBarView;
    public View topView;
    public View titleBgView;
    public ImageView listIcon;

    private void initTabs() {
        // Both lists are cleared before filling, so running this again does not double the tabs.
        // Every title starts at a count of zero until the overview request returns.
        titles.clear();
        fragments.clear();
        titles.add("待挖掘(0)");
        titles.add("已联系(0)");
        titles.add("已提案(0)");
        titles.add("已预订(0)");
        titles.add("已签单(0)");
        // Page order must match title order: the first title pairs with status1, the second with
        // status6, and so on, as in updateTitles.
        fragments.add(CustomerListFragment.newInstance("status1", ""));
        fragments.add(CustomerListFragment.newInstance("status6", ""));
        fragments.add(CustomerListFragment.newInstance("status2", ""));
        fragments.add(CustomerListFragment.newInstance("status3", ""));
        fragments.add(CustomerListFragment.newInstance("status4", ""));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With five pages the limit is 5, more than the 4 neighbours needed, so every status list
        // stays alive while switching tabs.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The size is read from the live list, so after updateTitles the count still
                // reflects whatever titles holds.
                return getTitles(CustomerStatusFragment.this) == null ? 0 : getTitles(CustomerStatusFragment.this).size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                // The indicator is drawn at a fixed size from the two dimensions below rather than
                // stretching to the title width.
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context,
                        com.peltebex.halozhuge.R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // The label is read from titles at redraw time, which is how new counts appear
                // after notifyDataSetChanged.
                titleView.setText(getTitles(CustomerStatusFragment.this).get(index));
                titleView.setTextSize(15.0F);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                // The same resource padding goes on the left and right of each title, and none on
                // the top or bottom.
                final int padding_ = (int) context.getResources().getDimension(R.dimen.dp_15);
                titleView.setPadding(padding_, 0, padding_, 0);
                titleView.setNormalColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager. ViewPagerHelper.bind below keeps
                        // the indicator following swipes.
                        getViewPager(CustomerStatusFragment.this).setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding passes pager swipes and scroll offsets to the indicator, so the selected title
        // and the page stay in step.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Static accessors used by the anonymous navigator adapter to reach this fragment's pager and
     * titles.
     */
    public static ArrayList<String> getTitles(CustomerStatusFragment customerStatusFragment) {
        return customerStatusFragment.titles;
    }

    public static ViewPager getViewPager(CustomerStatusFragment customerStatusFragment) {
        return customerStatusFragment.viewPager;
    }

    public static Fragment newInstance() {
        return new CustomerStatusFragment();
    }


    private void requestData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketSaleChanceOverviewUrl)
                .setTag(REQUEST_KEY)
                .setResponseType(CustomerOverviewBean.class)
                .setParams(entity);
        // The response arrives in onRequestResult with REQUEST_KEY as its tag and 2001 as its
        // request code.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onRequestResult(String tag, int requestCode, String url, BaseHaloBean bean) {
        super.onRequestResult(tag, requestCode, url, bean);
        switch (tag) {
            case REQUEST_KEY:
                showLoadingState();
                // Only an iRet of "1" updates the counts. Any other value shows the server's info
                // text as a toast.
                if ("1".equals(bean.iRet)) {
                    updateTitles((CustomerOverviewBean) bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    // Passing null leaves the current titles as they are but still redraws the
                    // navigator.
                    updateTitles(null);
                }
                break;
        }
    }

    // Refreshes the tab titles with the per-status customer counts
    private void updateTitles(CustomerOverviewBean bean) {
        // Titles are replaced only when the data body is present. The five counts go in the same
        // order as the pages built in initTabs.
        if (bean != null && bean.data != null) {
            titles.clear();
            titles.add("待挖掘(" + bean.data.status1 + ")");
            titles.add("已联系(" + bean.data.status6 + ")");
            titles.add("已提案(" + bean.data.status2 + ")");
            titles.add("已预订(" + bean.data.status3 + ")");
            titles.add("已签单(" + bean.data.status4 + ")");
        }
        // Uses the navigator created in initTabs, so a response can only be handled once initViews
        // has run.
        navigator.notifyDataSetChanged();
    }

    /**
     * No refresh or paging work is done here; the counts are reloaded through loadData and the
     * event handlers below.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {

    }

    @Override
    public void loadData() {
        super.loadData();
        // Each load re-requests the overview so the tab counts match the server.
        requestData();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void initViews() {
        super.initViews();
        setEventBusEnabled(true);
        searchLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_search);
        topView = rootView.findViewById(com.peltebex.halozhuge.R.id.view_top);
        titleBgView = rootView.findViewById(com.peltebex.halozhuge.R.id.view_title_bg);
        statusBarView = rootView.findViewById(com.peltebex.halozhuge.R.id.view_status_bar);
        // The spacer is sized to the status bar so the header content starts below it.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        // The top bar covers the status bar plus a fixed header height. For example, a 60 px
        // status bar and a dp_88 that resolves to 264 px give 324 px.
        topView.getLayoutParams().height = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_88));
        magicIndicator = (MagicIndicator) rootView.findViewById(com.peltebex.halozhuge.R.id.magicIndicator);
        viewPager = (ViewPager) rootView.findViewById(com.peltebex.halozhuge.R.id.viewPager);
        listIcon = (ImageView) rootView.findViewById(com.peltebex.halozhuge.R.id.iv_list);
        // Runs last because initTabs needs the pager and indicator found above.
        initTabs();
    }

    // Fades the top bar in and switches the search box background once fully opaque
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(RatioBean event) {
        if (event != null) {
            Logger.debug("event", "---" + event.ratio);
            // The ratio is used directly as alpha. For example, 0.5 leaves the bar half
            // transparent and keeps the first background, while 1.0 makes it opaque and switches
            // to the second.
            topView.setAlpha(event.ratio);
            if (event.ratio < 1.0F) {
                searchLayout.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f1f2f4_bg_c18);
            } else {
                searchLayout.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_ebedf0_bg_c18);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerChangedEvent event) {
        if (event != null) {
            // Any customer change re-requests the overview so the tab counts stay current. The two
            // handlers below do the same for their events.
            requestData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerStatusChangedEvent event) {
        if (event != null) {
            requestData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerRefreshEvent event) {
        if (event != null) {
            requestData();
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Both header actions open other screens from the hosting activity, wrapped in
                // debounced listeners so a quick double tap does not start them twice.
                SearchCustomerActivity.start(getActivity(), "1");
            }
        });
        listIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CustomerListActivity.start(getActivity(), 0);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_customer;
    }
}
