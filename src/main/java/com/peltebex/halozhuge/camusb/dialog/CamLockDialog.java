/*
 * Shows a 3×3 pattern lock in a dialog and dismisses it when the drawn pattern matches a fixed
 * pattern string. setupViews sets up the PatternLockView and registers patternListener, which logs
 * each drawing stage through Logger. On completion the pattern is turned into a string of dot
 * indices and compared. A match shows the correct state and a toast and dismisses the dialog.
 * Anything else shows the wrong state and a toast. The drawing is cleared one second later in both
 * cases.
 */
package com.peltebex.halozhuge.camusb.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import java.util.List;

import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import log.Logger;

import app.toast.ToastUtil;

public class CamLockDialog extends HLBaseCustomDialog {

    public PatternLockView patternLockView;
    /**
     * Every callback also logs, so the drawn pattern shows up in debug logs.
     */
    public PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            Logger.debug(
                    getClass().getName(),
                    "Pattern drawing started"
            );
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Logger.debug(
                    getClass().getName(),
                    "Pattern progress: " +
                            PatternLockUtils.patternToString(
                                    patternLockView,
                                    progressPattern
                            )
            );
        }

        @Override
        public void onCleared() {
            Logger.debug(
                    getClass().getName(),
                    "Pattern has been cleared"
            );
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> Pattern) {
            Logger.debug(
                    getClass().getName(),
                    "Pattern complete: " +
                            PatternLockUtils.patternToString(
                                    patternLockView,
                                    Pattern
                            )
            );
            // patternToString encodes each selected dot as its index digit, in the order the dots
            // were drawn.
            String patternLock = PatternLockUtils.patternToString(
                    patternLockView,
                    Pattern
            );
            // An empty pattern skips the comparison and the toast, but the delayed clear is still
            // scheduled.
            if (!TextUtils.isEmpty(patternLock)) {
                if (patternLock.equals("0124678")) {
                    // Mode 0 is the library's correct state and mode 2 its wrong state, which
                    // changes how the drawn path is coloured.
                    patternLockView.setViewMode(0);
                    ToastUtil.showToastWithoutContext("您绘制的密码是：" + patternLock + "\n密码正确，开锁成功");
                    dismiss();
                } else {
                    patternLockView.setViewMode(2);
                    ToastUtil.showToastWithoutContext("您绘制的密码是：" + patternLock + "\n密码错误，请重新绘制");
                }
            }
            // A Handler with no arguments posts to the looper of the calling thread; the clear
            // runs even if the dialog was already dismissed.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    patternLockView.clearPattern();
                }
            }, 1000);
        }
    };

    public CamLockDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_cam_lock;
    }

    @Override
    public void initView(View v) {
        patternLockView = v.findViewById(R.id.pattern_lock_view);
    }

    @Override
    public void setupViews() {
        // Three dots per side gives a 3×3 grid, so each index digit ranges from 0 to 8.
        patternLockView.setDotCount(3);
        patternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_dot_size));
        patternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_dot_selected_size));
        patternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_path_width));
        patternLockView.setAspectRatioEnabled(true);
        patternLockView.setAspectRatio(2);
        patternLockView.setViewMode(0);
        patternLockView.setDotAnimationDuration(150);
        patternLockView.setPathEndAnimationDuration(100);
        // With stealth mode off the path stays visible while drawing, and haptic feedback fires as
        // each dot is reached.
        patternLockView.setInStealthMode(false);
        patternLockView.setTactileFeedbackEnabled(true);
        patternLockView.setInputEnabled(true);
        patternLockView.addPatternLockListener(patternListener);
    }
}
