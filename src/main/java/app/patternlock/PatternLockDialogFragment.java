/*
 * Shows a full-screen, transparent, non-cancelable dialog with a pattern-lock grid that closes
 * when the drawn pattern equals a fixed string. onCreateView inflates the layout, keeps the grid
 * in patternLockView and stretches the window over the screen. onViewCreated then configures the
 * grid and registers patternListener. The listener checks each finished pattern and dismisses on a
 * match or flags the attempt otherwise, then clears the grid a second later either way. The
 * listener uses patternLockView, so it relies on onCreateView having assigned it first.
 */
package app.patternlock;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.andrognito.patternlockview.PatternLockView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;

import java.util.List;

import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import log.Logger;

public class PatternLockDialogFragment extends DialogFragment {
    public PatternLockView patternLockView;
    public PatternLockViewListener patternListener = new PatternLockViewListener() {

        @Override
        public void onStarted() {
            Logger.info(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Logger.info(getClass().getName(), "Pattern progress: " +
                    PatternLockUtils.patternToString(patternLockView, progressPattern));
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Logger.info(getClass().getName(), "Pattern complete: " +
                    PatternLockUtils.patternToString(patternLockView, pattern));
            // patternToString writes each dot's grid index in drawing order, counted row by row
            // across the 3-wide grid, so a stroke down the left column gives "036".
            String key = PatternLockUtils.patternToString(patternLockView, pattern);
            // An empty key neither dismisses nor flags the attempt; only the delayed clear below
            // runs.
            if (!TextUtils.isEmpty(key)) {
                if ("0124678".equals(key)) {
                    // In this class this dismiss() is the only call that closes the dialog,
                    // because setCancelable(false) blocks back presses and outside taps.
                    patternLockView.setViewMode(0);
                    dismiss();
                } else {
                    // Any other non-empty pattern switches the view to mode 2 and leaves the
                    // dialog open for another try.
                    patternLockView.setViewMode(2);
                }
            }
            // Reset the drawn pattern one second after completion
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    patternLockView.clearPattern();
                }
            }, 1000);
        }

        @Override
        public void onCleared() {
            Logger.info(getClass().getName(), "Pattern has been cleared");
        }
    };

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container, the layout is inflated without a parent and becomes the returned
        // content; a supplied container is searched and returned instead.
        if (container == null) {
            container = (ViewGroup) inflater.inflate(R.layout.dialog_cam_lock, null);
        }
        patternLockView = (PatternLockView) container.findViewById(R.id.pattern_lock_view);
        // getDialog() must be non-null here, which holds when the fragment is shown as a dialog
        // through show().
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setDimAmount(0f);  //背景蒙版透明度完全通透

        window.setWindowAnimations(R.style.pop_anim_right);
        // MATCH_PARENT on both axes plus zero decor padding lets the window cover the whole
        // screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        window.getDecorView().setPadding(0, 0, 0, 0);
        return container;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();

        // A 3x3 grid whose dot and path sizes come from dimension resources converted to pixels;
        // mode 0 set below is the same mode restored on a match.
        patternLockView.setDotCount(3);
        patternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(getActivity(), R.dimen.pattern_lock_dot_size));
        patternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(getActivity(), R.dimen.pattern_lock_dot_selected_size));
        patternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(getActivity(), R.dimen.pattern_lock_path_width));
        patternLockView.setAspectRatioEnabled(true);
        patternLockView.setAspectRatio(2);
        patternLockView.setViewMode(0);
        patternLockView.setDotAnimationDuration(150);
        patternLockView.setPathEndAnimationDuration(100);
        patternLockView.setInStealthMode(false);
        patternLockView.setTactileFeedbackEnabled(true);
        patternLockView.setInputEnabled(true);
        patternLockView.addPatternLockListener(patternListener);

        setCancelable(false);
    }
}
