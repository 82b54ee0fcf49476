/*
 * Builds a screen with an immersive header, a 4-column grid of eight shortcut tiles and a
 * ViewPager that holds one progress list page, all inside a header scroll view. As that view
 * scrolls, its listener crossfades a themed and a white top background and switches the title and
 * status bar text colour at the halfway point. The tile binder's callback requests car schedules,
 * keeps the entries that have a name, selects the first one and opens the track location screen.
 * The scroll containers read fragmentList lazily, so pages only have to exist once the scroll view
 * asks for them.
 */
package home;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.binder.ExecutionTaskBinder;
import app.page.BaseStateFragment;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import com.peltebex.haloui.view.headerscrollview.HLHeaderScrollView;
import com.peltebex.haloui.view.headerscrollview.ScrollableHelper;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.TrackLocationActivity;
import com.peltebex.halozhuge.execute.bean.CarScheduleBean;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.homepage.bean.ExecutionTaskItem;
import com.peltebex.halozhuge.homepage.fragment.child.PlanScheduleProgressRecyclerFragment;

import me.drakeet.multitype.MultiTypeAdapter;
import app.api.request.CarScheduleRequest;
import log.Logger;
import scroll.ScrollableFragment;
import screen.ScreenUtils;
import screen.ScreenUtils;
import app.tabs.TabPagerAdapter;
import library.util.Callback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class ExecutionTaskFragment extends BaseStateFragment {

    /**
     * True while the dark title style is applied; onScroll checks it so the style changes only
     * when alpha crosses 0.5, not on every scroll event.
     */
    public boolean hovering = false;
    /**
     * Set true while the scroll position is within barHeight of maxY, and false below that point.
     */
    public boolean hoverTask = false;
    /**
     * Header height in pixels (the dp_46 dimension plus the status bar height); it is the divisor
     * in both alpha formulas in onScroll.
     */
    public int barHeight = 0;
    public View status_bar;
    public View top_bg_theme;
    public View top_bg_white;
    public TextView tv_title;
    public RecyclerView recycler_cate;
    public HLHeaderScrollView view_hover;
    public ViewPager viewPager;

    /**
     * images and names are parallel arrays: initCategoryList loops over images.length and indexes
     * names with the same i, so both must keep the same length and order.
     */
    public int[] images = {R.drawable.carry_btn_clock, R.drawable.carry_btn_finish, R.drawable.carry_btn_dress, R.drawable.carry_btn_buy, R.drawable.carry_btn_car, R.drawable.carry_btn_live, R.drawable.carry_btn_warehouse, R.drawable.carry_btn_finance};
    public String[] names = {"订单打卡", "影像交付", "试纱预约", "婚纱收款", "行程管理", "图片直播", "店仓实况", "财务统计"};
    public TabPagerAdapter tabPagerAdapter;
    /**
     * titles and fragmentList go to TabPagerAdapter together; each page must be a
     * ScrollableFragment, because the scroll containers cast it.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragmentList = new ArrayList<>();

    public static Fragment newInstance() {
        return new ExecutionTaskFragment();
    }

    public boolean isHovering() {
        return hovering;
    }

    // 设置顶部标题为白色字体
    private void setTitleLight() {
        hovering = false;
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).init();
        }
        tv_title.setTextColor(ContextCompat.getColor(getActivity(), com.peltebex.app.R.color.white));
    }

    // 设置顶部标题为黑色字体
    private void setTitleDark() {
        hovering = true;
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true).init();
        }
        tv_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.a373C42));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_execution_task;
    }

    @Override
    public boolean shouldUseImmersive() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        // For example, if dp_46 resolves to 138px and the status bar is 72px, barHeight is 210.
        barHeight = (int) (getResources().getDimension(com.peltebex.app.R.dimen.dp_46) + statusBarHeight);

        status_bar = getView().findViewById(R.id.status_bar);
        status_bar.getLayoutParams().height = statusBarHeight;

        top_bg_theme = rootView.findViewById(R.id.top_bg_theme);
        top_bg_white = rootView.findViewById(R.id.top_bg_white);
        // Both backgrounds get the same height so that the crossfade covers the same area.
        top_bg_theme.getLayoutParams().height = barHeight;
        top_bg_white.getLayoutParams().height = barHeight;
        tv_title = rootView.findViewById(R.id.tv_title);
        recycler_cate = rootView.findViewById(R.id.recycler_cate);
        // Four columns turn the eight tiles into two rows.
        recycler_cate.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        view_hover = rootView.findViewById(R.id.view_hover);
        view_hover.setTopOffset(0);
        viewPager = rootView.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(final int position) {
                // Points the header scroll view at the newly selected page; getScrollableView is
                // resolved each time the scroll view asks for it, not at selection time.
                view_hover.setCurrentScrollableContainer(new ScrollableHelper.ScrollableContainer() {
                    @Override public View getScrollableView() {
                        return ((ScrollableFragment) fragmentList.get(position)).getScrollableView();
                    }
                });
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        // onPageSelected does not fire for the first page, so page 0 is set here; this works even
        // though fragmentList is filled later in initPagers, because the lookup is deferred.
        view_hover.setCurrentScrollableContainer(new ScrollableHelper.ScrollableContainer() {
            @Override public View getScrollableView() {
                return ((ScrollableFragment) fragmentList.get(0)).getScrollableView();
            }
        });
        view_hover.setOnScrollListener(new HLHeaderScrollView.OnScrollListener() {
            @Override public void onScroll(int currentY, int maxY) {
                Logger.log("onScroll", "currentY " + currentY + "maxY " + maxY);
                Logger.log("onScroll", "status_bar dp" + ScreenUtils.px2dp(getContext(), status_bar.getLayoutParams().height));
                Logger.log("onScroll", "currentY dp" + ScreenUtils.px2dp(getContext(), currentY));
                Logger.log("onScroll", "maxY dp" + ScreenUtils.px2dp(getContext(), maxY));
                Logger.log("onScroll", "barHeight dp" + ScreenUtils.px2dp(getContext(), barHeight));
                // Below maxY - barHeight, alpha follows currentY / barHeight, clamped to 0..1;
                // with barHeight 210, currentY 105 gives 0.5 (light title) and 126 gives 0.6 (dark
                // title).
                if (currentY < maxY - barHeight) {
                    Logger.log("onScroll", "isHoverTaskfalse");
                    if (hoverTask) {
                        hoverTask = false;
                    }
                    // 根据滚动距离计算顶部背景透明度
                    float alpha = currentY * 1.0f / barHeight;
                    if (alpha > 1) {
                        alpha = 1;
                    } else if (alpha < 0) {
                        alpha = 0;
                    }
                    // The hovering checks make setTitleDark and setTitleLight run once per
                    // crossing, which avoids re-initialising the immersion bar on every event.
                    if (alpha > 0.5 && !hovering) {
                        setTitleDark();
                    } else if (alpha <= 0.5 && hovering) {
                        setTitleLight();
                    }
                    top_bg_theme.setAlpha(1 - alpha);
                    top_bg_white.setAlpha(alpha);
                    Logger.log("onScroll", "alpha-" + alpha);
                    Logger.log("onScroll", "isHover-" + hovering);
                } else {
                    Logger.log("onScroll", "isHoverTasktrue");
                    hoverTask = true;
                    // In the last barHeight of the range, alpha rises from 0 to 1; with maxY 600
                    // and barHeight 210, currentY 390 gives 0, 495 gives 0.5 and 600 gives 1.
                    float alpha = (barHeight - (maxY - currentY)) * 1.0f / barHeight;
                    top_bg_theme.setAlpha(1 - alpha);
                    top_bg_white.setAlpha(alpha);
                    Logger.log("onScroll", "alpha1-" + alpha);
                    Logger.log("onScroll", "isHover1-" + hoverTask);
                }
            }
        });

        showTransparentDialog();

        // Runs after the scroll view setup; initPagers fills fragmentList, which the containers
        // above read when they are queried.
        initCategoryList();
        initPagers();
    }

    private void initPagers() {
        titles.add("执行交付");
        fragmentList.add(PlanScheduleProgressRecyclerFragment.newInstance());
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragmentList);
        viewPager.setAdapter(tabPagerAdapter);
        // An offscreen limit of 1 keeps a page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    public void initCategoryList() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ExecutionTaskItem.class, new ExecutionTaskBinder().setListener(new Callback<ExecutionTaskItem>() {
            // The tapped item is not read: every tile sends the same car schedule request.
            @Override public void onResult(final ExecutionTaskItem data) {
                showLoading();
                new CarScheduleRequest().sendRequest(getActivity(), new CarScheduleRequest.Callback() {
                    @Override public void onFailure() {
                        ToastUtil.showToastWithoutContext("查询失败，请检查网络后重试");
                        // On failure the dialog is dismissed and a toast asks the user to check
                        // the network; the screen does not open.
                        dismissTransparentDialog();
                    }

                    @Override public void onData(CarScheduleBean carScheduleBean) {
                        dismissTransparentDialog();
                        // A null bean, null data, null list or empty list all lead to the "no
                        // vehicle" toast in the else branch.
                        if (carScheduleBean != null && carScheduleBean.data != null && carScheduleBean.data.list != null && carScheduleBean.data.list.size() != 0) {
                            List<CarScheduleItem> list = new ArrayList<>();
                            for (CarScheduleItem carScheduleItem : carScheduleBean.data.list) {
                                // Only entries whose entity_name is non-null and non-empty are
                                // kept.
                                if (!TextUtils.isEmpty(carScheduleItem.entity_name))
                                    list.add(carScheduleItem);
                            }
                            // If every entry was filtered out, the user gets the same "no vehicle"
                            // toast and nothing opens.
                            if (CollectionUtils.isEmpty(list)) {
                                ToastUtil.showToastWithoutContext("暂无车辆信息");
                                return;
                            }
                            // All flags are cleared first so that exactly one entry is selected;
                            // for three kept entries, only index 0 ends up with is_selected true.
                            for (CarScheduleItem carScheduleItem : list) {
                                carScheduleItem.is_selected = false;
                            }
                            list.get(0).is_selected = true;
                            // The filtered list replaces the original in the bean, so
                            // TrackLocationActivity receives only named entries.
                            carScheduleBean.data.list = list;
                            TrackLocationActivity.start(getActivity(), carScheduleBean.data);
                        } else {
                            ToastUtil.showToastWithoutContext("暂无车辆信息");
                        }
                    }
                });
            }
        }));
        Items items = new Items();
        // Builds one ExecutionTaskItem per drawable, pairing images[i] with names[i].
        for (int i = 0; i < images.length; i++) {
            ExecutionTaskItem item = new ExecutionTaskItem();
            item.src = images[i];
            item.title = names[i];
            items.add(item);
        }
        adapter.setItems(items);
        recycler_cate.setAdapter(adapter);
    }

}
