/*
 * Draws a step bar from Integer tabs, highlighting every tab whose value is at most the selected
 * value. setSelected only stores the number and does not refresh anything. The host has to rebind
 * the rows, for example by notifying the adapter, for a new selection to appear.
 */
package clockin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;

import com.peltebex.halozhuge.R;

public class ClockTabAdapter extends ActionItemBinder<Integer, ClockTabAdapter.ClockTabHolder> {

    public int selected;

    @Override
    public void onBindViewHolder(@NonNull ClockTabHolder holder, @NonNull Integer item) {
        // The comparison is inclusive. With selected = 2 and tabs 1, 2, 3, tabs 1 and 2 get the
        // first background and tab 3 gets the other. Since selected starts at 0, tabs numbered
        // from 1 all start with the second background.
        if (selected >= item) {
            holder.getTitle(holder).setBackgroundResource(R.color.a0C8EFF);
        } else {
            holder.getTitle(holder).setBackgroundResource(R.color.d0d5dd);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.getTitle(holder).getLayoutParams();
        layoutParams.rightMargin = (int) holder.itemView.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
    }

    @NonNull
    @Override
    public ClockTabHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_clock_in_tab, parent, false);
        return new ClockTabHolder(view);
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public static class ClockTabHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ClockTabHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_tab_title);
        }

        public static TextView getTitle(ClockTabHolder holder) {
            return holder.title;
        }

    }

}
