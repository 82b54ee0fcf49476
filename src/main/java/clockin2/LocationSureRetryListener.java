/*
 * Confirm-dialog listener used when a within-distance check fails with checkNumber "2". Confirming
 * resets the value under countKey to 0 and opens the video upload page for the current step.
 * Cancelling shows the designated-area message.
 */
package clockin2;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.ClockInVideoUploadActivity;
import com.peltebex.halozhuge.clockin.dialog.ClockInLocationSureDialog;

import storage.SpUtil;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

/**
 * 距离超出范围且为第二次校验时，确认对话框的监听器。
 */
public class LocationSureRetryListener implements ClockInLocationSureDialog.LocationSureListener {

    public final CheckInLocationListener locationListener;

    public LocationSureRetryListener(CheckInLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    @Override
    public void onSure(ClockInLocationSureDialog dialog) {
        SpUtil.getPreferences().putInt(locationListener.countKey, 0);
        // The fragment's step index, order key and step type are read when the user confirms, not
        // when the dialog was created.
        ClockInVideoUploadActivity.start(
                locationListener.fragment.getActivity(),
                locationListener.spKey,
                locationListener.fragment.stepIndex,
                locationListener.fragment.orderKey,
                locationListener.fragment.currentStep.type);
    }

    @Override
    public void onCancel(ClockInLocationSureDialog dialog) {
        // Cancelling leaves both preference values unchanged.
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_designated_area));
    }
}
