/*
 * Binds one performance statistics card: a title with an optional warning icon, an optional
 * colored progress bar, left and right badges whose text and colors come from the data, and a
 * nested list of attached entries. A click on the card goes to the optional clickListener along
 * with the bound item. The nested list gets a new MultiTypeAdapter on every bind, and the data
 * picks its shape. The choices are a mix of single rows and paired lines when the first entry is
 * marked alone, a two-column grid for exactly two entries, and lines of three otherwise. Color
 * strings are read with Color.parseColor, so a malformed one throws IllegalArgumentException.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsProgressChartItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.rvrlib.widget.NestedRecyclerView;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

import java.math.BigDecimal;

public class PerformanceProgressChartBinder extends ItemViewBinder<PerformanceStatisticsProgressChartItem, PerformanceProgressChartBinder.PerformanceProgressChartViewHolder> {

    /**
     * Optional receiver of card clicks, set through setClickListener; while it is null, clicks do
     * nothing.
     */
    public Callback<PerformanceStatisticsProgressChartItem> clickListener;

    @NonNull
    @Override
    public PerformanceProgressChartViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_performance_statistics_progress_chart, parent, false);
        return new PerformanceProgressChartViewHolder(v);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull PerformanceProgressChartViewHolder holder, @NonNull PerformanceStatisticsProgressChartItem item) {
        // The separator line above the card is hidden at the first position in the adapter and
        // shown at every other position.
        if (getPosition(holder) == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // Both branches send a card click to clickListener with this item. The page value
        // "overtime_work" only decides whether the more label is shown.
        if (!TextUtils.isEmpty(item.page) && "overtime_work".equals(item.page)) {
            holder.listCard.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (clickListener != null) {
                        clickListener.onResult(item);
                    }
                }
            });
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            holder.moreView.setVisibility(View.GONE);
            holder.listCard.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (clickListener != null) {
                        clickListener.onResult(item);
                    }
                }
            });
        }
        // warning is passed to Glide as the image source; an empty value hides the icon instead.
        if (!TextUtils.isEmpty(item.warning)) {
            holder.icon.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(item.warning).into(holder.icon);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.title);
        // Only has_line equal to "1" shows the bar. The progress drawable must be a LayerDrawable
        // whose layer 1 is a ScaleDrawable wrapping a GradientDrawable, or the casts below throw
        // ClassCastException.
        if ("1".equals(item.has_line)) {
            holder.progressBar.setVisibility(View.VISIBLE);
            LayerDrawable progressDrawable = (LayerDrawable) holder.progressBar.getProgressDrawable();
            // mutate gives this bar its own drawable state, so recoloring it does not change other
            // bars inflated from the same drawable resource.
            progressDrawable.mutate();
            GradientDrawable shapeDrawable = (GradientDrawable) ((ScaleDrawable) progressDrawable.getDrawable(1)).getDrawable();
            if (!TextUtils.isEmpty(item.line_color)) {
                // Both gradient stops get the same color, which paints the filled part in one
                // solid color.
                shapeDrawable.setColors(new int[]{Color.parseColor(item.line_color), Color.parseColor(item.line_color)});
            }
            holder.progressBar.setProgressDrawable(progressDrawable);
            // performance_rate must be non-null numeric text once its percent signs are removed.
            // The number is rounded toward zero, so "87.9%" gives a progress of 87.
            holder.progressBar.setProgress(new BigDecimal(item.performance_rate.replaceAll("%", "")).setScale(0, BigDecimal.ROUND_DOWN).intValue());
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
        // The left badge shows only when left_title is set. Its text color and card color change
        // only when their color strings are given; otherwise they keep their current values.
        if (!TextUtils.isEmpty(item.left_title)) {
            holder.percentCard.setVisibility(View.VISIBLE);
            holder.percentView.setText(item.left_title);
            if (!TextUtils.isEmpty(item.left_title_color)) {
                holder.percentView.setTextColor(Color.parseColor(item.left_title_color));
            }
            if (!TextUtils.isEmpty(item.left_bg_color)) {
                holder.percentCard.setCardBackgroundColor(Color.parseColor(item.left_bg_color));
            }
        } else {
            holder.percentCard.setVisibility(View.GONE);
        }
        // The right badge follows the same rules, using the right_* fields.
        if (!TextUtils.isEmpty(item.right_title)) {
            holder.noticeCard.setVisibility(View.VISIBLE);
            holder.noticeView.setText(item.right_title);
            if (!TextUtils.isEmpty(item.right_title_color)) {
                holder.noticeView.setTextColor(Color.parseColor(item.right_title_color));
            }
            if (!TextUtils.isEmpty(item.right_bg_color)) {
                holder.noticeCard.setCardBackgroundColor(Color.parseColor(item.right_bg_color));
            }
        } else {
            holder.noticeCard.setVisibility(View.GONE);
        }
        if (!CollectionUtils.isEmpty(item.list)) {
            holder.dataList.setVisibility(View.VISIBLE);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            // The first entry's is_alone_row alone chooses this mode. Later entries matter only
            // inside it, where each one decides between a full row and half of a paired line.
            if ("1".equals(item.list.get(0).is_alone_row)) {
                adapter.register(PerformanceStatisticsProgressChartItem.AttachFirstItem.class, new PerformanceChartFirstItemAdapter());
                adapter.register(PerformanceStatisticsProgressChartItem.AttachLineItem.class, new PerformanceSecondLineAdapter());
                PerformanceStatisticsProgressChartItem.AttachLineItem otherItem = null;
                for (int i = 0; i < item.list.size(); i++) {
                    if ("1".equals(item.list.get(i).is_alone_row)) {
                        // An alone entry is copied into an AttachFirstItem, the type drawn by the
                        // first-item binder, and takes a whole row by itself.
                        PerformanceStatisticsProgressChartItem.AttachFirstItem attachFirstItem = new PerformanceStatisticsProgressChartItem.AttachFirstItem();
                        attachFirstItem.color = item.list.get(i).color;
                        attachFirstItem.label = item.list.get(i).label;
                        attachFirstItem.value = item.list.get(i).value;
                        attachFirstItem.is_alone_row = item.list.get(i).is_alone_row;
                        if (otherItem != null) {
                            items.add(otherItem);
                            otherItem = null;
                        }
                        items.add(attachFirstItem);
                    } else {
                        // Entries that are not alone are paired in order. The first of a pair
                        // starts a line and the next completes and adds it; an alone row in between
                        // adds the open line first. For [alone, a, b, c], a and b give line(a, b)
                        // and c gives line(c).
                        if (otherItem == null) {
                            otherItem = new PerformanceStatisticsProgressChartItem.AttachLineItem();
                            otherItem.label1 = item.list.get(i).label;
                            otherItem.color1 = item.list.get(i).color;
                            otherItem.value1 = item.list.get(i).value;
                            if (i == item.list.size() - 1) {
                                items.add(otherItem);
                            }
                        } else {
                            otherItem.label2 = item.list.get(i).label;
                            otherItem.color2 = item.list.get(i).color;
                            otherItem.value2 = item.list.get(i).value;
                            items.add(otherItem);
                            otherItem = null;
                        }
                    }
                }
                holder.dataList.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            } else {
                // Exactly two entries are added unchanged and shown side by side in a two-column
                // grid.
                if (item.list.size() == 2) {
                    adapter.register(PerformanceStatisticsProgressChartItem.AttachItem.class, new PerformanceChartItemAdapter());
                    items.addAll(item.list);
                    holder.dataList.setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 2));
                } else {
                    // Any other count, including one, is grouped in threes per AttachLineItem by
                    // index modulo 3. The third slot completes and adds a line, and a shorter tail
                    // is added when its last index is reached. For five entries a to e, the result
                    // is line(a, b, c) and line(d, e).
                    adapter.register(PerformanceStatisticsProgressChartItem.AttachLineItem.class, new PerformanceChildLineAdapter());
                    PerformanceStatisticsProgressChartItem.AttachLineItem otherItem = new PerformanceStatisticsProgressChartItem.AttachLineItem();
                    for (int i = 0; i < item.list.size(); i++) {
                        if (i % 3 == 0) {
                            otherItem = new PerformanceStatisticsProgressChartItem.AttachLineItem();
                            otherItem.label1 = item.list.get(i).label;
                            otherItem.color1 = item.list.get(i).color;
                            otherItem.value1 = item.list.get(i).value;
                            if (i == item.list.size() - 1) {
                                items.add(otherItem);
                            }
                        } else if (i % 3 == 1) {
                            otherItem.label2 = item.list.get(i).label;
                            otherItem.color2 = item.list.get(i).color;
                            otherItem.value2 = item.list.get(i).value;
                            if (i == item.list.size() - 1) {
                                items.add(otherItem);
                            }
                        } else {
                            otherItem.label3 = item.list.get(i).label;
                            otherItem.color3 = item.list.get(i).color;
                            otherItem.value3 = item.list.get(i).value;
                            items.add(otherItem);
                        }
                    }
                    holder.dataList.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));

                }
            }
            // The fresh adapter and items are attached only after they are filled, replacing
            // whatever the card previously bound to this holder had shown.
            adapter.setItems(items);
            holder.dataList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // With no entries, the nested list is hidden; its previous adapter stays attached but
            // is not visible.
            holder.dataList.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the click callback and returns this binder for chained setup.
     */
    public PerformanceProgressChartBinder setClickListener(Callback<PerformanceStatisticsProgressChartItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Holds the card's views, looked up once when the layout is inflated. The nested list's
     * adapter and layout manager are set during each bind, not here.
     */
    public static class PerformanceProgressChartViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ProgressBar progressBar;
        public TextView noticeView;
        public CardView percentCard;
        public TextView percentView;
        public NestedRecyclerView dataList;
        public CardView listCard;
        public ImageView icon;
        public TextView moreView;
        public CardView noticeCard;
        public View lineView;
        public LinearLayout labelLayout;
        public TextView labelView;
        public TextView valueView;

        public PerformanceProgressChartViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.view_line);
            titleView = itemView.findViewById(R.id.tv_title);
            progressBar = itemView.findViewById(R.id.progressBar);
            noticeView = itemView.findViewById(R.id.tv_notice);
            percentCard = itemView.findViewById(R.id.cv_percent);
            percentView = itemView.findViewById(R.id.tv_percent);
            dataList = itemView.findViewById(R.id.rv_data);
            listCard = itemView.findViewById(R.id.cv_list);
            icon = itemView.findViewById(R.id.iv_ico);
            moreView = itemView.findViewById(R.id.tv_more);
            noticeCard = itemView.findViewById(R.id.cv_notice);
            labelLayout = itemView.findViewById(R.id.ll_label);
            labelView = itemView.findViewById(R.id.tv_lable);
            valueView = itemView.findViewById(R.id.tv_value);

        }
    }
}
