/*
 * Listener for the confirm dialog LocationCheckCallback shows when the measured distance exceeds
 * the limit and checkNumber is "2". Confirming resets the stored count under counterKey to 0. It
 * then opens the video upload screen with the location key and the owner's step index, step key
 * and current step type. Cancelling only shows a prompt.
 */
package ui;

import app.config4.LocaleStrings;
import app.toast.ToastUtil;
import storage.SpUtil;

import com.peltebex.halozhuge.clockin.ClockInVideoUploadActivity;
import com.peltebex.halozhuge.clockin.dialog.ClockInLocationSureDialog;

public class LocationSureRetryCallback implements ClockInLocationSureDialog.LocationSureListener {

    private final LocationCheckCallback callback;

    public LocationSureRetryCallback(LocationCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSure(ClockInLocationSureDialog dialog) {
        SpUtil.getInstance().putInt(callback.counterKey, 0);
        OrderClockInFragment fragment = callback.owner;
        ClockInVideoUploadActivity.start(fragment.getActivity(),
                callback.locationKey,
                OrderClockInFragment.getStepIndex(callback.owner),
                OrderClockInFragment.getStepKey(callback.owner),
                OrderClockInFragment.getCurrentStep(callback.owner).type);
    }

    @Override
    public void onCancel(ClockInLocationSureDialog dialog) {
        ToastUtil.showToastWithoutContext(LocaleStrings.getSelectColleaguePrompt());
    }
}
