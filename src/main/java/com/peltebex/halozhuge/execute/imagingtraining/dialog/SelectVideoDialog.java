/*
 * Shows a bottom-anchored dialog that lists the given ImagingTrainingItem entries in a
 * RecyclerView and hands the tapped entry to a VideoSelectListener. newInstance builds, styles and
 * shows the dialog in one chain. bindViews looks up the list and close views, and initContent
 * depends on them, so bindViews must run first. initContent wires the close button, registers the
 * item binder, and copies videoList into the adapter's Items.
 */
package com.peltebex.halozhuge.execute.imagingtraining.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.imaging.ui.ImagingTrainingAdapter;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

public class SelectVideoDialog extends HLBaseCustomDialog {

    /**
     * Source entries; they are copied into items on each initContent call, and the list itself is
     * never bound to the adapter.
     */
    public List<ImagingTrainingItem> videoList;
    public Items items;
    public MultiTypeAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView closeButton;
    public String title;
    public VideoSelectListener listener;

    // 接口，用于回调视频选择结果
    public interface VideoSelectListener {
        void onItemSelected(ImagingTrainingItem imagingTrainingItem);
    }

    public SelectVideoDialog(Context context, String title, List<ImagingTrainingItem> videoList, VideoSelectListener listener) {
        super(context);
        this.videoList = videoList;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_video_select;
    }

    @Override
    public void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
    }

    /**
     * The setters chain on the dialog, so the result of show() can be cast back; bottom gravity
     * with full width and wrap height plus the slide-in style gives a sheet rising from the
     * bottom.
     */
    public static SelectVideoDialog newInstance(Context context, String title, List<ImagingTrainingItem> videoList, VideoSelectListener listener) {
        return (SelectVideoDialog) new SelectVideoDialog(context, title, videoList, listener)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setDimEnabled(true)
                .show();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initContent() {
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        // 初始化 MultiTypeAdapter 和 Items
        adapter = new MultiTypeAdapter();
        items = new Items();

        // 注册 ViewBinders
        adapter.register(ImagingTrainingItem.class, new ImagingTrainingAdapter().setItemClickListener(new Callback<ImagingTrainingItem>() {
            @Override
            public void onResult(ImagingTrainingItem result) {
                // 通过接口将选中的视频信息传递给外部
                listener.onItemSelected(result);
                dismiss();
            }
        }));

        // 设置 RecyclerView 的 LayoutManager 和 Adapter
        recyclerView.setLayoutManager(new HLLinearLayoutManager(context));
        // The adapter keeps this same Items instance, so the entries added below become visible
        // through notifyDataSetChanged without calling setItems again.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        // 填充数据
        items.clear();
        items.addAll(videoList);
        adapter.notifyDataSetChanged();
    }
}
