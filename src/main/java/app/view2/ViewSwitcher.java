/*
 * Moves visibility from the out view to the in view, either at once or with exit and enter
 * animations from an AnimationProvider. When animating, the out view is hidden only when its exit
 * animation ends. The in view is shown immediately and animated in, so both views are visible
 * during the transition. switchViewFlagged runs the same steps as switchView.
 */
package app.view2;

import android.view.View;
import android.view.animation.Animation;

import app.picture.anim.AnimationProvider;
import app.picture.anim.ZoomFadeAnimations;

public class ViewSwitcher {
    public static void switchView(boolean animate, AnimationProvider provider, final View out, View in) {
        // Returns early when both arguments are the same view or both are null. Without this
        // check, an animated switch would show and animate the view, then hide it when the exit
        // listener fired, leaving it gone.
        if (out == in) {
            return;
        }
        if (animate) {
            // A null provider defaults to ZoomFadeAnimations.
            if (provider == null) {
                provider = new ZoomFadeAnimations();
            }
            // Both animations are created even when one side is null; either may come back null
            // and is checked before use.
            final Animation outAnimation = provider.createExitAnimation();
            final Animation inAnimation = provider.createEnterAnimation();
            if (out != null) {
                if (outAnimation != null) {
                    outAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(android.view.animation.Animation animation) {
                        }

                        public void onAnimationRepeat(android.view.animation.Animation animation) {
                        }

                        // Hiding waits for the end of the animation so the exit plays on a visible
                        // view.
                        public void onAnimationEnd(android.view.animation.Animation animation) {
                            out.setVisibility(View.GONE);
                        }
                    });
                    // With fillAfter false the view's transform resets after the animation, and
                    // setting GONE does the actual hiding.
                    outAnimation.setFillAfter(false);
                    out.startAnimation(outAnimation);
                } else {
                    // A null exit animation hides out at once.
                    out.setVisibility(View.GONE);
                }
            }
            if (in != null) {
                // The view is made visible before the enter animation starts, since an animation
                // on a GONE view would not be drawn.
                if (in.getVisibility() != View.VISIBLE) {
                    in.setVisibility(View.VISIBLE);
                }
                if (inAnimation != null) {
                    inAnimation.setFillAfter(false);
                    in.startAnimation(inAnimation);
                }
            }
        } else {
            // Without animation both visibilities change immediately, out first and then in.
            if (out != null) {
                out.setVisibility(View.GONE);
            }
            if (in != null) {
                in.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same sequence as switchView: out is hidden when its exit animation ends, while in is shown
     * at once and animated in.
     */
    public static void switchViewFlagged(boolean animate, boolean reverse, AnimationProvider provider, final View out, View in) {
        if (out == in) {
            return;
        }
        if (animate) {
            if (provider == null) {
                provider = new ZoomFadeAnimations();
            }
            final Animation outAnimation = provider.createExitAnimation();
            final Animation inAnimation = provider.createEnterAnimation();
            if (out != null) {
                if (outAnimation != null) {
                    outAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(android.view.animation.Animation animation) {}

                        public void onAnimationRepeat(android.view.animation.Animation animation) {}

                        public void onAnimationEnd(android.view.animation.Animation animation) {
                            out.setVisibility(View.GONE);
                        }
                    });
                    outAnimation.setFillAfter(false);
                    out.startAnimation(outAnimation);
                } else {
                    out.setVisibility(View.GONE);
                }
            }
            if (in != null) {
                if (in.getVisibility() != View.VISIBLE) {
                    in.setVisibility(View.VISIBLE);
                }
                if (inAnimation != null) {
                    inAnimation.setFillAfter(false);
                    in.startAnimation(inAnimation);
                }
            }
        } else {
            if (out != null) {
                out.setVisibility(View.GONE);
            }
            if (in != null) {
                in.setVisibility(View.VISIBLE);
            }
        }
    }
}
