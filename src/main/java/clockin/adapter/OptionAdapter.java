/*
 * Shows one answer option of a survey question as a label with a check mark, and reports taps to
 * an optional Callback. It keeps no selection state of its own. SurveyAdapter registers it for
 * each question, rewrites is_select on tap and refreshes the list, and this binder only reflects
 * the string flag.
 */
package clockin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;

import multitype.ActionItemBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class OptionAdapter extends ActionItemBinder<OrderSelectItem.OptionItem, OptionAdapter.OptionViewHolder> {

    public Callback<OrderSelectItem.OptionItem> listener;

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, @NonNull OrderSelectItem.OptionItem item) {
        holder.getLabel(holder).setText(item.label);
        // is_select is a string. Only "true" or "1" marks the check as selected, so null, "0",
        // "false" or any other text shows it unselected.
        holder.getCheck(holder).setSelected("true".equals(item.is_select) || "1".equals(item.is_select));

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives taps. A null listener means the tap is ignored.
                if (listener != null) listener.onResult(item);
            }
        });
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_clockin_ask_question_single, parent, false);
        return new OptionViewHolder(view);
    }

    public OptionAdapter setListener(Callback<OrderSelectItem.OptionItem> listener) {
        this.listener = listener;
        return this;
    }

    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView check;

        public OptionViewHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.tv_title);
            this.check = itemView.findViewById(R.id.iv_select);
        }

        public static TextView getLabel(OptionViewHolder holder) {
            return holder.label;
        }

        public static ImageView getCheck(OptionViewHolder holder) {
            return holder.check;
        }
    }
}
