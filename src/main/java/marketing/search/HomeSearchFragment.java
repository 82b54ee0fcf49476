/*
 * Shows search results as swipeable tabs, with one tab (poster, article, multi-image or video) for
 * each result set whose total is above zero. Data enters through the argument bundle built by
 * newInstance; onAttach reads it back and fills the shared titles and fragments lists, which stay
 * index-aligned. initView finds the views, then initData hands those same lists to the pager
 * adapter and builds the title strip over them. updateData later stores new data in the bundle and
 * rebuilds the lists, refreshing the adapter and navigator once they exist.
 */
package marketing.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.marketing.article.bean.ArticleListBeanData;
import com.peltebex.halozhuge.marketing.market.bean.HomePicsData;
import com.peltebex.halozhuge.marketing.market.bean.HomePosterData;
import com.peltebex.halozhuge.marketing.market.bean.HomeVideoData;

import app.util2.CollectionUtils;

import search.fragment.ArticleSearchFragment;
import search.fragment.PicSearchFragment;
import search.fragment.PosterSearchFragment;
import search.fragment.VideoSearchFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import app.page.BaseStateFragment;

import app.tabs.TabPagerAdapter;

import screen.ScreenUtils;

import log.Logger;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/*搜索 Fragment*/
public class HomeSearchFragment extends BaseStateFragment {

    /**
     * Bundle keys for the four result sets: newInstance and updateData write them and
     * restoreDataFromArguments reads them back, so every key must match on both sides.
     */
    public static final String POSTER_DATA_KEY = "search_poster_data";     // 海报数据
    public static final String ARTICLE_DATA_KEY = "search_article_data";   // 文章数据
    public static final String PIC_DATA_KEY = "search_pic_data";           // 图片数据（多图）
    public static final String VIDEO_DATA_KEY = "search_video_data";       // 视频数据

    /**
     * Filled by initView from rootView and null before that; initData dereferences both, so
     * initView has to run before initData.
     */
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    /**
     * Created in initData and null until then; setupTabs uses a null pagerAdapter as its sign that
     * only the lists should be filled.
     */
    public TabPagerAdapter pagerAdapter;
    public CommonNavigator commonNavigator;

    /**
     * 指示器数据
     */
    public List<String> titles = new ArrayList<>();

    /**
     * 页面 Fragment
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Any of the four arguments may be null; a null set, or one with total 0, gets no tab when
     * setupTabs runs.
     */
    public static HomeSearchFragment newInstance(HomePosterData posterData,
                                                 ArticleListBeanData hqArticlesData,
                                                 HomePicsData hqPicsData,
                                                 HomeVideoData hqVideosData) {
        HomeSearchFragment fragment = new HomeSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(POSTER_DATA_KEY, posterData);
        bundle.putSerializable(ARTICLE_DATA_KEY, hqArticlesData);
        bundle.putSerializable(PIC_DATA_KEY, hqPicsData);
        bundle.putSerializable(VIDEO_DATA_KEY, hqVideosData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on every attach; setupTabs clears both lists first, so attaching again rebuilds the
     * tabs instead of doubling them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        restoreDataFromArguments();
    }

    /**
     * Without an arguments bundle nothing happens and the lists keep whatever they held before.
     */
    public final void restoreDataFromArguments() {
        if (getArguments() != null) {
            HomePosterData posterData = (HomePosterData) getArguments().getSerializable(POSTER_DATA_KEY);
            ArticleListBeanData articleData = (ArticleListBeanData) getArguments().getSerializable(ARTICLE_DATA_KEY);
            HomePicsData picData = (HomePicsData) getArguments().getSerializable(PIC_DATA_KEY);
            HomeVideoData videoData = (HomeVideoData) getArguments().getSerializable(VIDEO_DATA_KEY);

            setupTabs(posterData, articleData, picData, videoData);
        }
    }

    /**
     * Tabs are added in a fixed order and titles[i] always labels fragments[i]. For example,
     * posterData total 0, articles total 3, pics null and videos total 5 gives titles [软文, 视频]
     * with two matching fragments.
     */
    public final void setupTabs(HomePosterData posterData,
                                ArticleListBeanData hqArticlesData,
                                HomePicsData hqPicsData,
                                HomeVideoData hqVideosData) {
        // 清空现有数据
        titles.clear();
        fragments.clear();

        // 为每个非空数据创建tab
        if (posterData != null && posterData.total > 0) {
            titles.add("海报");
            fragments.add(PosterSearchFragment.newInstance(posterData));
        }

        if (hqArticlesData != null && hqArticlesData.total > 0) {
            titles.add("软文");
            fragments.add(ArticleSearchFragment.newInstance(hqArticlesData));
        }

        if (hqPicsData != null && hqPicsData.total > 0) {
            titles.add("多图");
            fragments.add(PicSearchFragment.newInstance(hqPicsData));
        }

        if (hqVideosData != null && hqVideosData.total > 0) {
            titles.add("视频");
            fragments.add(VideoSearchFragment.newInstance(hqVideosData));
        }

        // On the first call from onAttach, initData has not created the adapter yet, so only the
        // lists are filled and initData later passes them to the adapter.
        if (pagerAdapter == null) {
            return;
        }

        // 更新 adapter
        pagerAdapter.setFragments(fragments);
        // The adapter gets the new fragments first, then the navigator rebuilds its title views
        // from the updated titles count.
        commonNavigator.notifyDataSetChanged();
    }

    /**
     * Writing into the existing bundle means a later restoreDataFromArguments, such as on the next
     * attach, rebuilds from this data rather than the data given to newInstance. If there is no
     * bundle, only the current tabs are rebuilt.
     */
    public void updateData(HomePosterData posterData,
                           ArticleListBeanData hqArticlesData,
                           HomePicsData hqPicsData,
                           HomeVideoData hqVideosData) {
        // 更新 Arguments
        Bundle args = getArguments();
        if (args != null) {
            args.putSerializable(POSTER_DATA_KEY, posterData);
            args.putSerializable(ARTICLE_DATA_KEY, hqArticlesData);
            args.putSerializable(PIC_DATA_KEY, hqPicsData);
            args.putSerializable(VIDEO_DATA_KEY, hqVideosData);
        }

        setupTabs(posterData, hqArticlesData, hqPicsData, hqVideosData);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_search;
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter receives the same list objects that setupTabs clears and refills.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);

        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        // Every callback reads titles when it is called, so the count and labels follow the
        // current list.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.item_home_market_tab_v2);
                TextView title = commonPagerTitleView.findViewById(R.id.tv_tab_title);
                title.setText(titles.get(index));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) title.getLayoutParams();
                // The first tab gets a 15dp left margin and a 5dp right margin; every other tab
                // gets 5dp on both sides.
                if (index == 0) {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_15);
                    layoutParams.rightMargin = (int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
                } else {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
                    layoutParams.rightMargin = (int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
                }

                // The width always fits four tabs, whatever the real count. If the screen is 1080
                // px wide and dp_50 resolves to 150 px, each tab is (1080 - 150) / 4 = 232 px
                // after integer division.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(com.peltebex.app.R.dimen.dp_50)) / 4;

                // getIndicator returns null, so selection shows only through these text colors and
                // backgrounds; onEnter and onLeave are empty, so nothing changes while a swipe is
                // in progress.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title.setTextColor(ContextCompat.getColor(context, com.peltebex.app.R.color.a68676c));
                        title.setBackgroundResource(R.drawable.btn_f5f5f5_bg_c3dp);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        title.setTextColor(ContextCompat.getColor(context, R.color.a2978ff));
                        title.setBackgroundResource(R.drawable.btn_e9f1ff_bg_c3);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {
                    }

                });
                // The index comes from the getTitleView parameter, so each title switches the
                // pager to its own page.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log("index", "index" + index);
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding lets pager scrolling and page selection drive the title listeners above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Uses the tab count at this moment so every page stays alive; setupTabs does not change
        // the limit afterwards.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
    }

    @Override
    public void initView() {
        // rootView must already be inflated from getLayoutId's layout, or these lookups have
        // nothing to search.
        magicIndicator = rootView.findViewById(R.id.magicIndicator);
        viewPager = rootView.findViewById(R.id.viewPager);
    }
}
