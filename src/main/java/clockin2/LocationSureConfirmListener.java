/*
 * Handles the confirm dialog shown when a position is closer than a ">" rule allows, for
 * checkNumber "2" or "0" without proof video. It behaves like the out-of-range listener:
 * confirming resets the count and opens video upload, and cancelling shows a toast.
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
 * 位置确认监听器
 *
 */
public class LocationSureConfirmListener implements ClockInLocationSureDialog.LocationSureListener {
    private final LocationCheckCallback callback;

    public LocationSureConfirmListener(LocationCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSure(ClockInLocationSureDialog dialog) {
        // The count stored under countKey goes back to 0 before the upload screen opens for this
        // step.
        SpUtil.getEditor().putInt(callback.countKey, 0);
        FragmentActivity activity = callback.fragment.getActivity();
        LocationCheckCallback cb = callback;
        ClockInVideoUploadActivity.start(activity, cb.locationKey, cb.fragment.stepIndex,
                                          callback.fragment.orderKey, callback.fragment.step.type);
    }

    @Override
    public void onCancel(ClockInLocationSureDialog dialog) {
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_designated_area));
    }
}
