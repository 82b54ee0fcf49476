/*
 * Share-sheet dialog that turns taps on seven share-target buttons into calls on the matching
 * ShareTargetListener method, and closes on cancel. bindView makes the dialog itself the click
 * handler for all eight buttons, and onClick routes by view id, passing the dialog along so the
 * listener can act on it. A target tap does not dismiss the dialog; only cancel does, so closing
 * after a share is left to the listener. shareType and style are passed to BaseDialog unchanged.
 */
package share;

import android.app.Activity;
import android.view.View;

import app.view.ViewFinder;

import com.peltebex.halozhuge.R;

import dialog.BaseDialog;

public class ShareDialog2 extends BaseDialog {

    /**
     * This field may be null; onClick checks for that before any call on it.
     */
    public ShareTargetListener listener;

    public ShareDialog2(Activity context, String shareType, int style, ShareTargetListener listener) {
        super(context, shareType, style);
        this.listener = listener;
    }

    @Override
    public void initView() {

    }

    @Override
    public void bindView(View view) {
        // A button registered here does something only if onClick has a case for its id.
        ViewFinder.findView(view, R.id.share_wei_friends).setOnClickListener(this);
        ViewFinder.findView(view, R.id.share_wei_chat).setOnClickListener(this);
        ViewFinder.findView(view, R.id.share_wei_collection).setOnClickListener(this);
        ViewFinder.findView(view, R.id.share_sina).setOnClickListener(this);
        ViewFinder.findView(view, R.id.share_qq).setOnClickListener(this);
        ViewFinder.findView(view, R.id.share_message).setOnClickListener(this);
        ViewFinder.findView(view, R.id.share_qq_circle).setOnClickListener(this);
        ViewFinder.findView(view, R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * There is one callback per share target, and each receives the dialog that was tapped.
     */
    public interface ShareTargetListener {
        public void wxMoments(ShareDialog2 shareDialog);

        public void wxFriends(ShareDialog2 shareDialog);

        public void collect(ShareDialog2 shareDialog);

        public void sina(ShareDialog2 shareDialog);

        public void qq(ShareDialog2 shareDialog);

        public void message(ShareDialog2 shareDialog);

        public void qqZone(ShareDialog2 shareDialog);
    }

    @Override
    public void onClick(View view) {
        // With no listener every target tap is ignored, but cancel still dismisses.
        if (listener == null) {
            if (view.getId() == R.id.tv_cancel) {
                dismiss();
            }
            return;
        }
        // The mapping here is the one that counts: share_wei_friends calls wxMoments, and
        // share_wei_chat calls wxFriends.
        switch (view.getId()) {
            case R.id.share_wei_friends:
                listener.wxMoments(this);
                break;
            case R.id.share_wei_chat:
                listener.wxFriends(this);
                break;
            case R.id.share_wei_collection:
                listener.collect(this);
                break;
            case R.id.share_sina:
                listener.sina(this);
                break;
            case R.id.share_qq:
                listener.qq(this);
                break;
            case R.id.share_message:
                listener.message(this);
                break;
            case R.id.share_qq_circle:
                listener.qqZone(this);
                break;
            case R.id.tv_cancel:
                // Cancel is the only branch that dismisses; the other branches leave the dialog
                // open.
                dismiss();
                break;
            default:
        }

    }
}
