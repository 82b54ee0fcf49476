/*
 * Binds one third-level FilterTypeItem as a tab with its name as text, selected state and bold
 * typeface taken from is_selected, and a left margin only at position 0. A click hands the item to
 * ThirdSelectListener and changes nothing itself. FirstFilterAdapter's listener applies the 全部
 * rule and redraws.
 */
package app.filter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 第三级筛选项的Adapter
 */
public class ThirdFilterAdapter extends ItemViewBinder<FilterTypeItem, ThirdFilterAdapter.ThirdViewHolder> {

    /**
     * When null, clicks do nothing.
     */
    public ThirdSelectListener listener;

    public interface ThirdSelectListener {
        void onSelected(FilterTypeItem item);
    }

    @NonNull
    @Override
    public ThirdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_filter_third, parent, false);
        return new ThirdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThirdViewHolder holder, @NonNull final FilterTypeItem item) {
        // 只有列的第一个元素设置margin
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ThirdViewHolder.getTitleView(holder).getLayoutParams();
        // A getPosition(holder) of 0 gets dp_15; others are reset to 0 so a reused holder drops its old
        // margin.
        if (getPosition(holder) == 0) {
            // getDimension returns float pixels; the cast truncates to int.
            layoutParams.leftMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_15);
        } else {
            layoutParams.leftMargin = 0;
        }

        ThirdViewHolder.getTitleView(holder).setText(item.name);
        // Selected state and typeface are both set on every bind, so a reused holder always
        // matches the current item's flag.
        ThirdViewHolder.getTitleView(holder).setSelected(item.is_selected);
        if (item.is_selected) {
            ThirdViewHolder.getTitleView(holder).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            ThirdViewHolder.getTitleView(holder).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // Replaced on each bind so the click reports the item now bound to this holder.
        ThirdViewHolder.getTitleView(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onSelected(item);
                }
            }
        });
    }

    public static class ThirdViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public ThirdViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(com.peltebex.halozhuge.R.id.tv_type_title);
        }

        public static TextView getTitleView(ThirdFilterAdapter.ThirdViewHolder thirdViewHolder) {

            return thirdViewHolder.titleView;
        }
    }

    public static ThirdFilterAdapter.ThirdSelectListener getListener(ThirdFilterAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Returns this, letting FirstFilterAdapter create and register the binder in one expression.
     */
    public ThirdFilterAdapter setListener(ThirdFilterAdapter.ThirdSelectListener listener) {
        this.listener = listener;
        return this;
    }
}
