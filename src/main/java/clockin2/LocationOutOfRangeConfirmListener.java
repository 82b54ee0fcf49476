/*
 * Handles the confirm dialog shown when a clock-in position is farther than the allowed distance
 * and checkNumber is "2". Confirming opens video upload for the step, and cancelling only tells
 * the user to be in the designated area.
 */
package clockin2;

import androidx.fragment.app.FragmentActivity;

import app.toast.ToastUtil;
import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.ClockInVideoUploadActivity;
import com.peltebex.halozhuge.clockin.dialog.ClockInLocationSureDialog;

import storage.SpUtil;

/**
 * 位置超出范围确认监听器
 *
 */
public class LocationOutOfRangeConfirmListener implements ClockInLocationSureDialog.LocationSureListener {
    private final LocationCheckCallback callback;

    public LocationOutOfRangeConfirmListener(LocationCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSure(ClockInLocationSureDialog dialog) {
        // Resets the count stored under countKey to 0, then passes locationKey, the step index,
        // the order key and the step type to ClockInVideoUploadActivity.
        SpUtil.getEditor().putInt(callback.countKey, 0);
        FragmentActivity activity = callback.fragment.getActivity();
        LocationCheckCallback cb = callback;
        ClockInVideoUploadActivity.start(
            activity,
            cb.locationKey,
            cb.fragment.stepIndex,
            callback.fragment.orderKey,
            callback.fragment.step.type
        );
    }

    @Override
    public void onCancel(ClockInLocationSureDialog dialog) {
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_designated_area));
    }
}
