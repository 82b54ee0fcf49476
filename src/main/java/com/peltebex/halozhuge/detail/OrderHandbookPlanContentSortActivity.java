/*
 * Lets the user reorder the content items of a handbook by long-press drag and returns the new
 * order. start passes a CreateHandbookData, whose content list onCreateContent keeps. loadData
 * shows those items and attaches the ItemTouchHelper, and its callback swaps entries in the
 * inherited items list while a row is dragged. The "完成" button posts a PlanContentList with the
 * items in their current order, including any "selected" flags toggled by taps, then closes.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.HandbookPlanContentAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bean.PlanContentList;
import app.config4.ActivityNavigator;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.CreateHandbookData;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItem;
import me.drakeet.multitype.MultiTypeAdapter;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class OrderHandbookPlanContentSortActivity extends HaloBaseRecyclerActivity {
    /**
     * The items to sort, taken from the passed CreateHandbookData. The extra must be present, or
     * onCreateContent throws NullPointerException when it reads content.
     */
    public List<OrderHandbookPlanContentItem> contentItems;
    /**
     * Created when the field is initialised but only attached to the list in loadData, so dragging
     * starts working from then on.
     */
    public ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        /**
         * 是否处理滑动事件 以及拖拽和滑动的方向 如果是列表类型的RecyclerView的只存在UP和DOWN，如果是网格类RecyclerView则还应该多有LEFT和RIGHT
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Grid layouts allow drags in four directions, and linear layouts allow only up and
            // down. Any other manager gets 0, which turns dragging off. Swipe flags are always 0,
            // so onSwiped never has work to do.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlag = 0;
                return makeMovementFlags(dragFlag, swipeFlag);
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlag = 0;
                return makeMovementFlags(dragFlag, swipeFlag);
            }
            return 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Moves the item by swapping neighbours one step at a time. For example, from 1 to 3
            // on [a,b,c,d], swap(1,2) then swap(2,3) gives [a,c,d,b], the same as removing b and
            // inserting it at 3.
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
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
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Runs only when a drag starts, not when the state returns to idle. It highlights the
            // row and vibrates for 70 ms.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(OrderHandbookPlanContentSortActivity.this, R.color.f4f5f7));
                //获取系统震动服务
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //震动70毫秒
                vib.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // After the drop, the highlight is cleared and the whole list is rebound so every row
            // shows its final position.
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            adapter.notifyDataSetChanged();
        }
    });

    public static void start(Context context, CreateHandbookData auditData) {
        Intent intent = new Intent(context, OrderHandbookPlanContentSortActivity.class);
        intent.putExtra("createHandbookData", auditData);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
        //手册中获取数据
        contentItems = ((CreateHandbookData) getIntent().getSerializableExtra("createHandbookData")).content;
    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        HandbookPlanContentAdapter contentAdapter = new HandbookPlanContentAdapter();
        contentAdapter.setActionListener((OrderHandbookPlanContentItem item, String... params) -> {
            // A tap flips the item's "selected" flag. The reorder leaves it unchanged, and it is
            // returned along with the order.
            item.selected = "1".equals(item.selected) ? "0" : "1";
            notifyAdapter();
        });
        adapter.register(OrderHandbookPlanContentItem.class, contentAdapter);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // Clears the list before appending, so calling loadData again does not show the items
        // twice.
        resetItems();
        appendItems(contentItems);
        //挂载
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        setCenterTitle("编辑排序");

        topBarRightTitle.setText("完成");
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Copies the items in their displayed order, which reflects every drag made so
                // far.
                List<OrderHandbookPlanContentItem> goback = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    goback.add((OrderHandbookPlanContentItem) items.get(i));
                }
                EventBusHelper.getInstance().post(new PlanContentList(goback));
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {

    }
}
