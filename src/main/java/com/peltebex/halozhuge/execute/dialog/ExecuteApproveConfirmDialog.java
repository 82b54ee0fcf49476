/*
 * Confirmation dialog that lists the strings of a ReviewConfirmData and gates its confirm button
 * behind a tap on the title, which acts as a checkbox. The constructor stores the data and a
 * ConfirmListener, and initData builds the list and wires the three click handlers. Confirm
 * reports to the listener and then dismisses the dialog. Close only reports to the listener and
 * leaves the dismissal to it.
 */
package com.peltebex.halozhuge.execute.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.ReviewConfirmData;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

import app.adapter2.ApproveConfirmAdapter;

public class ExecuteApproveConfirmDialog extends HLBaseCustomDialog {
    public TextView titleView,confirmButton;
    public ImageView closeButton;
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public Items items;

    /**
     * Must be non-null when initData runs, with a non-null list, since both are dereferenced
     * without checks.
     */
    public ReviewConfirmData data;

    public interface ConfirmListener{
        void onCancel(ExecuteApproveConfirmDialog dialog);
        void onConfirm(ExecuteApproveConfirmDialog dialog);
    }

    /**
     * Called without a null check from the close and confirm handlers, so it must be supplied.
     */
    public ConfirmListener listener;

    public ExecuteApproveConfirmDialog(Context context, ReviewConfirmData data,ConfirmListener listener) {
        super(context);
        this.data=data;
        this.listener=listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_execute_approve_confirm;
    }

    @Override
    public void initView(View view) {
        titleView=view.findViewById(R.id.tv_title);
        confirmButton=view.findViewById(R.id.tv_right);
        closeButton=view.findViewById(R.id.iv_close);
        recyclerView=view.findViewById(R.id.rv_data);
    }

    @Override
    public void initData() {
        adapter=new MultiTypeAdapter();
        items=new Items();
        items.addAll(data.list);
        // Only String entries are registered, so each element of data.list is rendered by
        // ApproveConfirmAdapter as a String row.
        adapter.register(String.class,new ApproveConfirmAdapter());
        adapter.setItems(items);
        recyclerView.setLayoutManager(new HLLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Unlike confirm, this does not call dismissDialog(). The dialog stays open unless
                // the listener closes it.
                listener.onCancel(ExecuteApproveConfirmDialog.this);
            }
        });
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener runs before the dismissal, so it still sees the dialog showing.
                listener.onConfirm(ExecuteApproveConfirmDialog.this);
                dismissDialog();
            }
        });
        titleView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The title's selected state is the only thing that enables confirm. Tapping it
                // again disables confirm and greys the button back out. The button's state before
                // the first tap comes from the layout.
                titleView.setSelected(!titleView.isSelected());
                if(titleView.isSelected()){
                    confirmButton.setBackgroundResource(R.drawable.btn_37b1fc_0c8eff_bg_c4);
                    confirmButton.setEnabled(true);
                }else{
                    confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c4);
                    confirmButton.setEnabled(false);
                }
            }
        });
    }



}
