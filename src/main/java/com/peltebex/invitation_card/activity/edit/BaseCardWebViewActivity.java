/*
 * Abstract bridge web view activity that controls page music through the page's "switchMusic"
 * handler: "1" starts it, "0" stops it, and the reply is ignored. Music is stopped on every pause
 * and restarted on resume only while autoPlayMusic is true.
 */
package com.peltebex.invitation_card.activity.edit;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.peltebex.invitation_card.baserooter.HaloBaseBridgeWebViewActivity;

import log.Logger;

public abstract class BaseCardWebViewActivity extends HaloBaseBridgeWebViewActivity {
    /**
     * Subclasses set this false to keep music off when the screen returns.
     */
    public boolean autoPlayMusic = true;

    public void startMusic() {
        Logger.log("music","开始音乐");
        webView.callHandler("switchMusic", "1", new CallBackFunction() {
            @Override
            public void onCallBack(String s) {

            }
        });
    }

    public void stopMusic() {
        Logger.log("music","停止音乐");
        webView.callHandler("switchMusic", "0", new CallBackFunction() {
            @Override
            public void onCallBack(String s) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        stopMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoPlayMusic) {
            startMusic();
        }
    }
}
