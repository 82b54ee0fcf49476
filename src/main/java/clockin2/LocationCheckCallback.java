/*
 * Checks the device position against a step's distance rule before a clock-in capture may start.
 * The first successful fix for the step decides which location the fragment keeps, stores it as
 * JSON and measures its distance to the step's target point; a counter shared on the step makes
 * later callbacks return early. A ">" rule requires being at least the set distance away, and any
 * other type requires being within it. Breaking the rule leads to a tip dialog, a confirm dialog
 * that opens video upload through the confirm listeners, or a blocking toast, depending on
 * checkNumber. Meeting the rule opens the capture.
 */
package clockin2;

import android.text.TextUtils;

import app.config4.CheckInStorage;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.dialog.ClockInCheckLocationTipDialog;
import com.peltebex.halozhuge.clockin.dialog.ClockInLocationSureDialog;
import com.peltebex.halozhuge.manager.BDLocationManager;

import storage.SpUtil;

import log.Logger;

import library.util.JsonUtils;

/**
 * 位置检查回调
 *
 */
public class LocationCheckCallback implements BDLocationManager.LocationCallback {
    /**
     * These are public so the confirm listeners can read the fragment and both storage keys.
     * checkNumber picks how a breach is handled: "1" gets the tip dialog, "2" the confirm dialog,
     * and others a blocking toast, with "0" plus no proof video also getting the confirm dialog
     * under a ">" rule.
     */
    public final OrderClockInFragment2 fragment;
    public final String checkNumber;
    public final String locationKey;
    public final String countKey;

    public LocationCheckCallback(OrderClockInFragment2 fragment, String checkNumber, String locationKey, String countKey) {
        this.fragment = fragment;
        this.checkNumber = checkNumber;
        this.locationKey = locationKey;
        this.countKey = countKey;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLocationSuccess(BDLocation location) {
        // The counter lives on the step, so it is shared by every callback for that step. Only the
        // first fix (count 1) is handled; a second fix raises it to 2 and returns here.
        fragment.step.check_distance.successCallbackCount += 1;
        Logger.debug("distance:location" + fragment.step.check_distance.type + "-index-"
                + fragment.stepIndex + "-check_number-" + checkNumber + "count"
                + fragment.step.check_distance.successCallbackCount);
        if (fragment.step.check_distance.successCallbackCount > 1) {
            return;
        }
        
        // Handle null location
        if (location == null && fragment.location == null) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_location_information_is_empty));
            new Thread(new LocationExceptionLogTask(this)).start();
        } else if (location != null && TextUtils.isEmpty(location.getLocationDescribe())
                && TextUtils.isEmpty(location.getAddrStr())) {
            if (fragment.location == null) {
                fragment.location = location;
                fragment.reverseGeoCode();
            }
        } else if (location != null) {
            fragment.location = location;
        }
        
        // Stores the current location as JSON under this key before any rule check.
        CheckInStorage.saveString("bd_location_key", JsonUtils.toJson(fragment.location));
        
        if (fragment.location != null) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_verification));
            // DistanceUtil gives the distance in meters between the kept fix and the step's target
            // coordinates.
            double distance = DistanceUtil.getDistance(
                    new LatLng(fragment.location.getLatitude(),
                              fragment.location.getLongitude()),
                    new LatLng(fragment.step.check_distance.getLat(),
                              fragment.step.check_distance.getLng()));
            Logger.debug("distance:" + distance);
            Logger.debug("distance:" + fragment.step.check_distance.type + "-index-"
                    + fragment.stepIndex + "-check_number-" + checkNumber);
            
            // For ">", the user must be far enough away. Standing closer than getDistance() is the
            // breach, while a distance equal to or above it falls through to openCapture.
            if (">".equals(fragment.step.check_distance.type)) {
                if (distance < fragment.step.check_distance.getDistance()) {
                    // 距离小于要求的最小距离
                    if ("1".equals(checkNumber)) {
                        // "2" in locationKey marks a first-check breach, and the tip dialog
                        // receives the same key.
                        SpUtil.getEditor().putString(locationKey, "2");
                        ClockInCheckLocationTipDialog.createAndShow(fragment.getActivity(), locationKey);
                    } else {
                        if ("2".equals(checkNumber)) {
                            new ClockInLocationSureDialog(fragment.getActivity(), fragment.step.check_distance.tips,
                                    new LocationSureConfirmListener(this)).setLayoutSize(-2).show();
                        } else {
                            // Checks numbered "0" with no proof video get the same confirm dialog;
                            // every other case is blocked with a toast.
                            if ("0".equals(checkNumber)
                                    && TextUtils.isEmpty(fragment.step.proof.video)) {
                                new ClockInLocationSureDialog(fragment.getActivity(), fragment.step.check_distance.tips,
                                        new LocationSureConfirmListener(this)).setLayoutSize(-2).show();
                            } else {
                                // "1" marks a blocked attempt. The shown distance is truncated to
                                // whole meters, so 37.8 m shows as 37, and the English text
                                // replaces the Chinese one outside a Chinese locale.
                                SpUtil.getEditor().putString(locationKey, "1");
                                int distanceMeters = (int) distance;
                                fragment.showToast = false;
                                String toast = "你现在距离" + fragment.step.check_distance.name + "小于"
                                        + fragment.step.check_distance.distance
                                        + "米（当前" + distanceMeters + "米）不能进行当前操作";
                                ToastUtil.showToastWithoutContext(
                                        !LocaleUtil.isChineseLocale()
                                                ? "You are currently less than " + fragment.step.check_distance.distance
                                                        + " meters away from " + fragment.step.check_distance.name
                                                        + " (currently " + distanceMeters + " meters) and cannot perform the current operation"
                                                : toast);
                            }
                        }
                    }
                    // Returning here keeps the capture closed, whichever dialog or toast was
                    // shown.
                    return;
                }
            } else if (distance > fragment.step.check_distance.getDistance()) {
                if ("1".equals(checkNumber)) {
                    SpUtil.getEditor().putString(locationKey, "2");
                    ClockInCheckLocationTipDialog.createAndShow(fragment.getActivity(), locationKey);
                } else if ("2".equals(checkNumber)) {
                    new ClockInLocationSureDialog(fragment.getActivity(), fragment.step.check_distance.tips,
                            new LocationOutOfRangeConfirmListener(this)).setLayoutSize(-2).show();
                } else {
                    SpUtil.getEditor().putString(locationKey, "1");
                    int distanceMeters = (int) distance;
                    fragment.showToast = false;
                    String toast = "你现在距离" + fragment.step.check_distance.name + "大于"
                            + fragment.step.check_distance.distance
                            + "米（当前" + distanceMeters + "米）不能进行当前操作";
                    ToastUtil.showToastWithoutContext(
                            !LocaleUtil.isChineseLocale()
                                    ? "You are currently more than " + fragment.step.check_distance.distance
                                            + " meters away from " + fragment.step.check_distance.name
                                            + " (currently " + distanceMeters + " meters) and cannot perform the current operation"
                                    : toast);
                }
                return;
            }
            
            // Reached only when the distance rule is met.
            fragment.openCapture();
        } else {
            // With no location at all, a new fix is requested, tagged with action "3".
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Request_location_information_again));
            fragment.requestLocationForAction("3");
        }
    }

    @Override
    public void onLocationError(BDLocation location) {
        // Loading is dismissed first on every error path, including a null location.
        fragment.dismissLoading();
        if (location == null) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_timeout));
            return;
        }
        
        // Known error types get their own message, and any other type shows its raw numeric code.
        if (location.getLocType() == BDLocation.TypeServerError) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_server));
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_network));
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_phone));
        } else {
            ToastUtil.showToastWithoutContext("" + location.getLocType());
        }
    }

    @Override
    public void onCancel() {
        // Called when the location request is cancelled; the message refers to location
        // permission.
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_permission));
    }
}
