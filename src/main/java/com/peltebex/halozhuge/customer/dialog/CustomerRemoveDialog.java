/*
 * Bottom-sheet dialog that lets the user pick exactly one CustomerRemoveItem from a two-column
 * grid and confirm it. initData wires the close button and registers CustomerRemoveAdapter with a
 * tap callback. It then fills the adapter's Items from removeItems. The tap callback rewrites
 * is_selected across the whole list and sets hasSelection, and the submit button reads those flags
 * back to find the chosen item. The dialog never dismisses itself on confirm; it passes itself to
 * OnConfirmListener so the listener can do it. show is the usual entry point and applies the
 * slide-up animation, bottom gravity, full width and dimming.
 */
package com.peltebex.halozhuge.customer.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.CustomerRemoveItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

import app.customer.adapter.CustomerRemoveAdapter;

public class CustomerRemoveDialog extends HLBaseCustomDialog {

    public RecyclerView recyclerView;
    public TextView submitView;
    public ImageView closeButton;

    public List<CustomerRemoveItem> removeItems;
    public OnConfirmListener listener;

    public MultiTypeAdapter adapter;
    public Items items;
    /**
     * Only a tap sets this, so flags that are already true in the passed list do not enable submit
     * until the user taps an item.
     */
    public boolean hasSelection = false;

    public CustomerRemoveDialog(Context context, List<CustomerRemoveItem> removeItems, OnConfirmListener listener) {
        super(context);
        this.removeItems = removeItems;
        this.listener = listener;
    }

    /**
     * Back press or an outside touch cancels the dialog; height wraps content unless initData
     * fixes the list height.
     */
    public static void show(Context context, List<CustomerRemoveItem> removeItems, OnConfirmListener listener) {
        new CustomerRemoveDialog(context, removeItems, listener)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setBackCancelable(true)
                .setOutsideCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setDimEnabled(true)
                .showDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_customer_remove;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_main);
        submitView = view.findViewById(R.id.tv_submit);
        closeButton = view.findViewById(R.id.iv_close);
    }

    @Override
    public void initData() {
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
        adapter = new MultiTypeAdapter();
        items = new Items();
        adapter.register(CustomerRemoveItem.class, new CustomerRemoveAdapter().setClickListener(new Callback<CustomerRemoveItem>() {
            @Override
            public void onResult(CustomerRemoveItem item) {
                // Every flag is cleared first so that at most one item stays selected. items holds
                // the same objects, so changing removeItems is what the grid shows after the
                // notify.
                for (CustomerRemoveItem removeItem : removeItems) {
                    removeItem.is_selected = false;
                }
                item.is_selected = true;
                adapter.notifyDataSetChanged();
                hasSelection = true;
                // Switches submit to the active background; nothing here switches it back, since a
                // tap always leaves one item selected.
                submitView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            }
        }));
        recyclerView.setLayoutManager(new HLGridLayoutManager(context, 2));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        items.clear();
        items.addAll(removeItems);
        // With 11 or more items (six or more grid rows), the list gets the fixed dp_270 height so
        // it scrolls inside the sheet; up to 10 items keep the layout's height.
        if (removeItems.size() > 10) {
            recyclerView.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dp_270);
        }
        adapter.notifyDataSetChanged();
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (hasSelection) {
                    // Stops at the first selected item; with a null listener the press does
                    // nothing.
                    for (CustomerRemoveItem removeItem : removeItems) {
                        if (removeItem.is_selected) {
                            if (listener != null) {
                                listener.onConfirm(removeItem, CustomerRemoveDialog.this);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm(CustomerRemoveItem removeItem, CustomerRemoveDialog dialog);
    }
}
