/*
 * Dialog that shows video strings in a vertical list and passes item actions to the caller's
 * ItemActionListener through VideoTypeAdapter. The close button is its only control of its own,
 * and nothing in this class dismisses the dialog after a selection. Unlike CustomerRemoveDialog it
 * has no static show, so the caller sets gravity and size and shows it.
 */
package com.peltebex.halozhuge.customer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import multitype.MultiTypeAdapterBuilder;
import multitype.ItemActionListener;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

import app.customer.adapter.VideoTypeAdapter;

public class VideoSelectDialog extends HLBaseCustomDialog {

    public ImageView closeButton;
    public RecyclerView recyclerView;

    public MultiTypeAdapter adapter;
    public Items items;
    public List<String> videos;
    public ItemActionListener<String> selectListener;

    public VideoSelectDialog(Context context, List<String> videos, ItemActionListener<String> selectListener) {
        super(context);
        this.videos = videos;
        this.selectListener = selectListener;
    }

    @Override
    public void initView(View view) {
        closeButton = view.findViewById(R.id.iv_close);
        recyclerView = view.findViewById(R.id.rv_main);
    }

    @Override
    public void initData() {
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
        // The adapter and items fields are assigned inside the call, so they exist before attach.
        // items is then filled from videos and remains the list the adapter was given.
        MultiTypeAdapterBuilder.create(recyclerView, adapter = new MultiTypeAdapter(), items = new Items())
                .setLayoutManager(new HLLinearLayoutManager(context))
                .register(String.class, new VideoTypeAdapter().setActionListener(selectListener))
                .attach();
        items.clear();
        items.addAll(videos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_video_select;
    }
}
