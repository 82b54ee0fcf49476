/*
 * Renders one group of filter choices as a nested three-column grid inside the outer pop-up list.
 * Each bind builds a fresh adapter over the group's own item objects. A tap on any item sets
 * is_checked across the whole group so that only that item stays checked, and is_selected is left
 * alone.
 */
package com.peltebex.halozhuge.homepage.helper;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import library.util.Callback;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 筛选弹窗里的一组选项：三列排开，点一项即在本组内单选（只改待定的 is_checked，确定后才生效）。
 */
public class PopChooseTypeNormalBinder extends ItemViewBinder<PopChooseTypeNormalItem, PopChooseTypeNormalBinder.GroupViewHolder> {

    private static final int SPAN_COUNT = 3;

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Three columns, so a group of seven choices lays out as rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), SPAN_COUNT));
        // Nested scrolling is off so the grid takes its full height and the outer list does the
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        return new GroupViewHolder(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupViewHolder holder, @NonNull final PopChooseTypeNormalItem group) {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(PopChooseNormalItem.class, new PopChooseNormalAdapter().setListener(new Callback<PopChooseNormalItem>() {
            @Override
            public void onResult(PopChooseNormalItem object) {
                // Compares by identity, so of two items with equal title and value only the tapped
                // object ends up checked.
                for (PopChooseNormalItem data : group.list) {
                    data.is_checked = data == object;
                }
                adapter.notifyDataSetChanged();
            }
        }));
        Items items = new Items();
        // A null list binds an empty grid. The items are the group's own objects, so the flags set
        // in the tap handler change the group's data.
        if (group.list != null) {
            items.addAll(group.list);
        }
        adapter.setItems(items);
        holder.recyclerView.setAdapter(adapter);
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public GroupViewHolder(RecyclerView recyclerView) {
            super(recyclerView);
            this.recyclerView = recyclerView;
        }
    }
}
