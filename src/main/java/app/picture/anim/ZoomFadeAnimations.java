/*
 * Each call builds a new AnimationSet whose children share one interpolator, combining a scale
 * about the view's centre with an alpha change, so the enter and exit animations mirror each
 * other.
 */
package app.picture.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 缩放加淡入淡出：进入由 0.9 倍放大到原大并淡入，退出由原大缩到 0.9 倍并淡出，各 200 毫秒。
 */
public class ZoomFadeAnimations implements AnimationProvider {

    private static final long DURATION = 200;
    private static final float SMALL = 0.9f;

    @Override
    public Animation createEnterAnimation() {
        return build(SMALL, 1f, 0f, 1f);
    }

    @Override
    public Animation createExitAnimation() {
        return build(1f, SMALL, 1f, 0f);
    }

    /**
     * A pivot of 0.5 relative to the view itself keeps the view centred while it scales, and the
     * set's duration is applied to both child animations.
     */
    private Animation build(float fromScale, float toScale, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(DURATION);
        return set;
    }
}
