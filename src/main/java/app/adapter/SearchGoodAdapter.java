/*
 * Binds SearchGoodItem search results as product cards. Each card has a cover image, a recommend
 * badge, an order count, a risk-warning badge, a name, a subtitle and a cooperation grade badge.
 * Each of these choices is made from the item's string fields. The recommend badge, order count,
 * warning badge and subtitle are set on every branch, so recycled rows do not keep the previous
 * item's values. A debounced tap hands the item to the Callback from setListener and is ignored
 * when none is set.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binder.HotelCardBinder;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.SearchGoodItem;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class SearchGoodAdapter extends ItemViewBinder<SearchGoodItem, SearchGoodAdapter.SearchGoodHolder> {


    /**
     * Read when a row is tapped, so a listener set after binding still applies.
     */
    private Callback<SearchGoodItem> listener;

    /**
     * The lint warning about building setText text by concatenation is suppressed because the
     * order count is built that way below.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SearchGoodHolder holder, @NonNull SearchGoodItem item) {


        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onResult(item);
            }
        });

        holder.getCover().loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);

        // Only an is_recommend value of "1" shows the badge.
        holder.getTagRecommend().setVisibility("1".equals(item.is_recommend) ? View.VISIBLE : View.GONE);

        // When year_order_num is present the text reads "year / total", so 12 and 40 give "12 /
        // 40". Otherwise only the total shows, as in 已签40单.
        if (!(TextUtils.isEmpty(item.year_order_num))) {
            holder.getOrderNum().setText(item.year_order_num + " / " + item.order_num);
        } else {
            holder.getOrderNum().setText("已签" + item.order_num + "单");
        }
        // event selects the warning badge: 红牌 uses sale_risk_high, 黄牌 uses sale_risk_low, and any
        // other value, including null, hides the badge.
        if ("红牌".equals(item.event)) {
            holder.getTagWarning().setVisibility(View.VISIBLE);
            holder.getTagWarning().setImageResource(R.drawable.sale_risk_high);

        } else if ("黄牌".equals(item.event)) {
            holder.getTagWarning().setVisibility(View.VISIBLE);
            holder.getTagWarning().setImageResource(R.drawable.sale_risk_low);

        } else {
            holder.getTagWarning().setVisibility(View.GONE);
        }
        holder.getTitle().setText(item.name);


        // Hotel and service results show their subtitle, and every other type shows type_name
        // instead.
        if ("hotel".equals(item.type)) {
            holder.getSubTitle().setText(item.subtitle);
        } else if ("service".equals(item.type)) {
            holder.getSubTitle().setText(item.subtitle);
        } else {
            holder.getSubTitle().setText(item.type_name);
        }

        // The grade badge view and cooperation_level are handed to HotelCardBinder.setGradeBadge,
        // which decides how the badge is drawn.
        HotelCardBinder.setGradeBadge(item.cooperation_level
                , holder.getTag());

    }


    @NonNull
    @Override
    public SearchGoodHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_good, parent, false);
        return new SearchGoodHolder(view);
    }

    public static class SearchGoodHolder extends RecyclerView.ViewHolder {
        private HLLoadingImageView cover;
        private View tag;
        private ImageView tagRecommend;
        private TextView orderNum;
        private TextView title;
        private TextView subTitle;
        private ImageView tagWarning;

        public SearchGoodHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            tag = itemView.findViewById(R.id.iv_tag);
            tagRecommend = itemView.findViewById(R.id.iv_tag_recommend);
            orderNum = itemView.findViewById(R.id.tv_order_num);
            title = itemView.findViewById(R.id.tv_title);
            subTitle = itemView.findViewById(R.id.tv_sub_title);
            tagWarning = itemView.findViewById(R.id.iv_tag_warning);
        }

        public ImageView getTagWarning() {
            return tagWarning;
        }

        public HLLoadingImageView getCover() {
            return cover;
        }

        public View getTag() {
            return tag;
        }

        public ImageView getTagRecommend() {
            return tagRecommend;
        }

        public TextView getOrderNum() {
            return orderNum;
        }

        public TextView getSubTitle() {
            return subTitle;
        }

        public TextView getTitle() {
            return title;
        }
    }


    public SearchGoodAdapter setListener(Callback<SearchGoodItem> listener) {
        this.listener = listener;
        return this;
    }
}
