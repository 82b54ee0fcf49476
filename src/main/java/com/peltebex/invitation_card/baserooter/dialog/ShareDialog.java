/*
 * Builds the share panel from a layout id given by the caller. initView sends each known button
 * through bind, which gives it a fixed target number and a click handler that calls one listener
 * method. Buttons the layout lacks are skipped, so layouts with fewer targets work too.
 */
package com.peltebex.invitation_card.baserooter.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.invitation_card.R;

/**
 * The share panel: a button per target (WeChat, moments, WeChat favourites, QQ, Qzone, SMS,
 * Weibo) that calls the matching listener method, and a cancel button. Without a page url
 * (hasUrl false) only the WeChat targets are shown.
 */
public class ShareDialog extends HLBaseCustomDialog {

    public interface ShareDialogListener {
        void onWeChatShare(ShareDialog dialog);

        void onWeChatCircleShare(ShareDialog dialog);

        void onWeChatFavoriteShare(ShareDialog dialog);

        void onQqShare(ShareDialog dialog);

        void onQzoneShare(ShareDialog dialog);

        void onSmsShare(ShareDialog dialog);

        void onWeiboShare(ShareDialog dialog);
    }

    private final int layoutId;
    private final boolean hasUrl;
    private final ShareDialogListener listener;

    public ShareDialog(Context context, int layoutId, boolean hasUrl, ShareDialogListener listener) {
        super(context);
        this.layoutId = layoutId;
        this.hasUrl = hasUrl;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void initView(View view) {
        // The numbers 0 to 6 must match the cases in bind's switch. Only 0 to 2, the WeChat
        // targets, stay visible when hasUrl is false.
        bind(view, R.id.share_wei_chat, 0);
        bind(view, R.id.share_wei_friends, 1);
        bind(view, R.id.share_wei_collection, 2);
        bind(view, R.id.share_qq, 3);
        bind(view, R.id.share_qq_circle, 4);
        bind(view, R.id.share_message, 5);
        bind(view, R.id.share_sina, 6);
        // Cancel only dismisses the dialog and calls no listener method.
        View cancel = view.findViewById(R.id.tv_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
    }

    private void bind(View root, int id, final int target) {
        View button = root.findViewById(id);
        if (button == null) {
            return;
        }
        // Example: with hasUrl false, QQ (3) through Weibo (6) are set GONE and get no click
        // handler, while WeChat, moments and favourites (0 to 2) stay.
        if (!hasUrl && target > 2) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the buttons stay clickable but do nothing. No case
                // dismisses the dialog either, so the listener method decides whether it closes.
                if (listener == null) {
                    return;
                }
                switch (target) {
                    case 0: listener.onWeChatShare(ShareDialog.this); break;
                    case 1: listener.onWeChatCircleShare(ShareDialog.this); break;
                    case 2: listener.onWeChatFavoriteShare(ShareDialog.this); break;
                    case 3: listener.onQqShare(ShareDialog.this); break;
                    case 4: listener.onQzoneShare(ShareDialog.this); break;
                    case 5: listener.onSmsShare(ShareDialog.this); break;
                    // default handles 6, Weibo; any other number passed to bind would land here
                    // too.
                    default: listener.onWeiboShare(ShareDialog.this); break;
                }
            }
        });
    }

    /**
     * Stores the listener in the base dialog's dismissListener field and returns this, so it can
     * be chained after the constructor.
     */
    public ShareDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }
}
