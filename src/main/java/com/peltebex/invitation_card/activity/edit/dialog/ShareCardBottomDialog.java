/*
 * Bottom sheet for sharing a card. initView() wires debounced clicks on the share and cancel
 * buttons to onButtonClick(), which dispatches by view id either to the ShareActionListener or to
 * closing the dialog. initData() then shows the chat row always and the friends row only when
 * showFriends is true. It relies on initView() having found those rows first.
 */
package com.peltebex.invitation_card.activity.edit.dialog;

import android.app.Activity;
import android.view.View;

import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.invitation_card.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;

import ui.click.DebouncedClickListener;

public class ShareCardBottomDialog extends HLBaseCustomDialog {

    public View wechatLayout;
    public View friendsLayout;
    /**
     * Chosen at construction; decides whether the friends row is visible.
     */
    public boolean showFriends;
    public ShareActionListener listener;
    public ShareData shareData;

    public ShareCardBottomDialog(Activity context, int theme, boolean showFriends, ShareActionListener listener) {
        super(context);
        this.showFriends = showFriends;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_card_bottom_share;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.share_wei_chat).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onButtonClick(v);
            }
        });

        view.findViewById(R.id.share_wei_friends).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onButtonClick(v);
            }
        });

        view.findViewById(R.id.share_wei_collection).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onButtonClick(v);
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onButtonClick(v);
            }
        });

        // initData() reads these row views to set their visibility.
        wechatLayout = view.findViewById(R.id.rl_share_wei_chat);
        friendsLayout = view.findViewById(R.id.rl_share_wei_friends);


    }

    public void onButtonClick(View v) {
        // A null listener makes every click return here, cancel included, so the dialog stays
        // open.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        // The share callbacks receive the dialog itself so the caller can dismiss it. Ids other
        // than the three checked here fall through with no action.
        if (id == R.id.share_wei_friends) {
            listener.onFriendsShare(this);
        } else if (id == R.id.share_wei_chat) {
            listener.onWeChatShare(this);
        } else if (id == R.id.tv_cancel) {
            dismissDialog();
        }
    }

    public interface ShareActionListener {
        void onWeChatShare(ShareCardBottomDialog dialog);

        void onFriendsShare(ShareCardBottomDialog dialog);
    }

    @Override
    public void initData() {
        wechatLayout.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden friends row takes no space in the sheet.
        if (showFriends) {
            friendsLayout.setVisibility(View.VISIBLE);
        } else {
            friendsLayout.setVisibility(View.GONE);
        }

    }


}
