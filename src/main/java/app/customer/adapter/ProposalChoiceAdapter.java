/*
 * Binds ProposalChoiceItem entries as chips whose look and tap behaviour depend on scene. In other
 * scenes only is_selected drives the highlight and every tap reaches clickListener; in
 * "work_meal_register", an item whose is_enable is not "1" is also highlighted and its taps show a
 * toast instead. scene is read at bind time and again at tap time, so changing it later alters
 * taps at once but the highlight only after a rebind.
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
import app.toast.ToastUtil;

public class ProposalChoiceAdapter extends ItemViewBinder<ProposalChoiceItem, ProposalChoiceAdapter.ProposalChoiceViewHolder> {
    /**
     * Null or any value other than "work_meal_register" turns off the is_enable checks.
     */
    public String scene;
    public Callback<ProposalChoiceItem> clickListener;

    @Override
    public void onBindViewHolder(@NonNull ProposalChoiceViewHolder holder, @NonNull ProposalChoiceItem item) {
        // Falls back to label when title is null or empty.
        if (!TextUtils.isEmpty(item.title)) {
            holder.mainView.setText(item.title);
        } else {
            holder.mainView.setText(item.label);
        }
        // Selected items and, in the work meal scene, items already taken are highlighted
        if (item.is_selected || (!"1".equals(item.is_enable) && "work_meal_register".equals(scene))) {
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            holder.mainView.setBackgroundResource(R.drawable.btn_e9f5ff_bg_0c8eff_w1px_c3);
        } else {
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            holder.mainView.setBackgroundResource(R.drawable.btn_ffffff_bg_d0d5dd_w1px_c3);
        }

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The inverse of the taken-item condition above, so a taken item cannot be chosen;
                // the toast says this external person has already been chosen by someone else.
                if ("1".equals(item.is_enable) || !"work_meal_register".equals(scene)) {
                    if (clickListener != null) {
                        clickListener.onResult(item);
                    }
                } else {
                    ToastUtil.showToastWithoutContext("该外部人员已被其他人选过");
                }
            }
        });
    }

    @NonNull
    @Override
    public ProposalChoiceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Shares its layout, and so the tv_main lookup, with CustomerListAdapter.
        View view = inflater.inflate(R.layout.item_customer_list_choose, parent, false);
        return new ProposalChoiceViewHolder(view);
    }

    public ProposalChoiceAdapter setScene(String scene) {
        this.scene = scene;
        return this;
    } public ProposalChoiceAdapter setClickListener(Callback<ProposalChoiceItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }



    public static class ProposalChoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView mainView;

        public ProposalChoiceViewHolder(View view) {
            super(view);
            mainView = view.findViewById(R.id.tv_main);
        }
    }
}
