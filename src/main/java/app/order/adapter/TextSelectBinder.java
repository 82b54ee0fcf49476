/*
 * Binds a selector row by showing content.select_title. A tap on the row forwards the whole bean
 * to the inherited actionListener, which decides what the selection does.
 */
package app.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.progress.bean.OPTextSelectItem;
import ui.click.DebouncedClickListener;

public class TextSelectBinder extends ActionItemBinder<OPTextSelectItem, TextSelectBinder.TextSelectViewHolder> {

    @Override
    @NonNull
    public TextSelectViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_o_p_text_select, parent, false);
        return new TextSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextSelectViewHolder holder, @NonNull OPTextSelectItem bean) {
        // A new listener replaces the old one on each bind, so a recycled holder reports the bean
        // it currently shows. While actionListener is null, the tap does nothing.
        holder.selectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(bean);
                }
            }
        });

        holder.titleText.setText(bean.item.content.select_title);

    }

    /**
     * Looks up the same select-row view ids that TextInfoBinder uses for its selector layout.
     */
    public static class TextSelectViewHolder extends ProgressViewHolder {
        public TextView titleText;
        public TextView valueText;
        public ImageView iconView;
        public LinearLayout selectLayout;

        public TextSelectViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_type_select_title);
            valueText = itemView.findViewById(R.id.tv_type_select);
            iconView = itemView.findViewById(R.id.iv_type_select_icon);
            selectLayout = itemView.findViewById(R.id.ll_type_select);

        }
    }
}
