/*
 * Declares two factory methods, which ZoomFadeAnimations implements with scale and fade.
 */
package app.picture.anim;

import android.view.animation.Animation;

/**
 * 切换视图时的进出动画，返回 null 表示不做动画。
 */
public interface AnimationProvider {

    Animation createEnterAnimation();

    Animation createExitAnimation();
}
