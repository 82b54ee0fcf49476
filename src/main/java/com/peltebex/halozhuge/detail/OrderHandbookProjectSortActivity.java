/*
 * Shows a list of handbook plan items and lets the user reorder them by dragging. The list arrives
 * serialized in the "list" extra in setLayout. loadData copies it into the base class's items and
 * then attaches the drag helper to the recycler. Dragging rearranges items in place and highlights
 * the row being moved. Tapping Save posts the new order as a PlanContentV2List on the default
 * EventBus and closes the screen.
 */
package com.peltebex.halozhuge.detail;

import me.drakeet.multitype.MultiTypeAdapter;

import app.adapter.OrderHandbookProjectSortAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItemV2;

import app.bean.PlanContentV2List;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ui.click.DebouncedClickListener;

import app.config4.ActivityNavigator;

/**
 *  手册排序
 */
public class OrderHandbookProjectSortActivity extends HaloBaseRecyclerActivity {


    /**
     * Holds the list exactly as it came from the intent; dragging reorders the base class's items,
     * not this field, so Save must read from items.
     */
    public List<OrderHandbookPlanContentItemV2> sortItems;

    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        setCenterTitle(ResourceUtil.getStringValue(R.string.Item_sorting));

        topBarRightTitle.setText(R.string.Save);
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a0C8EFF));
        topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);

        // The debounced listener keeps a quick double tap from posting the reordered list twice.
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Copies items into a typed list in their current on-screen order, which already
                // includes every drag made so far.
                List<OrderHandbookPlanContentItemV2> list=new ArrayList<>();
                for (int i=0;i<items.size();i++){
                    list.add((OrderHandbookPlanContentItemV2) items.get(i));
                }
                // The result goes back through the event bus rather than an activity result, so
                // any subscriber to PlanContentV2List receives the new order.
                org.greenrobot.eventbus.EventBus.getDefault().post(new PlanContentV2List(list));
                finish();
            }
        });
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The row adapter receives the helper because long-press dragging is turned off; the rows
        // have to start drags themselves.
        adapter.register(OrderHandbookPlanContentItemV2.class, new OrderHandbookProjectSortAdapter(itemTouchHelper));
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_handbook_project_sort);
        // This is an unchecked cast of the serialized extra, so callers must pass a list of
        // OrderHandbookPlanContentItemV2 through start.
        sortItems = (List<OrderHandbookPlanContentItemV2>) getIntent().getSerializableExtra("list");

    }

    @Override
    public void loadData() {
        super.loadData();
        resetItems();
        appendItems(sortItems);
        // The helper is attached only after the items are appended, so drags always work on a
        // filled list.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }


    /**
     * This is a field initializer, so the helper already exists when onAdapterReady hands it to
     * the row adapter.
     */
    public ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags;
            // GridLayoutManager extends LinearLayoutManager, so the grid check must come first;
            // otherwise a grid would get only vertical dragging.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = 0;
            }
            // A swipe flag of zero disables swipe-to-dismiss, which is why onSwiped is empty.
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
            final int fromPosition = srcViewHolder.getAdapterPosition();
            final int toPosition = targetViewHolder.getAdapterPosition();

            // Adjacent swaps shift the dragged item along the list. For example, a move from 1 to
            // 3 swaps (1,2) and then (2,3), so the item lands at 3 and the old 2 and 3 move up to
            // 1 and 2. A single swap(1,3) would exchange the two ends instead.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }

            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }


        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any state other than idle means a row has just been picked up, so it is tinted and
            // the phone vibrates for 70 ms as feedback.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(OrderHandbookProjectSortActivity.this, R.color.f4f5f7));
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // A color of 0 is fully transparent, which clears the tint set in onSelectedChanged
            // once the drag ends.
            viewHolder.itemView.setBackgroundColor(0);
            adapter.notifyDataSetChanged();
        }
    });

    public static void start(Context context, List<OrderHandbookPlanContentItemV2> list) {
        Intent intent = new Intent(context, OrderHandbookProjectSortActivity.class);
        // The cast needs a list that is Serializable at runtime, such as an ArrayList; any other
        // list type makes it throw.
        intent.putExtra("list", (Serializable) list);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

}
