/*
 * VideoView that sizes itself to whatever its parent allows; the key and prepared-listener
 * overrides only forward to VideoView.
 */
package com.peltebex.halozhuge.baserooter.login.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

public class LoginVideoView extends VideoView {

    public LoginVideoView(Context context) {
        super(context);
    }

    public LoginVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LoginVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a default of 0 returns the spec size under EXACTLY and AT_MOST and 0
        // under UNSPECIFIED, so the view fills its bounds instead of keeping the clip's aspect
        // ratio as VideoView does; e.g. an exact 1080x1920 spec measures 1080x1920 whatever the
        // video's size.
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec),
                View.getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        super.setOnPreparedListener(onPreparedListener);
    }
}
