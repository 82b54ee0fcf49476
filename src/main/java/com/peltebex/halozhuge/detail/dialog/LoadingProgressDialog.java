/*
 * Shows a spinning loading indicator with a message line and a numeric progress bar. The spinner
 * is started in setupViews, and the caller drives the rest through setMessage, setMaxProgress and
 * setProgress. All three setters use views bound in initView, so they only work after it has run.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.victor.loading.rotate.RotateLoading;

/**
 * 包含进度的弹窗
 */
public class LoadingProgressDialog extends HLBaseCustomDialog {

    public TextView messageView;
    public NumberProgressBar progressBar;
    public RotateLoading loadingView;

    public LoadingProgressDialog(Activity a) {
        super(a);
    }


    @Override
    public void initView(View contentView) {
        messageView = contentView.findViewById(R.id.tv_text);
        progressBar = contentView.findViewById(R.id.npb_main);
        loadingView = contentView.findViewById(R.id.rotateloading);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_loading_progress;
    }

    @Override
    public void setupViews() {
        loadingView.start();
    }

    public void setProgress(int p) {
        progressBar.setProgress(p);
    }

    /**
     * This is the only method here that makes the bar visible, so call it before expecting
     * setProgress values to show.
     */
    public void setMaxProgress(int max) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(max);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
