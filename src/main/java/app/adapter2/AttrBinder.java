/*
 * Binds an AttrBean into a one-row label/value layout for a MultiType list, and forwards row taps
 * to an optional callback set through the fluent setter. Each bind rewrites both texts and
 * replaces the row's click listener, so a recycled row always reports the item it currently shows.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;

public class AttrBinder extends ItemViewBinder<AttrBean, AttrBinder.AttrViewHolder> {

    private Callback<AttrBean> clickListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AttrViewHolder holder, @NonNull AttrBean item) {

        // The full-width colon is appended only when the label contains none anywhere: "Size"
        // shows as "Size：", while a label already holding "：" is shown unchanged.
        if (item.label.contains("：")){
            holder.getLabelView().setText(item.label );
        }else {
            holder.getLabelView().setText(item.label + "：");
        }


        holder.getValueView().setText(item.value);

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The callback is read at click time, not bind time, so a listener set after
                // binding still receives taps; with none set the tap is dropped.
                if (getClickListener() != null) {
                    getClickListener().onResult(item);
                }
            }
        });

    }

    @NonNull
    @Override
    public AttrViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_car_info_attr, parent, false);
        return new AttrViewHolder(root);
    }

    public static class AttrViewHolder extends RecyclerView.ViewHolder {

        private TextView labelView;
        private TextView valueView;

        public AttrViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_label);
            valueView = itemView.findViewById(R.id.tv_value);
        }

        public TextView getLabelView() {
            return labelView;
        }

        public TextView getValueView() {
            return valueView;
        }
    }

    /**
     * Returns this so the binder can be configured and registered in one chained expression.
     */
    public AttrBinder setClickListener(Callback<AttrBean> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public Callback<AttrBean> getClickListener() {
        return clickListener;
    }


}
