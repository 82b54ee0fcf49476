/*
 * Dialog that shows a caller-supplied list of share items in a four-column grid and passes taps to
 * the caller's listener. The constructor only stores the list and the listener. initView must run
 * before setupViews, because setupViews wires the close button and the RecyclerView that initView
 * finds. The close button dismisses the dialog.
 */
package com.peltebex.halozhuge.detail.qanda;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hldialog.HLBaseCustomDialog;

import qanda.share.QandAShareAdapter;

import ui.click.DebouncedClickListener;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

import me.drakeet.multitype.Items;

public class ChooseQandATypeDialog extends HLBaseCustomDialog {

    public ImageView closeButton;
    public RecyclerView recyclerView;

    public Items items;
    public MultiTypeAdapter adapter;
    /**
     * Rows for the grid; this must be non-null by the time setupViews runs, since it is handed to
     * addAll.
     */
    public List<QandAShareItem> shareItems;
    /**
     * Set as the action listener of every QandAShareAdapter row binder, so the caller receives the
     * tapped QandAShareItem.
     */
    public ItemActionListener<QandAShareItem> callback;

    public ChooseQandATypeDialog(Context context,
                                 List<QandAShareItem> shares,
                                 ItemActionListener<QandAShareItem> callback) {
        super(context);
        this.shareItems = shares;
        this.callback = callback;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_choose_qanda_type;
    }

    @Override
    public void initView(View view) {
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
    }

    @Override
    public void setupViews() {
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ChooseQandATypeDialog.this.dismiss();
            }
        });
        adapter = new MultiTypeAdapter();
        items = new Items();
        // Joins the adapter, the backing list and a four-column grid to the RecyclerView, and maps
        // QandAShareItem rows to QandAShareAdapter. The rows are added only after attach, so
        // notifyDataSetChanged is needed to show them.
        MultiTypeAdapterBuilder.create(recyclerView, adapter, items)
                .setLayoutManager(new HLGridLayoutManager(context,4))
                .register(QandAShareItem.class, new QandAShareAdapter().setActionListener(callback))
                .attach();
        items.clear();
        items.addAll(shareItems);
        adapter.notifyDataSetChanged();
    }


}
