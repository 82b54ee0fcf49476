/*
 * Shows a bottom sheet with a three-column grid of CustomerListItem entries, keeps at most one of
 * them selected, and hands that item to an ItemChooseCallback on submit. The selection is the
 * is_selected flag on each item in the caller's list. The click listener rewrites these flags,
 * updateSubmitState derives hasSelection from them, and the submit handler reads them back.
 */
package com.peltebex.halozhuge.customer.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.CustomerListItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.customer.adapter.CustomerListAdapter;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

import ui.click.DebouncedClickListener;

public class CustomerListChooseDialogV2 extends HLBaseCustomDialog {
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public Items items;
    public TextView submitButton;
    public LinearLayout closeLayout;
    public LinearLayout dialogLayout;
    public boolean hasSelection = false;

    public List<CustomerListItem> choices;
    public String title;
    public ItemChooseCallback callback;

    public CustomerListChooseDialogV2(Context context, String title, List<CustomerListItem> choices, ItemChooseCallback callback) {
        super(context);
        this.choices = choices;
        this.title = title;
        this.callback = callback;
    }

    public static CustomerListChooseDialogV2 create(Context context, String title, List<CustomerListItem> choices, ItemChooseCallback callback) {
        CustomerListChooseDialogV2 dialog = new CustomerListChooseDialogV2(context, title, choices, callback);
        return (CustomerListChooseDialogV2) dialog.setAnimationStyle(R.style.dialog_slide_in_from_bottom).setDialogCancelable(true).setTouchOutsideCancel(true).setDialogGravity(Gravity.BOTTOM).setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT).setDimEnabled(true).showDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_customer_choose_v2;

    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_main);
        submitButton = view.findViewById(R.id.tv_submit);
        closeLayout = view.findViewById(R.id.ll_close);
        dialogLayout = view.findViewById(R.id.ll_dialog);
    }

    @Override
    public void initData() {
        closeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
        adapter = new MultiTypeAdapter();
        items = new Items();

        // Clears every flag before toggling, so tapping an item selects only that item. The toggle
        // reads a flag that was just cleared, so for an item from choices it always ends true, and
        // tapping the selected item again keeps it selected.
        adapter.register(CustomerListItem.class, new CustomerListAdapter().setClickListener(new Callback<CustomerListItem>() {
            @Override
            public void onResult(CustomerListItem choiceItem) {
                for (CustomerListItem item : choices) {
                    item.is_selected = false;
                }
                choiceItem.is_selected = !choiceItem.is_selected;
                updateSubmitState();
            }
        }));
        // Three columns, compared with two in CustomerChooseDialog.
        recyclerView.setLayoutManager(new HLGridLayoutManager(context, 3));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        items.clear();
        items.addAll(choices);
        adapter.notifyDataSetChanged();
        // Runs once at the start so an item that is already selected can be submitted without a
        // tap.
        updateSubmitState();
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reports the first selected item, which the click rule makes the only one, and
                // then dismisses. With nothing selected or no callback, the dialog stays open.
                if (hasSelection) {
                    if (callback != null) {
                        for (CustomerListItem item : choices) {
                            if (item.is_selected) {
                                callback.onItemChosen(item);
                                break;
                            }
                        }
                        dismissDialog();
                    }
                }
            }
        });
    }

    /**
     * Stops at the first selected item and redraws the grid so the cleared and newly set flags
     * appear. It never changes how the submit button looks.
     */
    private void updateSubmitState() {
        hasSelection = false;
        for (CustomerListItem item : choices) {
            if (item.is_selected) {
                hasSelection = true;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public interface ItemChooseCallback {
        void onItemChosen(CustomerListItem item);
    }
}
