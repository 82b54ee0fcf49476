// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: a plain MediaPlayer-based player with the members the app calls.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/** The fullscreen lock button was tapped; lock tells the new state. */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
