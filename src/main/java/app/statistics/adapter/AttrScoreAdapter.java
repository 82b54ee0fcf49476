/*
 * Binds one AttrBean score cell in a grid, showing the top and left divider views by the cell's
 * position so that lines appear only between cells. The label falls back to the title when it is
 * empty. A debounced tap hands the bound bean to the callback stored by setClickListener, and
 * nothing happens while that callback is unset. OutsiderDetailTopAdapter places these cells in a
 * three-column grid, which the divider rules rely on.
 */
package app.statistics.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class AttrScoreAdapter extends ItemViewBinder<AttrBean, AttrScoreAdapter.AttrScoreHolder> {


    /**
     * Optional; it is read at tap time, so a listener set after binding still receives taps.
     */
    private Callback<AttrBean> clickListener;

    @Override
    public void onBindViewHolder(@NonNull AttrScoreHolder holder, @NonNull AttrBean item) {
        // Positions 0 to 2 form the first row of a three-column grid and get no top divider;
        // position 3 and later show it.
        if (holder.getAbsoluteAdapterPosition() < 3) {

            holder.topView.setVisibility(View.GONE);
        } else {
            holder.topView.setVisibility(View.VISIBLE);
        }

        // Positions divisible by 3 (0, 3, 6, ...) start a row and hide the left divider; position
        // 4 gives 4 % 3 = 1, so its left divider shows. The 3 here must match the grid's span
        // count.
        if (holder.getAbsoluteAdapterPosition() % 3 == 0) {
            holder.leftView.setVisibility(View.GONE);
        } else {
            holder.leftView.setVisibility(View.VISIBLE);
        }

        // A non-empty label wins; a null or empty label shows the title instead.
        if (!TextUtils.isEmpty(item.label)) {
            holder.labelView.setText(item.label);
        } else {
            holder.labelView.setText(item.title);
        }



        holder.valueView.setText(item.value);

        // A fresh listener is set on every bind because holders are recycled, so the item captured
        // is always the one currently shown.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public AttrScoreHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_outsider_statistics_detail_top_score, parent, false);
        return new AttrScoreHolder(root);
    }


    public static class AttrScoreHolder extends RecyclerView.ViewHolder {

        private View topView;
        private View leftView;
        private TextView valueView;
        private TextView labelView;

        public AttrScoreHolder(View itemView) {
            super(itemView);
            topView=itemView.findViewById(R.id.view_top);
            leftView = itemView.findViewById(R.id.view_left);
            valueView = (TextView) itemView.findViewById(R.id.tv_value);
            labelView= (TextView) itemView.findViewById(R.id.tv_label);
        }


    }

    /**
     * Returns this so the call can be chained where the binder is registered.
     */
    public AttrScoreAdapter setClickListener(Callback<AttrBean> clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
