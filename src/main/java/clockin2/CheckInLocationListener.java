/*
 * Handles the location manager's callbacks for a clock-in step's distance check. On the first
 * successful fix it settles on a location, either the new result or the one already stored on the
 * fragment, and saves it as JSON. It then measures the distance to the step's target coordinates.
 * It either lets the fragment start clocking in or, depending on checkNumber, writes a new value
 * under spKey and shows a tip dialog, a confirm dialog wired to an upload or retry listener, or a
 * refusal toast. The error and cancel callbacks only show toasts. The dialog listeners keep this
 * object to reach fragment, spKey and countKey when the user answers.
 */
package clockin2;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.dialog.ClockInCheckLocationTipDialog;
import com.peltebex.halozhuge.clockin.dialog.ClockInLocationSureDialog;
import com.peltebex.halozhuge.manager.BDLocationManager;

import app.config4.CheckInStorage;

import library.util.JsonUtils;

import log.Logger;

import storage.SpUtil;

import app.util.LocaleUtil;
import app.util.ResourceUtil;

import app.toast.ToastUtil;

/**
 * 定位成功后的打卡距离校验回调。
 *
 * <p>根据当前步骤的距离配置和校验次数，判断是继续后续流程，
 * 还是弹出位置提示、确认对话框或不能操作的提示。</p>
 */
public class CheckInLocationListener implements BDLocationManager.LocationCallback {

    /**
     * Fragment whose currentStep, location, stepIndex and showUploadError are read and written
     * here and by the dialog listeners.
     */
    public final ClockInFragment fragment;
    /**
     * Selects the response to a failed check: "1" shows the tip dialog, "2" the confirm dialog,
     * and other values mostly the refusal toast.
     */
    public final String checkNumber;
    /**
     * spKey receives "1" or "2" after a failed check; countKey is only reset to 0 by the confirm
     * listeners.
     */
    public final String spKey;
    public final String countKey;

    public CheckInLocationListener(ClockInFragment fragment, String checkNumber, String spKey, String countKey) {
        this.fragment = fragment;
        this.checkNumber = checkNumber;
        this.spKey = spKey;
        this.countKey = countKey;
    }

    @Override
    public void onStart() {
    }

    /** 百度定位失败时按定位错误码提示用户。 */
    @Override
    public void onLocationError(BDLocation result) {
        // The waiting overlay is closed first so it does not stay over the error toast.
        fragment.dismissTransparentDialog();
        // A null result is reported as a timeout rather than by error code.
        if (result == null) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_timeout));
            return;
        }
        if (result.getLocType() == BDLocation.TypeServerError) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_server));
        } else if (result.getLocType() == BDLocation.TypeNetWorkException) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_network));
        } else if (result.getLocType() == BDLocation.TypeCriteriaException) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_phone));
        } else {
            // Error codes without a dedicated message are shown as the raw numeric type.
            ToastUtil.showToastWithoutContext("" + result.getLocType());
        }
    }

    @Override
    public void onCancel() {
        // Cancellation is always reported with the location permission message.
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_permission));
    }

    /** 取定位坐标与目标坐标计算距离，并根据校验配置继续流程或给出提示。 */
    @Override
    public void onLocationSuccess(BDLocation result) {
        // The counter is raised before the guard, so only the first success per check_distance
        // goes on: count 0 becomes 1 and proceeds, a second call makes it 2 and returns at once.
        fragment.currentStep.check_distance.successCallbackCount++;
        Logger.d("distance:location" + fragment.currentStep.check_distance.type + "-index-" + fragment.stepIndex + "-check_number-" + checkNumber + "count" + fragment.currentStep.check_distance.successCallbackCount);
        if (fragment.currentStep.check_distance.successCallbackCount > 1) {
            return;
        }
        // With no result and no stored location, the method reports and then falls through with
        // location still null to the re-request branch. A result lacking both description and
        // address is adopted only when nothing is stored yet, and reverse geocoding is then
        // started. Any other result replaces the stored one.
        if (result == null && fragment.location == null) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_location_information_is_empty));
            new Thread(new LocationExceptionLogTask(this)).start();
        } else if (result != null && TextUtils.isEmpty(result.getLocationDescribe()) && TextUtils.isEmpty(result.getAddrStr())) {
            if (fragment.location == null) {
                fragment.location = result;
                fragment.reverseGeoCode();
            }
        } else if (result != null) {
            fragment.location = result;
        }
        // The chosen location is persisted under bd_location_key before any distance decision is
        // made.
        CheckInStorage.saveString("bd_location_key", JsonUtils.toJson(fragment.location));
        if (fragment.location != null) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_verification));
            // DistanceUtil returns the straight-line distance in metres between the two
            // coordinates.
            double distance = DistanceUtil.getDistance(
                    new LatLng(fragment.location.getLatitude(), fragment.location.getLongitude()),
                    new LatLng(fragment.currentStep.check_distance.getLat(), fragment.currentStep.check_distance.getLng())
            );
            Logger.d("distance:" + distance);
            Logger.d("distance:" + fragment.currentStep.check_distance.type + "-index-" + fragment.stepIndex + "-check_number-" + checkNumber);
            // Type ">" requires the user to be at least the configured distance away; any other
            // type requires being within it.
            if (">".equals(fragment.currentStep.check_distance.type)) {
                // Being exactly at the limit passes in both modes: with a limit of 500 and a
                // distance of 500, the ">" check is not below 500 and the other check is at most
                // 500.
                if (distance < fragment.currentStep.check_distance.getDistance()) {
                    // On the first failure ("1"), "2" is recorded under spKey and the tip dialog
                    // is shown.
                    if ("1".equals(checkNumber)) {
                        SpUtil.getPreferences().putString(spKey, "2");
                        ClockInCheckLocationTipDialog.createAndShow(fragment.getActivity(), spKey);
                    } else if (!"2".equals(checkNumber) && (!"0".equals(checkNumber) || !TextUtils.isEmpty(fragment.currentStep.proof.video))) {
                        SpUtil.getPreferences().putString(spKey, "1");
                        // The cast truncates toward zero for display, so 499.8 is shown as 499.
                        int distanceInt = (int) distance;
                        fragment.showUploadError = false;
                        ToastUtil.showToastWithoutContext(LocaleUtil.isChineseLocale()?("你现在距离" + fragment.currentStep.check_distance.name + "小于" + fragment.currentStep.check_distance.distance + "米（当前" + distanceInt + "米）不能进行当前操作"):("You are currently less than " + fragment.currentStep.check_distance.distance + " meters away from " + fragment.currentStep.check_distance.name + " (currently " + distanceInt + " meters) and cannot perform the current operation"));
                    } else {
                        // Confirming here opens the video upload page through
                        // LocationSureUploadListener.
                        new ClockInLocationSureDialog(fragment.getActivity(), fragment.currentStep.check_distance.tips, new LocationSureUploadListener(this)).setWidth(-2).show();
                    }
                } else {
                    fragment.startClockIn();
                }
            } else if (distance <= fragment.currentStep.check_distance.getDistance()) {
                fragment.startClockIn();
            } else if ("1".equals(checkNumber)) {
                SpUtil.getPreferences().putString(spKey, "2");
                ClockInCheckLocationTipDialog.createAndShow(fragment.getActivity(), spKey);
            } else if ("2".equals(checkNumber)) {
                new ClockInLocationSureDialog(fragment.getActivity(), fragment.currentStep.check_distance.tips, new LocationSureRetryListener(this)).setWidth(-2).show();
            } else {
                SpUtil.getPreferences().putString(spKey, "1");
                int distanceInt = (int) distance;
                fragment.showUploadError = false;
                ToastUtil.showToastWithoutContext(LocaleUtil.isChineseLocale()?("你现在距离" + fragment.currentStep.check_distance.name + "大于" + fragment.currentStep.check_distance.distance + "米（当前" + distanceInt + "米）不能进行当前操作"):("You are currently more than " + fragment.currentStep.check_distance.distance + " meters away from " + fragment.currentStep.check_distance.name + " (currently " + distanceInt + " meters) and cannot perform the current operation"));
            }
        } else {
            // Reached only when neither a new result nor a stored location is available.
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Request_location_information_again));
            fragment.requestLocation("3");
        }
    }
}
