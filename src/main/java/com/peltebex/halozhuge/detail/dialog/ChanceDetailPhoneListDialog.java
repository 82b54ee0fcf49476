/*
 * Lists phone numbers in a RecyclerView and reports the one the user taps. initData puts the
 * phones into Items for a MultiTypeAdapter whose String rows are drawn by PhoneListAdapter. A row
 * tap forwards the number to the listener, when one is set, and then closes the dialog. The close
 * icon dismisses without giving a result.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PhoneListAdapter;
import app.callback.TextResultListener;
import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

/**
 * 机会客户详情 - 选择电话 列表 dialog
 */
public class ChanceDetailPhoneListDialog extends HLBaseCustomDialog {

    public List<String> phones;

    public ImageView closeIcon;
    public RecyclerView phoneList;
    public TextResultListener listener;
    public MultiTypeAdapter adapter;
    public Items items;

    /**
     * phones must be non-null, since initData() copies it with addAll. An empty list just shows no rows.
     * listener may be null.
     */
    public ChanceDetailPhoneListDialog(Context context, List<String> phones, TextResultListener listener) {
        super(context);
        this.phones = phones;
        this.listener = listener;
    }

    @Override
    public void initView(View dialogView) {
        closeIcon = dialogView.findViewById(R.id.iv_close);
        phoneList = dialogView.findViewById(R.id.rv_phone);
    }

    @Override
    public void initData() {
        closeIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
        adapter = new MultiTypeAdapter();
        items = new Items();
        items.addAll(phones);
        // Only String is registered with the adapter, so every entry in phones must be a String.
        // The row callback dismisses right after notifying, so each showing yields at most one
        // result.
        adapter.register(String.class, new PhoneListAdapter().setListener(new Callback<String>() {
            @Override
            public void onResult(String phone) {
                if (listener != null) {
                    listener.onResult(phone);
                }
                dismissDialog();
            }
        }));
        adapter.setItems(items);

        phoneList.setLayoutManager(new HLLinearLayoutManager(context));
        phoneList.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_chance_detail_phone_list;
    }
}
