/*
 * Binds ProposalChoiceItem entries for a selection list that, unlike ProposalChoiceAdapter, has no
 * scene and ignores is_enable: each bind shows title or label, styles by is_selected, and forwards
 * every tap to clickListener. It reuses the item_customer_remove layout and the same unselected
 * colors as CustomerRemoveAdapter.
 */
package app.customer.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import library.util.Callback;

public class ProposalSelectAdapter extends ItemViewBinder<ProposalChoiceItem, ProposalSelectAdapter.ProposalSelectViewHolder> {
    /**
     * While null, taps are dropped.
     */
    public Callback<ProposalChoiceItem> clickListener;

    @Override
    public void onBindViewHolder(@NonNull ProposalSelectViewHolder holder, @NonNull ProposalChoiceItem item) {
        // An empty or null title falls back to label; if label is also null the chip shows no
        // text.
        if (!TextUtils.isEmpty(item.title)) {
            holder.mainView.setText(item.title);
        } else {
            holder.mainView.setText(item.label);
        }
        // Styling is reapplied in both branches because holders are recycled between items.
        if (item.is_selected) {
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            holder.mainView.setBackgroundResource(R.drawable.btn_e9f5ff_bg_0c8eff_w1px_c3);
        } else {
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a697280));
            holder.mainView.setBackgroundResource(R.drawable.btn_f4f5f7_bg_d0d5dd_w1px_c3);
        }

        // Rebuilt per bind so the callback receives the item currently shown.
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
    public ProposalSelectAdapter.ProposalSelectViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Shares the layout, and so the tv_main lookup, with CustomerRemoveAdapter.
        View view = inflater.inflate(R.layout.item_customer_remove, parent, false);
        return new ProposalSelectViewHolder(view);
    }

    /**
     * Returns this for chaining at registration.
     */
    public ProposalSelectAdapter setClickListener(Callback<ProposalChoiceItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public static class ProposalSelectViewHolder extends RecyclerView.ViewHolder {
        public TextView mainView;

        public ProposalSelectViewHolder(View view) {
            super(view);
            mainView = view.findViewById(R.id.tv_main);
        }
    }
}
