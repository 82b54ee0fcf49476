/*
 * Loading dialog inflated from dialog_loading_video, holding a message text, a number progress bar
 * and a rotating loading view. initData starts the rotation, and callers change the text and
 * progress through the three setters.
 */
package app.loading;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.peltebex.halozhuge.R;
import com.victor.loading.rotate.RotateLoading;

import dialog.BaseDialog;

/**
 * 正在加载
 */

public class LoadingDialog2 extends BaseDialog {

    public TextView text;
    public NumberProgressBar progressBar;
    public RotateLoading loadingView;

    public LoadingDialog2(Activity activity) {
        super(activity, R.layout.dialog_loading_video);
    }

    @Override
    public void initView(View v) {
        text = (TextView) v.findViewById(R.id.tv_text);
        progressBar = v.findViewById(R.id.npb_main);
        // This id comes from com.peltebex.app.R, not from the halozhuge R used for the other two
        // views.
        loadingView = v.findViewById(com.peltebex.app.R.id.rotateloading);
    }

    @Override
    public void initData() {
        // initView must already have run, because this relies on loadingView having been found.
        loadingView.start();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Only this method makes the bar visible and sets its maximum; later setProgress values are
     * measured against that max.
     */
    public void showProgress(int max) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(max);
    }

    public void setMessage(String message) {
        text.setText(message);
    }
}
