/*
 * Checks a location fix against the current step's required distance and decides whether the owner
 * fragment may proceed. Only the first success callback for a step is processed, and the chosen
 * fix is kept on owner.currentLocation and saved in CheckInStorage. checkNumber picks the answer
 * to a failed check: "1" stores "2" under locationKey and shows a tip dialog, "2" offers a confirm
 * dialog that leads to video upload, and other values store "1" and toast the distance. The two
 * dialog listeners created here read locationKey and counterKey back from this object.
 */
package ui;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.peltebex.halozhuge.clockin.dialog.ClockInCheckLocationTipDialog;
import com.peltebex.halozhuge.clockin.dialog.ClockInLocationSureDialog;
import com.peltebex.halozhuge.manager.BDLocationManager;

import app.config4.CheckInStorage;
import app.config4.LocaleStrings;
import storage.SpUtil;
import app.toast.ToastUtil;
import log.Logger;
import library.util.JsonUtils;

public class LocationCheckCallback implements BDLocationManager.LocationCallback {

    public final OrderClockInFragment owner;

    public final String checkNumber;

    public final String locationKey;

    public final String counterKey;

    public LocationCheckCallback(OrderClockInFragment owner, String number, String key, String counter) {
        this.owner = owner;
        this.checkNumber = number;
        this.locationKey = key;
        this.counterKey = counter;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLocationError(BDLocation location) {
        owner.dismissTransparentDialog();
        if (location == null) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getLocationFailedMessage());
            return;
        }else if (location.getLocType() == 167) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getServerLocationFailedMessage());
        }else if (location.getLocType() == 63) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getNetworkLocationFailureMessage());
        }else if (location.getLocType() == 62) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getLocationFailureAirplaneHint());
        }
    }

    @Override
    public void onCancel() {
        ToastUtil.showToastWithoutContext(LocaleStrings.getEnableLocationPermissionMessage());
    }

    @Override
    public void onLocationSuccess(BDLocation bdLocation) {
        // Counts success callbacks on the step's distance check. Count 1 is processed, and a
        // second or later fix returns at once, so its dialogs and toasts are not repeated.
        OrderClockInFragment.getCurrentStep(owner).check_distance.successCallbackCount += 1;
        Logger.debug("distance:location" + OrderClockInFragment.getCurrentStep(owner).check_distance.type + "-index-" + OrderClockInFragment.getStepIndex(owner) + "-check_number-" + checkNumber + "count" + OrderClockInFragment.getCurrentStep(owner).check_distance.successCallbackCount);
        if (OrderClockInFragment.getCurrentStep(owner).check_distance.successCallbackCount > 1) {
            return;
        }
        // With no new fix and no earlier location, a toast is shown and a report is sent on a
        // background thread. The no-location branch at the end is then still reached.
        if (bdLocation == null && OrderClockInFragment.getLocation(owner) == null) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getEmptyLocationMessage());
            new Thread(new LocationErrorRunnable(this)).start();
        } else if (bdLocation != null && TextUtils.isEmpty(bdLocation.getLocationDescribe()) && TextUtils.isEmpty(bdLocation.getAddrStr())) {
            // 地址描述和地址都为空时，仅在还没有定位时使用本次定位并重新定位
            if (OrderClockInFragment.getLocation(owner) == null) {
                owner.currentLocation = bdLocation;
                OrderClockInFragment.retryLocation(owner);
            }
        } else {
            // A fix that has an address or description replaces any earlier location.
            owner.currentLocation = bdLocation;
        }
        CheckInStorage.saveString("bd_location_key", JsonUtils.toJson(OrderClockInFragment.getLocation(owner)));
        if (OrderClockInFragment.getLocation(owner) != null) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getLocationVerifyingMessage());

            // Straight-line distance between the held location and the step's target coordinates.
            double distance = DistanceUtil.getDistance(new LatLng(OrderClockInFragment.getLocation(owner).getLatitude(), OrderClockInFragment.getLocation(owner).getLongitude()), new LatLng(OrderClockInFragment.getCurrentStep(owner).check_distance.getLat(), OrderClockInFragment.getCurrentStep(owner).check_distance.getLng()));
            Logger.debug("distance:" + distance);
            Logger.debug("distance:" + OrderClockInFragment.getCurrentStep(owner).check_distance.type + "-index-" + OrderClockInFragment.getStepIndex(owner) + "-check_number-" + checkNumber);
            // Type ">" means the device must be at least the configured distance away, so only a
            // shorter distance fails. Any other type means it must be within the distance, so only
            // a longer distance fails. Example: ">" with 500 fails at 320; another type with 200
            // fails at 350.
            if (">".equals(OrderClockInFragment.getCurrentStep(owner).check_distance.type)) {
                if (distance < OrderClockInFragment.getCurrentStep(owner).check_distance.getDistance()) {
                    if ("1".equals(checkNumber)) {
                        SpUtil.getInstance().putString(locationKey, "2");
                        ClockInCheckLocationTipDialog.createAndShow(owner.getActivity(), locationKey);
                    } else if ("2".equals(checkNumber) || "0".equals(checkNumber) && TextUtils.isEmpty(OrderClockInFragment.getCurrentStep(owner).proof.video)) {
                        new ClockInLocationSureDialog(owner.getActivity(), OrderClockInFragment.getCurrentStep(owner).check_distance.tips, new LocationSureUploadCallback(this)).setHeight(-2).showDialog();
                    } else {
                        SpUtil.getInstance().putString(locationKey, "1");
                        OrderClockInFragment.setLocationState(owner, false);
                        // The int cast truncates the measured distance, so 152.8 shows as 152.
                        ToastUtil.showToastWithoutContext(
                                LocaleStrings.getTooCloseDistanceMessage(OrderClockInFragment.getCurrentStep(owner).check_distance.name, OrderClockInFragment.getCurrentStep(owner).check_distance.distance, (int) distance));
                    }
                    // Each failure branch returns, so onLocationVerified is reached only when the
                    // distance rule holds.
                    return;
                }
            } else if (distance > OrderClockInFragment.getCurrentStep(owner).check_distance.getDistance()) {
                if ("1".equals(checkNumber)) {
                    SpUtil.getInstance().putString(locationKey, "2");
                    ClockInCheckLocationTipDialog.createAndShow(owner.getActivity(), locationKey);
                } else if ("2".equals(checkNumber)){
                    new ClockInLocationSureDialog(owner.getActivity(), OrderClockInFragment.getCurrentStep(owner).check_distance.tips, new LocationSureRetryCallback(this)).setHeight(-2).showDialog();
                }else {
                    SpUtil.getInstance().putString(locationKey, "1");
                    OrderClockInFragment.setLocationState(owner, false);
                    ToastUtil.showToastWithoutContext(
                            LocaleStrings.getTooFarDistanceMessage(OrderClockInFragment.getCurrentStep(owner).check_distance.name, OrderClockInFragment.getCurrentStep(owner).check_distance.distance, (int) distance));
                }
                return;
            }
            // 校验通过
            OrderClockInFragment.onLocationVerified(owner);

        } else {
            // With no location at all, the user is asked to locate and the owner's location status
            // is set to "3".
            ToastUtil.showToastWithoutContext(LocaleStrings.getRequestLocationLabel());
            OrderClockInFragment.setLocationStatus(owner, "3");
        }
    }

}
