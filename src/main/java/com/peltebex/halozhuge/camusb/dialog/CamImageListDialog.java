/*
 * Shows a camera's image list in a dialog as a three-column grid, with a close button that
 * dismisses it. The constructor keeps the camera and images. initView looks up the list and close
 * views, and initData uses those views, so it must run after initView. initData wires the close
 * click and builds the list adapter, whose per-item binder is given the same camera.
 */
package com.peltebex.halozhuge.camusb.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import multitype.MultiTypeAdapterBuilder;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamImageInfoItem;
import com.peltebex.halozhuge.camusb.ptp.Camera;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.camera.adapter.ImageInfoAdapter;

import app.util2.CollectionUtils;

import ui.click.DebouncedClickListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

/**
 * 相机图片列表
 */
public class CamImageListDialog extends HLBaseCustomDialog {

    public RecyclerView recyclerView;
    public TextView closeView;
    public Camera camera;
    public List<CamImageInfoItem> images;

    public CamImageListDialog(Context context, Camera camera, List<CamImageInfoItem> images) {
        super(context);
        this.camera = camera;
        this.images = images;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cam_image_list;
    }

    @Override
    public void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_main);
        closeView = (TextView) v.findViewById(R.id.tv_close);
    }

    @Override
    public void initData() {
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });

        // With a null or empty image list no adapter is attached, so the grid stays blank while
        // the close button still works.
        if (!CollectionUtils.isEmpty(images)) {
            Items mItems = new Items();
            mItems.addAll(images);
            MultiTypeAdapter mAdapter = new MultiTypeAdapter();
            MultiTypeAdapterBuilder.create(recyclerView, mAdapter, mItems)
                    .setLayoutManager(new HLGridLayoutManager(context, 3))
                    .register(CamImageInfoItem.class, new ImageInfoAdapter(camera))
                    .attach();
            // Refreshes the adapter once after attaching so every copied item is drawn.
            mAdapter.notifyDataSetChanged();
        }
    }

}
