/*
 * Binds each AttrBean to one row of a multi-type RecyclerView list. A row shows a label, falling
 * back to the title when the label is empty, plus a value, a divider and an optional tip icon.
 * Rows whose label equals one fixed text get a trailing arrow and pass clicks to the listener set
 * through setListener. Tapping the tip icon opens a description dialog built from the item's tip.
 * Holders are recycled, so every branch sets both the shown state and the reset state of each view
 * it touches.
 */
package app.statistics.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;

import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import ui.click.DebouncedClickListener;
import library.util.Callback;

public class AttrLevelAdapter extends ItemViewBinder<AttrBean, AttrLevelAdapter.AttrLevelHolder> {

    @Override
    public void onBindViewHolder(@NonNull AttrLevelHolder holder, @NonNull AttrBean item) {
        // Only the row at absolute adapter position 0 hides its divider. INVISIBLE still keeps the
        // divider's space in the layout.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(item.label)){
            holder.labelView.setText(item.title);
        }else{
            holder.labelView.setText(item.label);
        }
        holder.valueView.setText(item.value);
        // The match is tested on item.label, not on the text shown. A row that fell back to its
        // title never gets the arrow or the click, even when its title holds the same text.
        if ("器材等级".equals(item.label)) {
            Drawable arrow = holder.itemView.getResources().getDrawable(R.drawable.index_ico_more);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set here from
            // the drawable's minimum size.
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            holder.labelView.setCompoundDrawables(null, null, arrow, null);
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                       listener.onResult(item);
                    }
                }
            });
        } else {
            // These resets are needed because a recycled holder that last showed the arrow row
            // would otherwise keep the arrow and the click.
            holder.labelView.setCompoundDrawables(null, null, null, null);
            holder.itemView.setOnClickListener(null);
        }
        if (!TextUtils.isEmpty(item.tip)) {
            holder.tipIcon.setVisibility(View.VISIBLE);
            holder.tipIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    StatisticsLabelValueItem.TipsBean tips = new StatisticsLabelValueItem.TipsBean();
                    tips.content = item.tip;
                    // The dialog title is the label plus a fixed suffix. A null label therefore
                    // shows as "null" followed by that suffix.
                    tips.title = item.label + "说明";
                    tips.is_left = "1";
                    DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), tips).show();

                }
            });
        } else {
            holder.tipIcon.setVisibility(View.GONE);
        }
    }

    @Override
    @NonNull
    public AttrLevelHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_level_type, parent, false);
        return new AttrLevelHolder(view);
    }

    /**
     * The listener is read when the click happens, not at bind time, so a listener set after
     * binding still gets clicks. While it is null, arrow-row clicks do nothing.
     */
    public Callback<AttrBean> listener;

    public AttrLevelAdapter setListener(Callback<AttrBean> listener) {
        this.listener = listener;
        return this;
    }

    public static class AttrLevelHolder extends RecyclerView.ViewHolder {

        public View lineView;
        public TextView valueView;
        public TextView labelView;
        public ImageView tipIcon;

        /**
         * Looks up each child view once per holder, so that binding only assigns values.
         */
        public AttrLevelHolder(View v) {
            super(v);
            lineView = v.findViewById(R.id.view_line);
            valueView = v.findViewById(R.id.tv_level_value);
            labelView = v.findViewById(R.id.tv_level_label);
            tipIcon = v.findViewById(R.id.iv_tip);
        }
    }

}
