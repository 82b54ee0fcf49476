/*
 * Binds one attribute row that shows a label and a value, separated from the row above by a line.
 * The label is attr.label, or attr.title when the label is empty. Only rows whose label equals the
 * fixed equipment-level text get a trailing arrow and a click. That click hands the AttrBean to
 * the listener set through setListener. All other rows have both the arrow and the click cleared,
 * because holders are reused between rows.
 */
package app.statistics.adapter;

import android.graphics.drawable.Drawable;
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

/**
 * 器材等级或者表类型组件
 */
public class LevelTypeBinder extends ItemViewBinder<AttrBean, LevelTypeBinder.LevelTypeViewHolder> {
    private Callback<AttrBean> listener;

    public LevelTypeBinder() {
    }

    @NonNull
    @Override
    public LevelTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_outsider_level_type, parent, false);
        return new LevelTypeViewHolder(root);
    }


    @Override
    public void onBindViewHolder(@NonNull LevelTypeViewHolder holder, @NonNull AttrBean attr) {
        int position = holder.getAbsoluteAdapterPosition();
        if (position == 0) {
            // INVISIBLE rather than GONE, so the first row keeps the line's space and all rows
            // keep the same height.
            holder.getLineView().setVisibility(View.INVISIBLE);
        } else {
            holder.getLineView().setVisibility(View.VISIBLE);
        }

        // The fallback to title applies only to the displayed text. The match below still tests
        // attr.label, so a row that shows its title never becomes clickable.
        if (TextUtils.isEmpty(attr.label)) {
            holder.getLabelView().setText(attr.title);
        } else {
            holder.getLabelView().setText(attr.label);
        }
        holder.getValueView().setText(attr.value);

        if (TextUtils.equals("器材等级", attr.label)) {
            Drawable moreDrawable = holder.itemView.getResources().getDrawable(R.drawable.index_ico_more);
            // setCompoundDrawables draws a drawable at its own bounds, so without these bounds the
            // arrow would have zero size.
            moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
            holder.getLabelView().setCompoundDrawables(null, null, moreDrawable, null);


            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The listener is read at click time, so a null listener makes the tap do
                    // nothing.
                    if (listener != null) {
                        listener.onResult(attr);
                    }
                }
            });
        } else {
            // Both the arrow and the click are cleared so a recycled holder that last showed a
            // clickable row does not keep them.
            holder.getLabelView().setCompoundDrawables(null, null, null, null);
            holder.itemView.setOnClickListener(null);
        }


    }


    public static class LevelTypeViewHolder extends RecyclerView.ViewHolder {
        private View lineView;
        private TextView labelView;
        private TextView valueView;

        public LevelTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.view_line);
            valueView = itemView.findViewById(R.id.tv_level_value);
            labelView = itemView.findViewById(R.id.tv_level_label);
        }

        public TextView getLabelView() {
            return labelView;
        }

        public TextView getValueView() {
            return valueView;
        }

        public View getLineView() {
            return lineView;
        }
    }


    /**
     * Returns this so the call can be chained at registration.
     */
    public LevelTypeBinder setListener(Callback<AttrBean> listener) {
        this.listener = listener;
        return this;
    }
}
