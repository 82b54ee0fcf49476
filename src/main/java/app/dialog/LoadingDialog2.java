/*
 * Shows a loading dialog built from the dialog_loading_video layout, with a text message, a
 * numeric progress bar and a rotating loading indicator. initViews binds the three views, and the
 * setters below depend on those fields, so initViews has to have run before any of them is called.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.peltebex.halozhuge.R;
import com.victor.loading.rotate.RotateLoading;

import dialog.BaseDialog;

public class LoadingDialog2 extends BaseDialog {

    public TextView messageView;
    public NumberProgressBar progressBar;
    public RotateLoading loadingView;


    public LoadingDialog2(Activity activity) {
        super(activity, R.layout.dialog_loading_video);
    }

    @Override
    public void initViews(View view) {
        messageView = view.findViewById(R.id.tv_text);
        progressBar = view.findViewById(R.id.npb_main);
        loadingView = view.findViewById(com.peltebex.app.R.id.rotateloading);
    }

    @Override
    public void stopLoading() {
        loadingView.stop();
    }


    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Makes the bar visible and sets its maximum, so later setProgress values are measured against
     * total. For example, showProgress(200) followed by setProgress(50) shows a quarter filled.
     * Call this before setProgress.
     */
    public void showProgress(int total) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(total);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
