/*
 * Lists ClockInChooseOrderItem entries in a RecyclerView and hands the one the user taps to an
 * OrderChooseListener. initView finds the list and the cancel view. initData wires cancel to
 * dismiss and builds a MultiTypeAdapter with ClockInChooseOrderAdapter registered for the item
 * type. It then fills the item list from orders and refreshes the view.
 */
package com.peltebex.halozhuge.clockin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clockin.ClockInChooseOrderAdapter;

import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.ClockInChooseOrderItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

import java.util.List;

import ui.click.DebouncedClickListener;

public class ClockInChooseOrderDialog extends HLBaseCustomDialog {


    /**
     * orders must be non-null. initData() passes it to addAll, which throws on a null list.
     */
    public ClockInChooseOrderDialog(Context context, List<ClockInChooseOrderItem> orders, OrderChooseListener listener) {
        super(context);
        this.orders = orders;
        this.listener = listener;
    }

    @Override
    public void initView(View layout) {
        // initData() uses both views, so initView() must have run first.
        recyclerView = layout.findViewById(R.id.rv_main);
        cancelView = layout.findViewById(R.id.tv_cancel);
    }

    @Override
    public void initData() {
        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });

        // A fresh adapter and item list are built each time initData() runs.
        adapter = new MultiTypeAdapter();    //数据适配器
        items = new Items();
        MultiTypeAdapterBuilder.create(recyclerView, adapter, items)
                .setLayoutManager(new HLLinearLayoutManager(context))
                .register(ClockInChooseOrderItem.class, new ClockInChooseOrderAdapter()
                        .setActionListener(new ItemActionListener<ClockInChooseOrderItem>() {
                            @Override
                            public void onAction(ClockInChooseOrderItem item, String... value) {
                                // Tapping an item does not dismiss the dialog. The listener
                                // receives the dialog so it can dismiss it, and with a null
                                // listener taps do nothing.
                                if (null != listener) {
                                    listener.onOrderChosen(item, ClockInChooseOrderDialog.this);
                                }
                            }
                        })
                ).attach();
        // Clearing before addAll leaves exactly the given orders in the list, even though items
        // was just created.
        items.clear();
        items.addAll(orders);
        //刷新视图
        adapter.notifyDataSetChanged();
    }


    /**
     * Called with the tapped item and this dialog; dismissing is left to the implementer.
     */
    public interface OrderChooseListener {
        void onOrderChosen(ClockInChooseOrderItem item, HLBaseCustomDialog dialog);
    }

    private RecyclerView recyclerView;
    private TextView cancelView;

    /**
     * orders is held by reference, so changes made to that list before initData runs appear in the
     * dialog.
     */
    private List<ClockInChooseOrderItem> orders;

    private MultiTypeAdapter adapter;
    private Items items;

    private OrderChooseListener listener;


    @Override
    public int getLayoutId() {
        return R.layout.dialog_clockin_choose_order;
    }
}
