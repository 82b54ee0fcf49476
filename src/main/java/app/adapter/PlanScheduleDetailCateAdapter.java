/*
 * Binds category chips. Each chip writes item.title into two text views and shows only one of
 * them: the selected style when item.is_selected is true, the plain one otherwise. Margins are set
 * by adapter position, so the first chip is inset from the edge and every chip is followed by a
 * gap. A tap passes the item to the listener set through setListener. setListener returns the
 * binder, so it can be chained where the binder is registered.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailCateItem;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class PlanScheduleDetailCateAdapter extends ItemViewBinder<PlanScheduleDetailCateItem, PlanScheduleDetailCateAdapter.PlanScheduleDetailCateViewHolder> {
    /**
     * The listener is read at tap time, so calling setListener after rows are bound still takes
     * effect. If it is null, taps do nothing.
     */
    public Callback<PlanScheduleDetailCateItem> listener;

    public PlanScheduleDetailCateAdapter setListener(Callback<PlanScheduleDetailCateItem> listener){
        this.listener = listener;
        return this;
    }

    public int edgeMargin;//首个item左边距
    public int itemMargin;//两个item之间间距

    @Override
    public @NonNull
    PlanScheduleDetailCateViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_plan_schedule_detail_cate, parent, false);
        // Both sizes are read on each inflate and stored on the binder, so they exist before the
        // first bind. getDimension returns pixels as a float, and the cast truncates, so 16.8 px
        // is stored as 16.
        edgeMargin = (int) root.getResources().getDimension(com.peltebex.app.R.dimen.dp_16);
        itemMargin = (int) root.getResources().getDimension(com.peltebex.app.R.dimen.dp_12);
        return new PlanScheduleDetailCateViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final PlanScheduleDetailCateViewHolder holder, @NonNull final PlanScheduleDetailCateItem item) {
        // The container's existing LayoutParams are changed in place. The cast requires the
        // container's parent to be a LinearLayout, or a ClassCastException is thrown.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) PlanScheduleDetailCateViewHolder.getContainer(holder).getLayoutParams();
        if (holder.getAdapterPosition()==0){
            // Both margins are written in both branches, so a recycled holder moving away from
            // position 0 loses its edge margin. For example, position 0 gets left edgeMargin and
            // right itemMargin, and position 3 gets left 0 and right itemMargin.
            params.leftMargin = edgeMargin;
            params.rightMargin = itemMargin;
        }else {
            params.leftMargin = 0;
            params.rightMargin = itemMargin;
        }

        // Both views get the title, so switching the selection state only needs a visibility
        // change.
        PlanScheduleDetailCateViewHolder.getBgSelected(holder).setText(item.title);
        PlanScheduleDetailCateViewHolder.getBg(holder).setText(item.title);

        //看是否选中，显示不同背景
        if (item.is_selected){
            // Exactly one of the two views is visible, so the chip never shows both styles at
            // once.
            PlanScheduleDetailCateViewHolder.getBgSelected(holder).setVisibility(View.VISIBLE);
            PlanScheduleDetailCateViewHolder.getBg(holder).setVisibility(View.GONE);
        }else {
            PlanScheduleDetailCateViewHolder.getBgSelected(holder).setVisibility(View.GONE);
            PlanScheduleDetailCateViewHolder.getBg(holder).setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener!=null){
                    listener.onResult(item);
                }
            }
        });
    }

    /**
     * Holds the margin container and the two styled text views of one chip.
     */
    public static class PlanScheduleDetailCateViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;
        public TextView bgSelected;
        public TextView bg;

        public PlanScheduleDetailCateViewHolder(View root) {
            super(root);
            container = root.findViewById(R.id.fl_item);
            bgSelected = root.findViewById(R.id.tv_bg_s);
            bg = root.findViewById(R.id.tv_bg);
        }

        public static FrameLayout getContainer(PlanScheduleDetailCateViewHolder holder) {
            return holder.container;
        }

        public static TextView getBg(PlanScheduleDetailCateViewHolder holder) {
            return holder.bg;
        }

        public static TextView getBgSelected(PlanScheduleDetailCateViewHolder holder) {
            return holder.bgSelected;
        }
    }
}
