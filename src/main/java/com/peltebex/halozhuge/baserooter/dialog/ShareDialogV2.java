/*
 * Shows share targets in a horizontal list inside a dialog and passes taps to a caller-supplied
 * listener. A constructor stores the wanted type codes, the listener and, optionally, a mini
 * program URL. initViews looks up the list and the cancel view. initData uses those views, so it
 * must run after initViews; it builds one ShareDialogItem per code, binds the adapter and makes
 * cancel dismiss the dialog.
 */
package com.peltebex.halozhuge.baserooter.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ResourceUtil;

import multitype.MultiTypeAdapterBuilder;
import multitype.ItemActionListener;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

import share.ShareDialogAdapter;

import ui.click.DebouncedClickListener;

/**
 * The public constants are the only codes initData turns into entries, and each entry keeps its
 * code as type so the listener can tell the targets apart.
 */
public class ShareDialogV2 extends HLBaseCustomDialog {
    //微信
    public static final int SHARE_WECHAT = 1;
    //微信朋友圈
    public static final int SHARE_WECHAT_MOMENTS = 2;
    //钉钉
    public static final int SHARE_DINGTALK = 3;
    //企业微信
    public static final int SHARE_WECOM = 4;
    //复制链接
    public static final int SHARE_COPY_LINK = 5;

    //小程序码
    public static final int SHARE_MINIAPP_QRCODE = 6;
    //    RecycleView
    public RecyclerView recyclerView;
    //    Adapter
    public MultiTypeAdapter adapter;
    //    数据
    public Items items;
    //    分享类型
    public int[] types;
    //小程序url
    public String miniAppUrl;
    //    监听器
    public ItemActionListener<ShareDialogItem> listener;

    public TextView cancelView;

    //    初始化 需要的分享类型 将在dialog中初始化
    public ShareDialogV2(Context com, ItemActionListener<ShareDialogItem> listener, int... types) {
        // Calling with no codes gives an empty array and an empty list, and miniAppUrl stays null
        // with this constructor.
        super(com);
        this.types = types;
        this.listener = listener;

    }

    //    初始化 需要的分享类型 将在dialog中初始化
    public ShareDialogV2(Context com, ItemActionListener<ShareDialogItem> listener, String miniAppUrl, int... types) {
        // Use this constructor when SHARE_MINIAPP_QRCODE is requested, because that entry takes
        // miniAppUrl as its url instead of an icon resource.
        super(com);
        this.miniAppUrl = miniAppUrl;
        this.types = types;
        this.listener = listener;

    }

    @Override
    public int getLayoutId() {
        // This layout must provide rv_main and tv_cancel for initViews.
        return R.layout.dialog_share_v2;
    }

    @Override
    public void initViews(View v) {
        recyclerView = v.findViewById(R.id.rv_main);
        cancelView = v.findViewById(R.id.tv_cancel);
    }

    @Override
    public void initData() {
        adapter = new MultiTypeAdapter();
        items = new Items();
        // Binds the adapter and the list to the RecyclerView with a horizontal, non-reversed
        // layout, and renders ShareDialogItem through ShareDialogAdapter, which is given the
        // caller's listener.
        MultiTypeAdapterBuilder.create(recyclerView, adapter, items).
                setLayoutManager(new HLLinearLayoutManager(
                        context, LinearLayoutManager.HORIZONTAL, false)).
                register(ShareDialogItem.class, new ShareDialogAdapter().setActionListener(listener)).
                attach();
        items.clear();
        // Entries follow the order of types, and a repeated code gives a repeated entry; a code
        // with no case adds nothing.
        for (int i : types) {
            switch (i) {
                //微信 1
                case SHARE_WECHAT:
                    items.add(new ShareDialogItem(R.drawable.share_wechat_re, ResourceUtil.getStringValue(R.string.WeChat), i));//微信
                    break;
                //微信朋友圈2
                case SHARE_WECHAT_MOMENTS:
                    items.add(new ShareDialogItem(R.drawable.share_moment_re, ResourceUtil.getStringValue(R.string.Wechat_Moments), i));//微信朋友圈
                    break;
                //钉钉3
                case SHARE_DINGTALK:
                    items.add(new ShareDialogItem(R.drawable.share_dingtalk_re, ResourceUtil.getStringValue(R.string.DingTalk), i));//钉钉
                    break;
                //企业微信 4
                case SHARE_WECOM:
                    items.add(new ShareDialogItem(R.drawable.share_wechat_work_re, ResourceUtil.getStringValue(R.string.WeCom), i));//企业微信
                    break;
                //拷贝链接 5
                case SHARE_COPY_LINK:
                    items.add(new ShareDialogItem(R.drawable.share_copy_re, ResourceUtil.getStringValue(R.string.Copy_Link), i));//复制链接
                    break;
                //小程序码 6
                case SHARE_MINIAPP_QRCODE:
                    // Built with the URL constructor, so res_icon stays 0 and url is miniAppUrl,
                    // which is null if the first constructor was used.
                    items.add(new ShareDialogItem(miniAppUrl, ResourceUtil.getStringValue(R.string.MINIAPP_QRCODE), i));//小程序码
                    break;
            }
        }
        // Entries were added after attach, so the adapter must be told the data changed before
        // they appear.
        adapter.notifyDataSetChanged();
        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The qualified this refers to the dialog, not to the anonymous click listener.
                ShareDialogV2.this.dismissDialog();
            }
        });


    }
}
