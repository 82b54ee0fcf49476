/*
 * Binds a SaleHomeData into a panel with three parts: an image banner of SaleOrderItem pages, a
 * dot indicator kept in step with the banner, and a five-column grid of ten fixed shortcut cells.
 * Every onBindViewHolder call gives the banner new pages and listeners, and builds a new navigator
 * and cell adapter. The holder only finds the views and keeps the icon and label arrays that the
 * grid is built from.
 */
package app.sale.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.convenientbanner.ConvenientBanner;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.banner.SaleHomeData;
import com.peltebex.halozhuge.homepage.banner.SaleOrderItem;
import com.peltebex.halozhuge.homepage.bean.SaleCellItem;
import com.peltebex.halozhuge.homepage.view.CustomCircleNavigator;

import app.util2.CollectionUtils;
import app.binder.SaleCellAdapter;
import indicator.IndicatorListener;
import indicator.PageChangeCallback;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.holder.BaseViewHolder;
import ui.holder.ViewHolderFactory;

import me.drakeet.multitype.Items;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SaleHomeBinder extends ItemViewBinder<SaleHomeData, SaleHomeBinder.SaleHomeViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull SaleHomeViewHolder holder, @NonNull final SaleHomeData data) {
        // The banner is set up only when there are broadcast items; with none, the banner is left
        // as it was.
        if (!CollectionUtils.isEmpty(data.broadcast)) {
            LinearLayout.LayoutParams fl_banner_layoutParams = (LinearLayout.LayoutParams) SaleHomeViewHolder.getBannerContainer(holder).getLayoutParams();

            // Each page gets a SaleBannerItemHolder set to the data's default_img_type, inflated
            // from item_banner_order.
            SaleHomeViewHolder.getBanner(holder).setPages(new ViewHolderFactory() {
                @Override
                public BaseViewHolder createViewHolder(View itemView) {
                    return new SaleBannerItemHolder(itemView).setImageType(data.default_img_type);
                }

                @Override
                public int getViewType() {
                    return R.layout.item_banner_order;
                }
            }, data.broadcast);

            // More than one page turns on auto-turning every 3000 ms, looping and the banner's own
            // point view. A single page stops turning and turns looping and the point view off.
            if (CollectionUtils.size(data.broadcast) > 1) {
                // The check avoids starting the timer again when the banner is already turning.
                if (!SaleHomeViewHolder.getBanner(holder).isTurning()) {
                    SaleHomeViewHolder.getBanner(holder).startTurning(3000L);
                }
                SaleHomeViewHolder.getBanner(holder).setCanLoop(true);
                SaleHomeViewHolder.getBanner(holder).setPointViewVisible(true);
            } else {
                SaleHomeViewHolder.getBanner(holder).stopTurning();
                SaleHomeViewHolder.getBanner(holder).setCanLoop(false);
                SaleHomeViewHolder.getBanner(holder).setPointViewVisible(false);
            }

            SaleHomeViewHolder.getBanner(holder).setOnItemClickListener(new IndicatorListener() {
                @Override
                public void onIndicatorSelected(int index) {
                    SaleOrderItem adItem = data.broadcast.get(index);
                }
            });
        }

        // The indicator is shown only when there is more than one page; an empty or single list
        // hides it.
        if (CollectionUtils.size(data.broadcast) > 1) {
            SaleHomeViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
            CustomCircleNavigator circleNavigator = new CustomCircleNavigator(holder.itemView.getContext());
            // One circle per broadcast item, drawn with 8dp spacing and a 3dp radius.
            circleNavigator.setCircleCount(CollectionUtils.size(data.broadcast));
            circleNavigator.setNormalCircleColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.d0d0d4));
            circleNavigator.setSelectedCircleColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.a323038));
            circleNavigator.setCircleSpacing((int) holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_8));
            circleNavigator.setRadius((int) holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_3));
            circleNavigator.setFollowTouch(true);
            circleNavigator.setCircleClickListener(new CustomCircleNavigator.OnCircleClickListener() {
                @Override
                public void onCircleClick(int index) {
                    // Tapping a dot moves the banner to that page with animation.
                    SaleHomeViewHolder.getBanner(holder).setCurrentItem(index, true);
                }
            });
            SaleHomeViewHolder.getBanner(holder).setOnPageChangeListener(new PageChangeCallback() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only the current item is passed, with offset 0, so the indicator does not
                    // follow the drag fraction.
                    SaleHomeViewHolder.getIndicator(holder).onPageScrolled(SaleHomeViewHolder.getBanner(holder).getCurrentItem(), 0.0f, 0);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                    SaleHomeViewHolder.getIndicator(holder).onPageScrollStateChanged(state);
                }

                @Override
                public void onPageSelected(int position) {
                    SaleHomeViewHolder.getIndicator(holder).onPageSelected(position);
                }
            });
            // The navigator is attached after all its settings and listeners are in place.
            SaleHomeViewHolder.getIndicator(holder).setNavigator(circleNavigator);
        } else {
            SaleHomeViewHolder.getIndicator(holder).setVisibility(View.GONE);
        }

        // 填充Adapter
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(SaleCellItem.class, new SaleCellAdapter());
        Items items = new Items();
        // One cell per icon. The label is read at the same index, so both arrays must keep the
        // same length.
        for (int i = 0; i < SaleHomeViewHolder.getIconResIds(holder).length; i++) {
            SaleCellItem cellItem = new SaleCellItem();
            // Only the first cell carries the data's h5_url.
            if (i == 0) {
                cellItem.h5_url = data.h5_url;
            }
            cellItem.src = SaleHomeViewHolder.getIconResIds(holder)[i];
            cellItem.title = SaleHomeViewHolder.getIconLabels(holder)[i];
            items.add(cellItem);
        }
        adapter.setItems(items);
        SaleHomeViewHolder.getEntryList(holder).setAdapter(adapter);
    }

    @NonNull
    @Override
    public SaleHomeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_banner_order_panel, parent, false);
        return new SaleHomeViewHolder(view);
    }

    public static class SaleHomeViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout bannerContainer;
        public ConvenientBanner banner;
        public MagicIndicator indicator;
        public RecyclerView entryList;
        /**
         * Parallel to iconLabels by index. Its 10 entries fill two rows of the five-column grid.
         */
        public int[] iconResIds = new int[]{
                R.drawable.sale_btn_work,
                R.drawable.sale_btn_dig,
                R.drawable.sale_btn_proposa,
                R.drawable.sale_btn_book,
                R.drawable.sale_btn_allclient,
                R.drawable.sale_btn_dantu,
                R.drawable.sale_btn_duotu,
                R.drawable.sale_btn_price,
                R.drawable.sale_btn_weather,
                R.drawable.sale_btn_all,
        };
        public String[] iconLabels = new String[]{
                "销售排班",
                "挖掘客户",
                "提案客户",
                "预订客户",
                "全部客户",
                "单图营销",
                "多图营销",
                "报价查询",
                "天气查询",
                "全部产品",
        };

        public SaleHomeViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerContainer = (FrameLayout) itemView.findViewById(R.id.fl_banner);
            banner = (ConvenientBanner) itemView.findViewById(R.id.banner_ad);
            indicator = (MagicIndicator) itemView.findViewById(R.id.magic_indicator);
            entryList = (RecyclerView) itemView.findViewById(R.id.recycler_sale_enter);
            // Five columns, so the ten shortcut cells fill two rows.
            entryList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 5));
        }

        /**
         * Static accessors used by the binder to reach the holder's views and arrays.
         */
        public static ConvenientBanner getBanner(SaleHomeViewHolder holder) {
            return holder.banner;
        }

        public static FrameLayout getBannerContainer(SaleHomeViewHolder holder) {
            return holder.bannerContainer;
        }

        public static int[] getIconResIds(SaleHomeViewHolder holder) {
            return holder.iconResIds;
        }

        public static String[] getIconLabels(SaleHomeViewHolder holder) {
            return holder.iconLabels;
        }

        public static MagicIndicator getIndicator(SaleHomeViewHolder holder) {
            return holder.indicator;
        }

        public static RecyclerView getEntryList(SaleHomeViewHolder holder) {
            return holder.entryList;
        }
    }
}
