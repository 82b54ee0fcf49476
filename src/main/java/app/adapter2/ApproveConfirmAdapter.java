/*
 * Binds plain strings to rows of a MultiType list. Each row shows its string in tv_title and, when
 * clicked, passes that same string to an optional Callback. Rows are built in onCreateViewHolder,
 * and onBindViewHolder fills the text and sets a fresh click handler on every bind.
 */
package app.adapter2;

import me.drakeet.multitype.ItemViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;

import library.util.Callback;
import ui.click.DebouncedClickListener;

public class ApproveConfirmAdapter extends ItemViewBinder<String, ApproveConfirmAdapter.ApproveConfirmHolder> {
    /**
     * Stays null when the no-argument constructor is used, and then row clicks do nothing.
     */
    private Callback clickListener;

    public ApproveConfirmAdapter() {
    }

    public ApproveConfirmAdapter(Callback clickListener) {
        this.clickListener = clickListener;
    }


    @NonNull
    @Override
    public ApproveConfirmHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_execute_approve_confirm, parent, false);
        return new ApproveConfirmHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ApproveConfirmHolder holder, @NonNull String item) {
        // A new listener is set on each bind, so a recycled holder reports the string it shows now
        // rather than an earlier one.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener == null) {
                    return;
                }
                clickListener.onResult(item);
            }
        });
        //展示部分
        holder.getTitleText().setText(item);
    }

    public static class ApproveConfirmHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public ApproveConfirmHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
        }

        public TextView getTitleText() {
            return this.titleText;
        }
    }
}
