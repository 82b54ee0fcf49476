/*
 * Binds one search result into a card in a RecyclerView list. onCreateViewHolder inflates the
 * card, and the holder looks up its child views once; onBindViewHolder then fills them from a
 * HomeSearchItem on every bind. Taps pass through a debounced listener to the Callback given to
 * setClickListener. That callback is read at tap time, so it may be set after binding. The first
 * card in the list gets an extra left margin.
 */
package app.binder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.homepage.bean.HomeSearchItem;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

/**
 * 首页搜索条目
 */
public class HomeSearchAdapter extends ItemViewBinder<HomeSearchItem, HomeSearchAdapter.HomeSearchViewHolder> {

    /**
     * Receives taps on a card; while it is null, taps are ignored. It is set through
     * setClickListener so the call can be chained where the binder is registered.
     */
    public Callback<HomeSearchItem> clickListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HomeSearchViewHolder holder, @NonNull HomeSearchItem item) {
        // A new listener is attached on every bind so it closes over the item bound now. A
        // recycled holder therefore never reports the item it showed before.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener == null) {
                    return;
                }
                clickListener.onResult(item);
            }
        });
        // The cast needs itemView to be a direct child of a RecyclerView. The left margin applies
        // only when getPosition(holder) returns 0 and is reset otherwise, so recycled holders do not keep
        // it.
        RecyclerView.LayoutParams itemViewLayoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (getPosition(holder) == 0) {
            itemViewLayoutParams.leftMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_15);
        } else {
            itemViewLayoutParams.leftMargin = 0;
        }

        holder.getTitleView().setText(item.name);
        holder.getCoverView().loadImage(item.cover, HLLoadingImageView.Type.SMALL);
        // The recommend badge shows only when is_recommend is the string "1"; any other value,
        // null included, hides it.
        holder.getRecommendTag().setVisibility("1".equals(item.is_recommend) ? View.VISIBLE : View.GONE);
        // With a year count the text uses the "this year / total" form: year_order_num "3" and
        // order_num "10" give "今年3 / 累计10". Without it, order_num "10" gives "已签10单".
        if (!TextUtils.isEmpty(item.year_order_num)) {
            holder.getOrderNumView().setText("今年" + item.year_order_num + " / 累计" + item.order_num);
        } else {
            holder.getOrderNumView().setText("已签" + item.order_num + "单");
        }
        // The year view is hidden on every bind, because the year figure, when present, is folded
        // into orderNumView above.
        holder.getOrderNumYearView().setVisibility(View.GONE);
        // An event of "红牌" picks the high-risk drawable and "黄牌" picks the low-risk one; any other
        // value, null included, hides the tag. Every branch sets visibility, so a recycled holder
        // never keeps an old tag.
        if ("红牌".equals(item.event)) {
            holder.getWarningTag().setVisibility(View.VISIBLE);
            holder.getWarningTag().setImageResource(com.peltebex.halozhuge.R.drawable.sale_risk_high);
        } else if ("黄牌".equals(item.event)) {
            holder.getWarningTag().setVisibility(View.VISIBLE);
            holder.getWarningTag().setImageResource(com.peltebex.halozhuge.R.drawable.sale_risk_low);
        } else {
            holder.getWarningTag().setVisibility(View.GONE);
        }
        // The grade badge is drawn by HotelCardBinder from cooperation_level into tagView.
        HotelCardBinder.setGradeBadge(item.cooperation_level, holder.getTagView());
    }

    @NonNull
    @Override
    public HomeSearchAdapter.HomeSearchViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_home_search, parent, false);
        return new HomeSearchViewHolder(view);
    }

    public static class HomeSearchViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public View tagView;

        public ImageView recommendTag;

        public ImageView warningTag;

        public HLLoadingImageView coverView;

        public TextView orderNumView;

        public TextView orderNumYearView;

        /**
         * Every child view is looked up once here and held in fields, so binds do no view lookups.
         */
        public HomeSearchViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            tagView = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_tag);
            orderNumView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_order_num);
            coverView = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            recommendTag = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_tag_recommend);
            warningTag = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_tag_warning);
            orderNumYearView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_order_num_year);
        }

        private TextView getTitleView() {
            return titleView;
        }

        private TextView getOrderNumYearView() {
            return orderNumYearView;
        }

        private TextView getOrderNumView() {
            return orderNumView;
        }

        private ImageView getRecommendTag() {
            return recommendTag;
        }

        private View getTagView() {
            return tagView;
        }

        private HLLoadingImageView getCoverView() {
            return coverView;
        }

        private ImageView getWarningTag() {
            return warningTag;
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor, as HomeSearchCateAdapter does
     * when it registers this binder.
     */
    public HomeSearchAdapter setClickListener(Callback<HomeSearchItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

}
