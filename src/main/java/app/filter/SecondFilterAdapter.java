/*
 * Binds one second-level FilterTypeItem as a tab whose look follows is_selected. A selected item
 * is bold with a rounded background; an unselected one is normal with no background. Only position
 * 0 gets a left margin. A click forwards the item to SecondSelectListener without touching its
 * flags; in FirstFilterAdapter that listener updates the flags and refreshes the row.
 */
package app.filter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 第二级筛选项的Adapter
 */
public class SecondFilterAdapter extends ItemViewBinder<FilterTypeItem, SecondFilterAdapter.SecondViewHolder> {

    /**
     * When null, clicks are ignored.
     */
    public SecondSelectListener listener;

    public interface SecondSelectListener {
        void onSelected(FilterTypeItem item);
    }

    @NonNull
    @Override
    public SecondViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_filter_second, parent, false);
        return new SecondViewHolder(view);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull SecondViewHolder holder, @NonNull final FilterTypeItem item) {
        // 只有列的第一个元素设置margin
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) SecondViewHolder.getTitleView(holder).getLayoutParams();
        // A getPosition(holder) of 0 gets dp_15; all others reset to 0, since a reused holder may keep the
        // old margin.
        if (getPosition(holder) == 0) {
            // getDimension gives float pixels; the int cast truncates.
            layoutParams.leftMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_15);
        } else {
            layoutParams.leftMargin = 0;
        }

        SecondViewHolder.getTitleView(holder).setText(item.name);
        SecondViewHolder.getTitleView(holder).setSelected(item.is_selected);
        if (item.is_selected) {
            SecondViewHolder.getTitleView(holder).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The background is set in both branches; resource 0 removes it, so a reused selected
            // holder does not keep the highlight when rebound to an unselected item.
            holder.titleView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f4f5f7_bg_c14);
        } else {
            holder.titleView.setBackgroundResource(0);
            SecondViewHolder.getTitleView(holder).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // A new listener is set on each bind so the click captures the item currently bound, not
        // one from an earlier bind.
        holder.titleView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onSelected(item);
                }
            }
        });
    }

    public static class SecondViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public SecondViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(com.peltebex.halozhuge.R.id.tv_type_title);
        }

        public static TextView getTitleView(SecondFilterAdapter.SecondViewHolder secondViewHolder) {

            return secondViewHolder.titleView;
        }
    }

    public static SecondSelectListener getListener(SecondFilterAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Returns this so the binder can be built and registered in one expression, as
     * FirstFilterAdapter does.
     */
    public SecondFilterAdapter setListener(SecondSelectListener listener) {
        this.listener = listener;
        return this;
    }
}
