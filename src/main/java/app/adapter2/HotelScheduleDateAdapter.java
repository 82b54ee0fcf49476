/*
 * Binds one day cell of a hotel schedule calendar. A cell with no date is left blank. Otherwise a
 * tap reports the item to the Callback from the constructor, and the cell shows its day, price, an
 * optional tag icon or holiday name, and a colored mark with an outlined background taken from the
 * item's schedule. A booked day overrides the mark and background with a sold-out look and hides
 * the row of bottom tags. That row also stays hidden while a mark is shown. Most checks set their
 * views on both branches because recycled holders keep the previous day's state.
 */
package app.adapter2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.execute.bean.HotelScheduleDateDetailItem;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import log.Logger;
import me.drakeet.multitype.Items;
import app.util2.CollectionUtils;

public class HotelScheduleDateAdapter extends ItemViewBinder<HotelScheduleDateDetailItem, HotelScheduleDateAdapter.DateViewHolder> {
    /**
     * This is stored by the constructor and read only at tap time. It is public, so it can be
     * replaced after construction.
     */
    public Callback dateClickListener;

    public HotelScheduleDateAdapter(Callback dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull HotelScheduleDateAdapter.DateViewHolder holder, @NonNull HotelScheduleDateDetailItem item) {
        // A null or empty date renders a blank cell that ignores taps and binds nothing else.
        // INVISIBLE, not GONE, keeps the cell's space in the layout.
        if (TextUtils.isEmpty(item.date)) {
            holder.getMainFrame().setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.getMainFrame().setVisibility(View.VISIBLE);
        // The item is captured on each bind, so a tap reports the item bound last.
        // dateClickListener is read at tap time and may be null.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (dateClickListener != null) {
                    dateClickListener.onResult(item);
                }
            }
        });
        // schedule.color must be a string that Color.parseColor accepts, such as #RRGGBB, or the
        // bind throws IllegalArgumentException. The outline's corner radius and stroke width come
        // from the dp_3 and dp_1 dimensions of the imported R, cast to whole pixels.
        if (item.schedule != null && !TextUtils.isEmpty(item.schedule.name)) {
            Logger.log("name", "--" + item.schedule.name);
            holder.getMarkText().setVisibility(View.VISIBLE);
            holder.getMarkText().setText(item.schedule.name);
            holder.getMarkText().setTextColor(Color.parseColor(item.schedule.color));
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius((int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_3));
            shape.setStroke((int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_1), Color.parseColor(item.schedule.color));
            holder.getBgFrame().setBackground(shape);
        } else {
            holder.getMarkText().setVisibility(View.GONE);
            holder.getBgFrame().setBackground(null);
        }
        holder.getPriceText().setText(item.price);
        holder.getDayText().setText(item.day);
        if ("1".equals(item.is_ji)) {
            holder.getTagIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getTagIcon().setVisibility(View.GONE);
        }
        // This runs after the is_ji check, so a holiday name hides the tag icon even when is_ji is
        // "1".
        if (TextUtils.isEmpty(item.holiday_name)) {
            holder.getFestivalText().setVisibility(View.GONE);
        } else {
            holder.getFestivalText().setVisibility(View.VISIBLE);
            holder.getFestivalText().setText(item.holiday_name);
            holder.getTagIcon().setVisibility(View.GONE);
        }
        // This runs after the mark block and hides the mark and outline again, so a booked day
        // never shows its schedule mark. The booked label is the item's title followed by a fixed
        // suffix, and the day text turns to the sold-out color.
        if ("1".equals(item.is_order)) {//已订
            holder.getMainFrame().setBackgroundResource(com.peltebex.halozhuge.R.drawable.hotel_schedule_date_soldout_bg);
            holder.getDayText().setTextColor(ContextCompat.getColor(holder.itemView.getContext(),com.peltebex.halozhuge.R.color.a939CA8));
            holder.getBookedText().setVisibility(View.VISIBLE);
            holder.getBookedText().setText(item.title + "已订");
            holder.getMarkText().setVisibility(View.GONE);
            holder.getBgFrame().setBackground(null);
        } else {
            // A non-empty bg_color must also parse with Color.parseColor. An empty one falls back
            // to the calendar selector drawable.
            if (!TextUtils.isEmpty(item.bg_color)) {
                holder.getMainFrame().setBackgroundColor(Color.parseColor(item.bg_color));
            } else {
                holder.getMainFrame().setBackgroundResource(com.peltebex.halozhuge.R.drawable.selector_hotel_price_query_calendar);
            }
            holder.getBookedText().setVisibility(View.GONE);
            holder.getDayText().setTextColor(ContextCompat.getColor(holder.itemView.getContext(),com.peltebex.halozhuge.R.color.a373C42));
        }
        // font_color sets the price color whichever booking branch ran above. An empty value falls
        // back to the same default color that the day text uses on an unbooked day.
        if (TextUtils.isEmpty(item.font_color)){
            holder.getPriceText().setTextColor(ContextCompat.getColor(holder.itemView.getContext(),com.peltebex.halozhuge.R.color.a373C42));
        }else {
            holder.getPriceText().setTextColor(Color.parseColor(item.font_color));
        }
        if (item.is_hide_line) {
            holder.getBottomLine().setVisibility(View.GONE);
        } else {
            holder.getBottomLine().setVisibility(View.VISIBLE);
        }
        //标签
        if (CollectionUtils.isEmpty(item.bottom_words) || "1".equals(item.is_order)) {
            holder.getTagList().setVisibility(View.GONE);
        } else {
            if (item.schedule != null && !TextUtils.isEmpty(item.schedule.name)) {//有标记，则不显示标签（mark）
                holder.getTagList().setVisibility(View.GONE);
            } else {
                holder.getTagList().setVisibility(View.VISIBLE);
                // Each bind that shows tags builds a new adapter and a new horizontal layout
                // manager. Each word is a String item drawn by DateTagAdapter, which is given null
                // as its argument.
                MultiTypeAdapter adapter = new MultiTypeAdapter();
                Items items = new Items();
                items.addAll(item.bottom_words);
                adapter.setItems(items);
                adapter.register(String.class, new DateTagAdapter(null));
                holder.getTagList().setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
                holder.getTagList().setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public HotelScheduleDateAdapter.DateViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_hotel_schedule_detail_date, parent, false);
        return new DateViewHolder(root);
    }

    /**
     * The constructor looks up every view once. Views, drawables and colors come from the fully
     * qualified R, while the dimensions used in onBindViewHolder come from the imported R.
     */
    public static class DateViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout mainFrame;
        public ImageView tagIcon;
        public FrameLayout bgFrame;
        public TextView festivalText;
        public TextView dayText;
        public View bottomLine;
        public TextView markText;
        public TextView priceText;
        public TextView bookedText;
        public RecyclerView tagList;

        public FrameLayout getMainFrame() {
            return mainFrame;
        }

        public ImageView getTagIcon() {
            return tagIcon;
        }

        public FrameLayout getBgFrame() {
            return bgFrame;
        }

        public TextView getFestivalText() {
            return festivalText;
        }

        public TextView getDayText() {
            return dayText;
        }

        public View getBottomLine() {
            return bottomLine;
        }

        public TextView getMarkText() {
            return markText;
        }

        public TextView getPriceText() {
            return priceText;
        }

        public TextView getBookedText() {
            return bookedText;
        }

        public RecyclerView getTagList() {
            return tagList;
        }

        public DateViewHolder(View itemView) {
            super(itemView);
            mainFrame = itemView.findViewById(com.peltebex.halozhuge.R.id.fl_main);
            tagIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_tag);
            festivalText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_festival);
            dayText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_day);
            priceText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_price);
            bookedText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_booked);
            bgFrame = itemView.findViewById(com.peltebex.halozhuge.R.id.fl_bg);
            bottomLine = itemView.findViewById(com.peltebex.halozhuge.R.id.view_bottom_line);
            tagList = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_tag);
            markText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_mark);
        }
    }


}
