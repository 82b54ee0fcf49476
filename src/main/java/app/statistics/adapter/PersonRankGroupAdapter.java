/*
 * Binds PersonRankGroupItem entries as filter chips, each with a title, margins set by position,
 * and a background and text color set by is_selected. Taps go to the actionListener inherited from
 * ActionItemBinder. The holder reads the pixel margins once when it is created, so binding only
 * assigns them.
 */
package app.statistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PersonRankGroupItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class PersonRankGroupAdapter extends ActionItemBinder<PersonRankGroupItem, PersonRankGroupAdapter.PersonRankGroupHolder> {


    @Override
    public void onBindViewHolder(@NonNull PersonRankGroupHolder holder, @NonNull PersonRankGroupItem item) {
        holder.titleView.setText(item.title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
        // The first chip gets the wide margin on its left and the last chip gets it on its right.
        // With a single chip, only the first branch applies.
        if (getPosition(holder) == 0) {
            params.leftMargin=holder.edgeMargin;
            params.rightMargin=holder.innerMargin;
        } else if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            params.leftMargin=holder.innerMargin;
            params.rightMargin=holder.edgeMargin;
        } else {
            params.leftMargin=holder.innerMargin;
            params.rightMargin=holder.innerMargin;
        }
        // The background and the text color both follow is_selected: a selected chip gets white
        // text on one drawable, and an unselected chip gets dark text on another.
        holder.titleView
                .setBackgroundResource(
                        item.is_selected ?
                                R.drawable.btn_319fff_5ec2ff_bg_c15 :
                                R.drawable.btn_f4f5f7_bg_c15
                );
        holder.titleView.setTextColor(
                ContextCompat.getColor(
                        holder.itemView.getContext(),
                        item.is_selected ? com.peltebex.app.R.color.white : R.color.a373C42
                ));
        holder.titleView
                .setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // This binder does not toggle is_selected; the chip changes look only
                        // after the items are updated and bound again. Taps are dropped while
                        // actionListener is null.
                        if (actionListener != null) {
                            actionListener.onAction(item);
                        }
                    }
                });
    }

    @Override
    @NonNull
    public PersonRankGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_person_rank_filter_group, parent, false);
        return new PersonRankGroupHolder(view);
    }


    public static class PersonRankGroupHolder extends RecyclerView.ViewHolder {
        public int edgeMargin;

        public int innerMargin;


        public TextView titleView;

        public PersonRankGroupHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_main);
            // getDimension returns float pixels, and the cast truncates them.
            edgeMargin = (int) v.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_20);
            innerMargin = (int) v.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
        }
    }
}
