/*
 * Shows an order-progress screen with tabs whose titles carry two order counts fetched from the
 * server. loadData sends the count request, and its reply stores myOrderNum and totalOrderNum
 * before setupTabs builds the pages, the titles and the MagicIndicator navigator bound to the
 * ViewPager. Later count changes arrive as IdPairBean events on the main thread. Each event either
 * re-requests the counts or goes straight to updateOrderNum, which rewrites the shared titles list
 * and redraws the navigator without rebuilding the pages. mineFirst, set in setupTabs, keeps the
 * later title order in step with the page order.
 */
package home;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.page.BaseStateFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.auxiliarybot.SaleQAndAActivity;
import com.peltebex.halozhuge.execute.SearchImageDeliveryActivity;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeBean;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeData;
import com.peltebex.halozhuge.homepage.view.ScaleTransitionPagerTitleView;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginSession;

import app.bean.IdPairBean;

import http.HttpRequest;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.util.ArrayList;

import ui.click.DebouncedClickListener;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.tabs.TabPagerAdapter;

import app.customer.list2.ProgressHomeChildFragment;
import app.customer.list2.ProgressHomeChildFragment2;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

public class HomeProgressFragment extends BaseStateFragment {
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator navigator;
    public TabPagerAdapter pagerAdapter;
    /**
     * Shared by setupTabs, updateOrderNum and the navigator adapter, which reads it by index, so
     * its order must match fragments.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public LinearLayout searchLayout;
    public View statusBarView;
    public ImageView helperIcon;
    /**
     * Counts are kept as server strings and shown verbatim inside the titles; "-1" is the value
     * before any reply has been stored.
     */
    public String myOrderNum = "-1";
    public String totalOrderNum = "-1";
    /**
     * Reply tags: the plain tag stores counts and builds the tabs, the refresh tag only rewrites
     * the existing titles.
     */
    public static final String requestOrderNewNum = "REQUEST_ORDER_NEW_NUM";
    public static final String requestOrderNewNumRefresh = "REQUEST_ORDER_NEW_NUM_REFRESH";
    /**
     * True when Mine is page 0; updateOrderNum reads it so each rewritten title stays over the
     * page that setupTabs placed there.
     */
    public boolean mineFirst = false;

    private void setupTabs() {
        // A count reply can arrive after the host activity is gone; this guard stops tab building
        // in that case.
        if (getActivity() == null || getActivity().isDestroyed())
            return;
        // Both lists are cleared first so a repeated call does not append a second set of pages
        // and titles.
        titles.clear();
        fragments.clear();
        // With full-group access two pages are built. A my count of exactly "0" puts All first;
        // any other value, including the default "-1", puts Mine first. For example, my "3" and
        // total "10" give the Mine title with "(3)" on page 0 and the All title with "(10)" on
        // page 1.
        if (LoginSession.isZhugeGroupAll()) {
            if ("0".equals(myOrderNum)) {
                mineFirst = false;
                titles.add(getResources().getString(R.string.All) + "(" + totalOrderNum + ")");
                titles.add(getResources().getString(R.string.Mine) + "(" + myOrderNum + ")");
                fragments.add(ProgressHomeChildFragment.newInstance("0"));
                fragments.add(ProgressHomeChildFragment2.newInstance("1"));
            } else {
                mineFirst = true;
                titles.add(getResources().getString(R.string.Mine) + "(" + myOrderNum + ")");
                titles.add(getResources().getString(R.string.All) + "(" + totalOrderNum + ")");
                fragments.add(ProgressHomeChildFragment2.newInstance("1"));
                fragments.add(ProgressHomeChildFragment.newInstance("0"));
            }
        } else {
            // Without full-group access only the Mine page exists, so mineFirst keeps its old
            // value and updateOrderNum does not read it on this path.
            titles.add(getResources().getString(R.string.Mine) + "(" + myOrderNum + ")");
            fragments.add(ProgressHomeChildFragment2.newInstance("1"));
        }
        // Each call creates a new adapter over the freshly filled lists, replacing any earlier
        // pages.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, one or two here, so every page stays alive
        // while switching tabs.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        // The adapter reads titles live, so notifyDataSetChanged from updateOrderNum redraws the
        // tabs with the new counts.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator drawableIndicator = new DrawableIndicator(context);
                drawableIndicator.setMode(DrawableIndicator.MODE_EXACTLY);
                drawableIndicator.setDrawableWidth(context.getResources().getDimension(com.peltebex.app.R.dimen.dp_16));
                drawableIndicator.setDrawableHeight(context.getResources().getDimension(com.peltebex.app.R.dimen.dp_3));
                drawableIndicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                drawableIndicator.setYOffset((int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_4));
                return drawableIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(index));
                // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to
                // avoid scaling it a second time.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.peltebex.app.R.dimen.dp_15));
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);
                colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                colorTransitionPagerTitleView.setMinScale(1.0f);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title changes the page; the ViewPagerHelper binding then moves
                        // the indicator to match.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding makes swipes on the pager move the indicator; the pager then starts on page 0,
        // whichever list comes first.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    public static Fragment newInstance() {
        return new HomeProgressFragment();
    }

    @Override
    public void onRequestResult(String requestCode, int status, String requestMsg, BaseHaloBean httpResponseBean) {
        // The base class handles the reply first; only the two count tags are handled here.
        super.onRequestResult(requestCode, status, requestMsg, httpResponseBean);
        switch (requestCode) {
            // A refresh reply only rewrites the titles through updateOrderNum. A failed refresh
            // shows no message.
            case requestOrderNewNumRefresh:
                showLoadingState();
                if ("1".equals(httpResponseBean.iRet)) {
                    // The cast holds because requestOrderNum registers ProgressHomeBean as the
                    // bean class for both tags.
                    ProgressHomeData progressHomeData = ((ProgressHomeBean) httpResponseBean).data;
                    if (progressHomeData != null) {
                        updateOrderNum(progressHomeData.my_order_num, progressHomeData.total_order_num);
                    }
                }
                break;
            // The first reply stores both counts and builds the tabs. On failure the server's info
            // text is shown as a toast and no tabs are built.
            case requestOrderNewNum:
                showLoadingState();
                if ("1".equals(httpResponseBean.iRet)) {
                    ProgressHomeData progressHomeData = ((ProgressHomeBean) httpResponseBean).data;
                    if (progressHomeData != null) {
                        myOrderNum = progressHomeData.my_order_num;
                        totalOrderNum = progressHomeData.total_order_num;
                        setupTabs();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), httpResponseBean.info);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_progress;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Needed so onEvent receives IdPairBean events.
        setEventBusEnabled(true);
        statusBarView = getView().findViewById(R.id.view_status_bar);
        // The spacer view is sized to the system status bar height so the content starts below it.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        magicIndicator = (MagicIndicator) getView().findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        searchLayout = (LinearLayout) getView().findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The class's simple name is passed to the search screen as the origin.
                SearchImageDeliveryActivity.startWithFrom(getActivity(), HomeProgressFragment.class.getSimpleName());
            }
        });
        helperIcon = (ImageView) getView().findViewById(R.id.iv_intelligent_helper);
        helperIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SaleQAndAActivity.start(getContext());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IdPairBean item) {
        if (item != null) {
            // Both ids "-1" means fetch both counts again from the server with the refresh tag.
            // Otherwise firstId is a new total count and secondId a new my count, each applied
            // only when it is not "-1". For example, firstId "12" with secondId "-1" sets the
            // total to 12 and leaves the my count as it was.
            if ("-1".equals(item.firstId) && "-1".equals(item.secondId)) {
                requestOrderNum(true);
            } else {
                if (!"-1".equals(item.firstId)) {
                    updateOrderNum(null, item.firstId);
                }
                if (!"-1".equals(item.secondId)) {
                    updateOrderNum(item.secondId, null);
                }
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // refresh=false sends the plain tag, so the reply builds the tabs rather than only
        // retitling them.
        showContentState();
        requestOrderNum(false);
    }

    public final void requestOrderNum(boolean refresh) {
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity().build();
        // The tag chosen here decides which branch of onRequestResult handles the reply.
        HttpRequest.Builder builder2 = new HttpRequest.Builder().setCallback(this).setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderGroupNewMsgNumUrl)
                .setTag(refresh ? requestOrderNewNumRefresh : requestOrderNewNum)
                .setBeanClass(ProgressHomeBean.class)
                .setParams(requestParams);
        ApiRequestHelper.request(getContext(), builder2);
    }

    /**
     * A null argument keeps the stored count. navigator is created in setupTabs; before the tabs
     * exist only the stored counts change. The pages are not reordered even if my count becomes "0".
     */
    public final void updateOrderNum(String myOrderNum, String totalOrderNum) {
        if (myOrderNum != null) {
            this.myOrderNum = myOrderNum;
        }
        if (totalOrderNum != null) {
            this.totalOrderNum = totalOrderNum;
        }
        // Titles are rebuilt in place in the list the navigator adapter reads, rather than in a
        // new list, so the adapter sees the change.
        titles.clear();
        if (LoginSession.isZhugeGroupAll()) {
            if (mineFirst) {
                titles.add(getResources().getString(R.string.Mine) + "(" + this.myOrderNum + ")");
                titles.add(getResources().getString(R.string.All) + "(" + this.totalOrderNum + ")");
            } else {
                titles.add(getResources().getString(R.string.All) + "(" + this.totalOrderNum + ")");
                titles.add(getResources().getString(R.string.Mine) + "(" + this.myOrderNum + ")");
            }
        } else {
            titles.add(getResources().getString(R.string.Mine) + "(" + this.myOrderNum + ")");
        }
        if (navigator != null) {
            navigator.getAdapter().notifyDataSetChanged();
        }
    }
}
