/*
 * Binds one FilterTypeItem group as two nested horizontal lists. The second-level row is built
 * from item.list, and the third-level row is filled from the children of whichever second-level
 * entry is clicked. Each bind creates fresh MultiTypeAdapters wired to SecondFilterAdapter and
 * ThirdFilterAdapter, whose click callbacks come back here to change is_selected flags and
 * refresh. The third row's data is held twice, in holder.childItems and in the local childItems
 * list, and the second-row handler refills both together. After a second-row click the outer
 * FirstSelectListener receives the whole group item, not the clicked entry.
 */
package app.filter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeItem;

import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 第一级筛选项的Adapter
 */
public class FirstFilterAdapter extends ItemViewBinder<FilterTypeItem, FirstFilterAdapter.FirstFilterViewHolder> {

    /**
     * Receives the group item after each second-row click; when null, clicks only update selection
     * and redraw.
     */
    public FirstSelectListener listener;

    public interface FirstSelectListener {
        void onSelected(FilterTypeItem item);
    }

    @NonNull
    @Override
    public FirstFilterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_filter_first, parent, false);
        return new FirstFilterViewHolder(view);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull FirstFilterViewHolder holder, @NonNull final FilterTypeItem item) {
        // A null or empty list is replaced with an empty ArrayList so the second row and the click
        // handlers can iterate it. Otherwise every entry with children gets its first child marked
        // selected, on every bind, so that child starts highlighted once its row is shown.
        if(CollectionUtils.isEmpty(item.list)) {
            item.list = new ArrayList<>();
        } else {
            for (int j = 0; j < item.list.size(); j++) {
                if (!CollectionUtils.isEmpty(item.list.get(j).children)) {
                    item.list.get(j).children.get(0).is_selected = true;
                }
            }
        }

        // 第三排长条滑动条
        MultiTypeAdapter childAdapter = new MultiTypeAdapter();
        // Starts empty; filled from the picked entry's children at the same time as holder.childItems.
        Items childItems = new Items();
        // Third-row clicks: an entry whose name contains 全部 clears every flag and then selects the
        // entries with an empty field. Any other entry deselects a leading 全部 entry and adds
        // itself, so several can be selected. Example: [全部*, A, B], click A then B gives [全部, A*,
        // B*].
        childAdapter.register(FilterTypeItem.class, new ThirdFilterAdapter().setListener(new ThirdFilterAdapter.ThirdSelectListener() {
            @Override
            public void onSelected(FilterTypeItem childItem) {
                if (childItem.name.contains("全部")) {
                    for (int i = 0; i < holder.childItems.size(); i++) {
                        holder.childItems.get(i).is_selected = false;
                        if (TextUtils.isEmpty(holder.childItems.get(i).field)) {
                            holder.childItems.get(i).is_selected = true;
                        }
                    }
                } else {
                    if (holder.childItems.get(0).name.contains("全部")) {
                        holder.childItems.get(0).is_selected = false;
                    }
                    childItem.is_selected = true;
                }
                // Flags are changed in place on the shared objects, so the whole third row is
                // redrawn.
                childAdapter.notifyDataSetChanged();
            }
        }));
        // Attached while still empty; its content arrives only through the second-row click
        // handler below.
        childAdapter.setItems(childItems);
        FirstFilterViewHolder.getThirdRecycler(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
        FirstFilterViewHolder.getThirdRecycler(holder).setAdapter(childAdapter);
        childAdapter.notifyDataSetChanged();

        // 第二排长条滑动条
        MultiTypeAdapter contentAdapter = new MultiTypeAdapter();
        Items contentItems = new Items();
        // Holds the same objects as item.list, so flags set on item.list entries in the handler
        // show in this row.
        contentItems.addAll(item.list);
        // Second-row clicks follow the same 全部 rule as the third row, but the 全部 branch reselects
        // by name rather than by empty field. Example: [全部*, A, B], click B gives [全部, A, B*];
        // clicking 全部 then gives [全部*, A, B].
        contentAdapter.register(FilterTypeItem.class, new SecondFilterAdapter().setListener(new SecondFilterAdapter.SecondSelectListener() {
            @Override
            public void onSelected(FilterTypeItem childItem) {
                if (childItem.name.contains("全部")) {
                    for (int i = 0; i < item.list.size(); i++) {
                        item.list.get(i).is_selected = false;
                        if (item.list.get(i).name.contains("全部")) {
                            item.list.get(i).is_selected = true;
                        }
                    }
                } else {
                    if (item.list.get(0).name.contains("全部")) {
                        item.list.get(0).is_selected = false;
                    }
                    childItem.is_selected = true;
                }

                // Refills the third row from the clicked entry's children; holder.childItems and
                // childItems are kept equal.
                if (!CollectionUtils.isEmpty(childItem.children)) {
                    // An entry with children shows the third row and replaces its contents with
                    // those children. Without children the row is hidden, and its old contents
                    // stay in both lists.
                    FirstFilterViewHolder.getThirdContainer(holder).setVisibility(View.VISIBLE);
                    holder.childItems.clear();
                    holder.childItems.addAll(childItem.children);
                    childItems.clear();
                    childItems.addAll(holder.childItems);
                    childAdapter.notifyDataSetChanged();
                } else {
                    FirstFilterViewHolder.getThirdContainer(holder).setVisibility(View.GONE);
                }
                // Redraws the second row so typeface and background follow the new flags before
                // the outer listener runs.
                contentAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelected(item);
                }
            }
        }));
        contentAdapter.setItems(contentItems);
        FirstFilterViewHolder.getFirstRecycler(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
        FirstFilterViewHolder.getFirstRecycler(holder).setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();
    }

    public static class FirstFilterViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout firstContainer;
        public RecyclerView firstRecycler;
        public FrameLayout thirdContainer;
        public RecyclerView thirdRecycler;
        /**
         * Current third-row entries, read by the third-row click handler; starts empty for each
         * new holder.
         */
        public List<FilterTypeItem> childItems = new ArrayList<>();

        public FirstFilterViewHolder(View itemView) {
            super(itemView);
            firstContainer = (FrameLayout) itemView.findViewById(R.id.fl_filter);
            firstRecycler = (RecyclerView) itemView.findViewById(R.id.rv_filter);
            thirdContainer = (FrameLayout) itemView.findViewById(R.id.fl_filter_third);
            thirdRecycler = (RecyclerView) itemView.findViewById(R.id.rv_filter_third);
        }

        public static FrameLayout getThirdContainer(FirstFilterViewHolder firstFilterViewHolder) {

            return firstFilterViewHolder.thirdContainer;
        }

        public static RecyclerView getFirstRecycler(FirstFilterViewHolder firstFilterViewHolder) {

            return firstFilterViewHolder.firstRecycler;
        }

        public static RecyclerView getThirdRecycler(FirstFilterViewHolder firstFilterViewHolder) {
            return firstFilterViewHolder.thirdRecycler;
        }
    }

    public static FirstSelectListener getListener(FirstFilterAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Returns this so the binder can be configured and registered in one expression.
     */
    public FirstFilterAdapter setListener(FirstSelectListener listener) {
        this.listener = listener;
        return this;
    }
}
