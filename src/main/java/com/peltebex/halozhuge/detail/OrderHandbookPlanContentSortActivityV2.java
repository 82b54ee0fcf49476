/*
 * Lets the user reorder, delete and add flow-content entries for a plan, then sends the edited
 * list back. The list handed in through open is shown in a drag-enabled RecyclerView. Long-press
 * drags reorder it, and left swipes and the per-item delete dialog remove entries. EventBus events
 * from other screens append or rename entries. Saving copies the current items into a
 * PlanContentList tagged with sortTag, posts it and closes the screen; the excluded list is only
 * carried through to the add screen.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.OrderHandbookPlanContentAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ResourceUtil;

import app.callback.DialogButtonListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItem;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.OrderHandbookPlanContentExEvent;

import app.util2.CollectionUtils;

import app.bean.NameCountPair;
import app.bean.PlanContentList;

import app.config4.ActivityNavigator;

import multitype.ItemActionListener;

import me.drakeet.multitype.MultiTypeAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 对流程内容进行排序
 */
public class OrderHandbookPlanContentSortActivityV2 extends HaloBaseRecyclerActivity {

    /**
     * Initial entries from the intent; after loadData the live, edited order is held in the base
     * class's items, not here.
     */
    public List<OrderHandbookPlanContentItem> planItems;
    public TextView addButton;
    /**
     * Entries passed unchanged to the add screen, read from the "exlist" extra.
     */
    public List<String> excludedItems;
    /**
     * Echoed back in the saved PlanContentList so the receiver can tell which list the result
     * belongs to.
     */
    public String sortTag;

    /**
     * Both lists are cast to Serializable for putExtra, so the caller must pass serializable list
     * implementations or the cast throws ClassCastException. The extra keys must match those read
     * in initContentView.
     */
    public static void open(Context context, List<OrderHandbookPlanContentItem> planItems, String sortTag, List<String> excludedItems) {
        Intent intent = new Intent(context, OrderHandbookPlanContentSortActivityV2.class);
        intent.putExtra("list", (Serializable) planItems);
        intent.putExtra("sortTag", sortTag);
        intent.putExtra("exlist", (Serializable) excludedItems);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_handbook_plancontent_sort_v2);
        // The casts are unchecked, so a wrong element type only fails later, when an element is
        // read as OrderHandbookPlanContentItem.
        planItems = (List<OrderHandbookPlanContentItem>) getIntent().getSerializableExtra("list");
        this.excludedItems = (List<String>) getIntent().getSerializableExtra("exlist");
        this.sortTag = getIntent().getStringExtra("sortTag");
    }


    @Override
    public void loadData() {
        super.loadData();
        // Clearing first keeps a repeated loadData from duplicating the intent entries.
        resetItems();
        appendItems(planItems);
        // The drag helper is attached here, once the base class has set up recyclerView.
        dragHelper.attachToRecyclerView(recyclerView);
        notifyAdapter();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        addButton = (TextView) findViewById(R.id.tv_add);
        addButton.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        // Opens the add screen; its picks come back as
                        // OrderHandbookPlanContentExEvent and are appended by the onEvent at the
                        // end of this class.
                        OrderHandbookPlanContentExActivity.startWithList(OrderHandbookPlanContentSortActivityV2.this, excludedItems);
                    }
                }
        );
        // Paging and pull-to-refresh are off because the whole list is held locally.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        setCenterTitle(ResourceUtil.getStringValue(R.string.Process_content));
        topBarRightTitle.setText(ResourceUtil.getStringValue(R.string.Save));
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a0C8EFF));
        topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Each entry is cast back to OrderHandbookPlanContentItem, so every item in the
                // list must be of that type or the save click throws ClassCastException.
                List<OrderHandbookPlanContentItem> mPlanItems = new ArrayList<>();

                for (int i = 0; i < items.size(); i++) {
                    mPlanItems.add((OrderHandbookPlanContentItem) items.get(i));
                }
                // A new list is posted, so the receiver gets the order as it stood at the moment
                // of saving.
                EventBusHelper.getDefault().post(new PlanContentList(mPlanItems, sortTag));

                OrderHandbookPlanContentSortActivityV2.this.finish();
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Any action reported by the item adapter is treated as a delete request and must be
        // confirmed in a dialog before the entry is removed.
        adapter.register(OrderHandbookPlanContentItem.class, new OrderHandbookPlanContentAdapter().setActionListener(new ItemActionListener<OrderHandbookPlanContentItem>() {
            @Override
            public void onAction(OrderHandbookPlanContentItem item, String... args) {
                DetailDialogFactory.createCommonTextDialogWithFourTexts(OrderHandbookPlanContentSortActivityV2.this, ResourceUtil.getStringValue(R.string.Tips), ResourceUtil.getStringValue(R.string.Are_you_sure_to_delete_this_entry), ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.Delete), new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        dialog.dismiss();
                        removeItem(item);
                        notifyAdapter();
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();

            }
        }));
    }

    /**
     * Handles an add or rename from another screen. A count of -1 appends a new entry with the
     * title and value "1"; any other count is an index whose entry's value becomes the title. For
     * example, count 2 with five items renames the third, while count 7 with five items is ignored
     * by the size check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NameCountPair pairData) {
        if (pairData.count == -1) {
            appendItem(new OrderHandbookPlanContentItem(pairData.title, "1"));
            notifyAdapter();
        } else {
            if (pairData.count < items.size()) {
                ((OrderHandbookPlanContentItem) items.get(pairData.count)).value = pairData.title;
                notifyAdapter();
            }
        }
    }

    /**
     * Drives long-press reordering and left-swipe deletion; it works directly on the base class's
     * items so the saved order matches what is shown.
     */
    public ItemTouchHelper dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            //是否允许长按拖动
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView rcv, RecyclerView.ViewHolder vh) {

            int dragFlags = 0;
            // GridLayoutManager is tested first because it extends LinearLayoutManager. A grid
            // allows dragging in all four directions, a plain list only up and down, and any other
            // manager gets no drag.
            if (rcv.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (rcv.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            //侧滑方向
            int swipeFlags = ItemTouchHelper.LEFT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView rcv, RecyclerView.ViewHolder
                vh, RecyclerView.ViewHolder target) {
            //确定拖动交换的位置
            int fromPos = vh.getAdapterPosition();
            int toPos = target.getAdapterPosition();
            // Moves the dragged entry by swapping it step by step with its neighbour, which keeps
            // the other entries in order. Dragging from 1 to 3 swaps (1,2) then (2,3): the entry
            // ends at 3, and the old entries at 2 and 3 shift to 1 and 2.
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            // Only the move is announced here; a full refresh follows in clearView.
            adapter.notifyItemMoved(fromPos, toPos);
            return true;
        }


        @Override
        public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
            //swipe删除该项目
            removeItemAt(vh.getAdapterPosition());
            // Swiping left deletes at once, without the confirm dialog used by the item action.
            notifyAdapter();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {//改变选中Drag项背景颜色
            // Any active state, drag or swipe, highlights the row and vibrates for 70 ms;
            // restoring the look is left to clearView.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(OrderHandbookPlanContentSortActivityV2.this, R.color.f4f5f7));
                //获取系统震动服务//震动70毫秒
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }


        @Override
        public void clearView(RecyclerView rcv, RecyclerView.ViewHolder vh) {//移动完成clear 恢复原背景色
            super.clearView(rcv, vh);
            // Colour 0 is fully transparent, which drops the highlight.
            vh.itemView.setBackgroundColor(0);
            // The full refresh is posted so it runs after the touch helper has finished its own
            // cleanup, not inside this callback.
            rcv.post(new Runnable() {
                @Override
                public void run() {
                    notifyAdapter();
                }
            });
        }
    });


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderHandbookPlanContentExEvent event) {
        // An empty or null list from the add screen leaves the entries untouched.
        if (!CollectionUtils.isEmpty(event.list)) {
            appendItems(event.list);
            notifyAdapter();
        }
    }
}
