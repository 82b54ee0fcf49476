/*
 * Shows a list dialog: an optional title above a RecyclerView of GiftContentItem rows, each
 * rendered by GiftContentAdapter through a MultiTypeAdapter. setupViews copies the item list into
 * a new Items collection once, so items the caller adds to its list afterwards are not shown. The
 * close icon and the confirm button both just dismiss.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GiftContentAdapter;
import app.callback.DialogButtonListener;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.GiftContentItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import java.util.List;

import me.drakeet.multitype.Items;

public class CommonTextBottomDialog extends HLBaseCustomDialog {
    public TextView titleView;
    public ImageView closeView;
    public TextView confirmView;
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public Items items;

    public String title;
    public String content;
    public List<GiftContentItem> contentItems;

    public DialogButtonListener dialogListener;

    /**
     * contentItems must be non-null by the time setupViews calls addAll on it; an empty list gives
     * an empty list view.
     */
    public CommonTextBottomDialog(Context context, String title, List<GiftContentItem> contentItems) {
        super(context);
        this.title = title;
        this.contentItems = contentItems;
    }


    @Override
    public void initView(View contentView) {
        titleView = contentView.findViewById(R.id.tv_title);
        closeView = contentView.findViewById(R.id.iv_close);
        confirmView = contentView.findViewById(R.id.tv_confirm);
        recyclerView = contentView.findViewById(R.id.rv_data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_common_text_bottom;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void setupViews() {

        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        confirmView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        // A null or empty title removes the title view from the layout rather than leaving a blank
        // line.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        adapter = new MultiTypeAdapter();
        items = new Items();
        items.addAll(contentItems);
        // The binder is registered before the adapter is attached, so the first bind of a
        // GiftContentItem row already has a binder for that class.
        adapter.register(GiftContentItem.class, new GiftContentAdapter());
        adapter.setItems(items);
        recyclerView.setLayoutManager(new HLLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Forces a full bind of the newly copied items after the adapter is attached.
        adapter.notifyDataSetChanged();
    }

    public void setDialogListener(DialogButtonListener listener) {
        this.dialogListener = listener;
    }
}
