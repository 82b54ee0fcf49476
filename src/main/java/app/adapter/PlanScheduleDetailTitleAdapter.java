/*
 * Binds a detail section: an optional title with divider lines, above a nested list of
 * PlanScheduleDetailItem rows drawn by PlanScheduleDetailAdapter. The listener given to the
 * constructor is passed to each holder's nested row binder, so taps on input rows in any section
 * reach one owner. A holder builds its nested adapter and Items the first time it binds a
 * non-empty list, and reuses them after that. An empty list only clears an adapter that already
 * exists. The first section shows a top line and later sections show a middle divider, unless the
 * title is empty, which hides both.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailItem;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailTitleItem;

import me.drakeet.multitype.Items;

import multitype.ItemActionListener;
import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class PlanScheduleDetailTitleAdapter extends ItemViewBinder<PlanScheduleDetailTitleItem, PlanScheduleDetailTitleAdapter.PlanScheduleDetailTitleViewHolder> {
    /**
     * Passed to every nested PlanScheduleDetailAdapter this binder creates. Replacing it later
     * does not reach holders that were already set up.
     */
    public ItemActionListener<PlanScheduleDetailItem> listener;

    public PlanScheduleDetailTitleAdapter(ItemActionListener<PlanScheduleDetailItem> actionListener){
        listener = actionListener;
    }

    @Override
    public @NonNull
    PlanScheduleDetailTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_plan_schedule_detail_title, parent, false);
        return new PlanScheduleDetailTitleViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanScheduleDetailTitleViewHolder holder, @NonNull PlanScheduleDetailTitleItem item) {
        // Position 0 uses the top line, and later positions use the divider between sections. Both
        // may be overridden by the title check at the end.
        if (holder.getAdapterPosition()==0){
            PlanScheduleDetailTitleViewHolder.getLineTop(holder).setVisibility(View.VISIBLE);//顶部
            PlanScheduleDetailTitleViewHolder.getLine(holder).setVisibility(View.GONE);//中间
        }else {
            PlanScheduleDetailTitleViewHolder.getLineTop(holder).setVisibility(View.GONE);//顶部
            PlanScheduleDetailTitleViewHolder.getLine(holder).setVisibility(View.VISIBLE);//中间
        }

        //设置列表数据
        if (!CollectionUtils.isEmpty(item.list)) {
            // Setup is skipped while item.list is empty, so a holder may have no adapter. The
            // else-if below checks for that before clearing.
            if (PlanScheduleDetailTitleViewHolder.getAdapter(holder) == null) {
                PlanScheduleDetailTitleViewHolder.setAdapter(holder, new MultiTypeAdapter());
                PlanScheduleDetailTitleViewHolder.setItems(holder, new Items());
                // Each holder gets its own PlanScheduleDetailAdapter instance, and all of them
                // share the constructor's listener.
                PlanScheduleDetailTitleViewHolder.getAdapter(holder).register(PlanScheduleDetailItem.class, new PlanScheduleDetailAdapter().setActionListener(listener));
                PlanScheduleDetailTitleViewHolder.getAdapter(holder).setItems(PlanScheduleDetailTitleViewHolder.getItems(holder));
                PlanScheduleDetailTitleViewHolder.getList(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
                PlanScheduleDetailTitleViewHolder.getList(holder).setAdapter(PlanScheduleDetailTitleViewHolder.getAdapter(holder));
            }

            // The list is cleared, refilled and fully refreshed. The adapter holds this same Items
            // instance, so it sees the new rows.
            PlanScheduleDetailTitleViewHolder.getItems(holder).clear();
            PlanScheduleDetailTitleViewHolder.getItems(holder).addAll(item.list);
            PlanScheduleDetailTitleViewHolder.getAdapter(holder).notifyDataSetChanged();
        } else if (PlanScheduleDetailTitleViewHolder.getAdapter(holder) != null) {
            // A holder recycled from a section that had rows is emptied here, so the previous
            // section's rows do not show under this title.
            PlanScheduleDetailTitleViewHolder.getItems(holder).clear();
            PlanScheduleDetailTitleViewHolder.getAdapter(holder).notifyDataSetChanged();
        }

        //显示标题，没有则隐藏
        if (TextUtils.isEmpty(item.title)){
            PlanScheduleDetailTitleViewHolder.getTitle(holder).setVisibility(View.GONE);
            // This runs after the position check, so an empty title hides both lines whatever the
            // position is.
            PlanScheduleDetailTitleViewHolder.getLineTop(holder).setVisibility(View.GONE);//顶部
            PlanScheduleDetailTitleViewHolder.getLine(holder).setVisibility(View.GONE);//中间
        }else {
            PlanScheduleDetailTitleViewHolder.getTitle(holder).setVisibility(View.VISIBLE);
            PlanScheduleDetailTitleViewHolder.getTitle(holder).setText(item.title);
        }
    }

    /**
     * Holds the section's lines, title and nested list, plus the adapter and Items created on the
     * first bind with rows.
     */
    public static class PlanScheduleDetailTitleViewHolder extends RecyclerView.ViewHolder {
        public View lineTop;//顶部
        public View line;//中间分割线
        public TextView title;
        public RecyclerView list;
        public MultiTypeAdapter adapter;//列表数据适配器
        public Items items;

        public static MultiTypeAdapter getAdapter(PlanScheduleDetailTitleViewHolder holder) {
            return holder.adapter;
        }

        public static Items getItems(PlanScheduleDetailTitleViewHolder holder) {
            return holder.items;
        }


        public static RecyclerView getList(PlanScheduleDetailTitleViewHolder holder) {
            return holder.list;
        }

        public static TextView getTitle(PlanScheduleDetailTitleViewHolder holder) {
            return holder.title;
        }

        public static View getLine(PlanScheduleDetailTitleViewHolder holder) {
            return holder.line;
        }

        public static View getLineTop(PlanScheduleDetailTitleViewHolder holder) {
            return holder.lineTop;
        }

        public static void setAdapter(PlanScheduleDetailTitleViewHolder holder, MultiTypeAdapter adapter) {
            holder.adapter = adapter;
        }

        public static void setItems(PlanScheduleDetailTitleViewHolder holder, Items items) {
            holder.items = items;
        }

        /**
         * adapter and items stay null until a bind with a non-empty list.
         */
        public PlanScheduleDetailTitleViewHolder(View root) {
            super(root);
            lineTop = root.findViewById(R.id.view_line_top);
            line = root.findViewById(R.id.view_line);
            title = root.findViewById(R.id.tv_title);
            list = root.findViewById(R.id.rv_list);
        }
    }
}
