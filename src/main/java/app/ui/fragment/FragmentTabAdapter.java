/*
 * Shows a TabPageData item in a multitype RecyclerView list as one row that holds a ViewPager of
 * fragments under a MagicIndicator tab strip. Each bind may set the row height, then stops unless
 * the fragment and title lists are both non-empty and the same size. It creates the holder's
 * FragmentPageAdapter once, builds a new CommonNavigator whose adapter makes the indicator and
 * title views, binds the strip to the pager, and passes in the current fragment list. An optional
 * TabStyleProvider can replace the default indicator and title views, and one FragmentManager
 * serves every holder.
 */
package app.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.rvrlib.R;
import com.peltebex.halozhuge.view.DrawableIndicator;

import me.drakeet.multitype.ItemViewBinder;
import app.core2.FragmentPageAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class FragmentTabAdapter extends ItemViewBinder<TabPageData, FragmentTabAdapter.TabViewHolder> {

    public FragmentManager fragmentManager;
    public TabStyleProvider styleProvider;

    public FragmentTabAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, @NonNull TabPageData data) {
        // A non-negative selectedIndex is written as the row height in pixels, and -1 keeps the
        // layout height. The cast relies on the item view having been inflated against the
        // RecyclerView, as in onCreateViewHolder.
        if (data.selectedIndex != -1) {
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).height = data.selectedIndex;
        }
        // Pager and strip are left as they were unless both lists are present, non-empty and equal
        // in length; for example, 3 fragments with 2 titles returns here. The height set above
        // still applies.
        if (data.fragments != null && data.fragments.size() != 0 && data.titles != null && data.titles.size() != 0 && data.fragments.size() == data.titles.size()) {
        } else {
            return;
        }
        // A holder keeps its first page adapter across rebinds and gets only new fragments at the
        // end of this method. The offscreen limit is therefore set from the first item bound to
        // this holder.
        if (holder.pageAdapter == null) {
            holder.pageAdapter = new FragmentPageAdapter(this.fragmentManager, data.fragments);
            holder.viewPager.setAdapter(holder.pageAdapter);
            // A limit equal to the page count keeps every page's fragment alive, so switching tabs
            // does not recreate them.
            holder.viewPager.setOffscreenPageLimit(data.fragments.size());
        }
        // The navigator is rebuilt on each bind, so its adapter captures this bind's data and
        // holder.
        CommonNavigator commonNavigator = new CommonNavigator(holder.itemView.getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The guard above makes titles the same size as fragments, so each index passed to
                // getTitleView has a title.
                return data.fragments == null ? 0 : data.fragments.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // createIndicator() is called twice when it returns non-null, and the indicator
                // used is the one from the second call.
                if (styleProvider != null && styleProvider.createIndicator() != null) {
                    return styleProvider.createIndicator();
                }

                // Default indicator: a drawable of fixed width and height, used when there is no
                // provider or the provider returns null.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_25));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_e03e5d_bg_c1));

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // createTitleView() is called once here, and the listener and text are set on the
                // returned view.
                SimplePagerTitleView titleView = styleProvider != null ? styleProvider.createTitleView() : null;
                // A provider's title view only gets its click handler and text here, so its
                // colors, size and padding come from the provider.
                if (titleView != null) {
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Changing the pager page also moves the strip through the
                            // ViewPagerHelper binding.
                            holder.viewPager.setCurrentItem(index);
                        }
                    });
                    titleView.setText(data.titles.get(index));
                    return titleView;
                }

                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(15);
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_15);
                colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                // Normal and selected colors are the same resource, so the title color does not
                // change with selection, and only the indicator marks the current tab.
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a323038));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a323038));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.viewPager.setCurrentItem(index);
                    }
                });
                colorTransitionPagerTitleView.setText(data.titles.get(index));
                return colorTransitionPagerTitleView;
            }
        });
        // The strip must have the navigator before bind(), so that page-scroll events reach the
        // new title views.
        holder.indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(holder.indicator, holder.viewPager);
        // Runs on every bind, including the first, where the adapter was just built with this same
        // list.
        holder.pageAdapter.setFragments(data.fragments);
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating with the parent and attachToRoot false gives RecyclerView layout params, which
        // onBindViewHolder casts.
        return new TabViewHolder(inflater.inflate(R.layout.item_rvr, parent, false));
    }

    /**
     * Caches the pager and strip views, plus the page adapter that onBindViewHolder creates once
     * per holder.
     */
    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public MagicIndicator indicator;
        public ViewPager viewPager;
        public FragmentPageAdapter pageAdapter;

        public TabViewHolder(View view) {
            super(view);
            this.viewPager = view.findViewById(R.id.viewPager);
            this.indicator = view.findViewById(R.id.magic_indicator1);
        }
    }

    /**
     * Returns this so it can be chained. The navigator reads the field when it asks for views, so
     * set the provider before rows are bound.
     */
    public FragmentTabAdapter setStyleProvider(TabStyleProvider styleProvider) {
        this.styleProvider = styleProvider;
        return this;
    }

    /**
     * Either method may return null to get the default view for that slot.
     */
    public interface TabStyleProvider {
        IPagerIndicator createIndicator();

        SimplePagerTitleView createTitleView();
    }
}
