/*
 * Binds rows of a handbook type chooser, each with an icon, a title and a subtitle taken from the
 * item. The holder looks up its three views once when it is created. Each bind writes all three
 * views and replaces the row's click handler. That handler passes the item to the actionListener
 * inherited from ActionItemBinder. Nothing is cached between binds, so a recycled row shows only
 * the latest item's values.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.ChooseHandbookTypeItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

/**
 * 选择手册类型
 */
public class HandbookTypeAdapter extends ActionItemBinder<ChooseHandbookTypeItem, HandbookTypeAdapter.HandbookTypeViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull HandbookTypeAdapter.HandbookTypeViewHolder holder, @NonNull ChooseHandbookTypeItem item) {
        // res_id is used as a drawable resource id, so it must name a drawable resource, not a
        // path or URL.
        holder.getIcon().setImageResource(item.res_id);
        holder.getTitleView().setText(item.title);
        holder.getSubtitleView().setText(item.subtitle);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // actionListener is read at tap time, so a listener attached after binding still
                // receives the tap; with none set, the tap is ignored.
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public HandbookTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_choose_handbook_type, parent, false);
        return new HandbookTypeViewHolder(root);
    }

    public static class HandbookTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView titleView;
        TextView subtitleView;

        public HandbookTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }

        public ImageView getIcon() {
            return icon;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }
    }
}
