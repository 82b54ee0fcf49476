/*
 * Binds each AttrBean to one row showing a label, a value and optional icons in a multitype list.
 * onCreateViewHolder inflates the row, and the holder looks up its four views once.
 * onBindViewHolder then resets every view's text, visibility and click handler on each bind,
 * because holders are recycled between items. A row whose label equals the fixed string "器材等级"
 * becomes clickable and hands its item to the Callback set through setListener. A row with a
 * non-empty tip opens a description dialog from its tip icon.
 */
package app.statistics.adapter;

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
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.view.GradientTextView;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import library.util.Callback;

public class AttrLevelAdapter2 extends ItemViewBinder<AttrBean, AttrLevelAdapter2.AttrLevelViewHolder> {

    /**
     * Read when the row is tapped, not when it is bound, so a listener set after binding still
     * receives clicks; while null, the tap does nothing.
     */
    public Callback<AttrBean> listener;


    @Override
    public void onBindViewHolder(@NonNull AttrLevelViewHolder holder, @NonNull AttrBean item) {
        // Only the row at absolute position 0 hides its divider; INVISIBLE rather than GONE keeps
        // the divider's space, so the first row stays as tall as the others.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Shows title when label is null or empty, but the checks below still test label itself.
        if (TextUtils.isEmpty(item.label)) {
            holder.label.setText(item.title);
        } else {
            holder.label.setText(item.label);
        }
        holder.levelValue.setText(item.value);
        // The arrow and the click listener are set here and cleared in the else branch, so a
        // recycled holder never keeps another item's arrow or handler.
        if ("器材等级".equals(item.label)) {
            Drawable moreIcon = holder.itemView.getResources().getDrawable(R.drawable.ico_index_more_sample);
            // setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds
            // are set to its minimum size first.
            moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
            holder.label.setCompoundDrawables(null, null, moreIcon, null);
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onResult(item);
                    }
                }
            });
        } else {
            holder.label.setCompoundDrawables(null, null, null, null);
            holder.itemView.setOnClickListener(null);
        }
        if (!TextUtils.isEmpty(item.tip)) {
            holder.tipIcon.setVisibility(View.VISIBLE);
            holder.tipIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    StatisticsLabelValueItem.TipsBean tipsBean = new StatisticsLabelValueItem.TipsBean();
                    tipsBean.content = item.tip;
                    tipsBean.title = item.label + "说明";
                    tipsBean.is_left = "1";
                    // The row's context is cast to Activity, so the list must be hosted directly
                    // in an Activity or the tap throws ClassCastException.
                    DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), tipsBean).showDialog();
                }
            });
        } else {
            holder.tipIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public AttrLevelViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_sample_level_type, parent, false);
        return new AttrLevelViewHolder(view);
    }

    public AttrLevelAdapter2 setListener(Callback<AttrBean> listener) {
        this.listener = listener;
        return this;
    }

    public static class AttrLevelViewHolder extends RecyclerView.ViewHolder {
        public View line;
        public GradientTextView levelValue;
        public TextView label;
        public ImageView tipIcon;

        public AttrLevelViewHolder(View view) {
            super(view);
            this.line = view.findViewById(R.id.view_line);
            this.levelValue = view.findViewById(R.id.tv_level_value);
            this.label = view.findViewById(R.id.tv_level_label);
            this.tipIcon = view.findViewById(R.id.iv_tip);
        }
    }
}
