/*
 * Wraps a single AMap location client for one-shot, high-accuracy location with address lookup.
 * Callers set a Context with initClient, then call startLocation or startLocationWithListener. The
 * shared locationListener saves a successful fix as an AddressBean through PrefsHelper and reports
 * success or failure to the registered LocationCallback. After destroy, the client and options are
 * rebuilt lazily on the next start, reusing the stored context, which destroy keeps.
 */
package app.common;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.peltebex.invitation_card.baserooter.bean.AddressBean;
import log.Logger;

public class LocationHelper {

    public static volatile LocationHelper instance;

    /**
     * The first call creates the instance and every later call returns it, so all callers share
     * one client, option set and listener.
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public LocationCallback listener;
    public interface LocationCallback {
        void onLocationSuccess();
        void onLocationFailed();
    }
    /**
     * This is null until initClient runs. The start methods pass it to a new client when none
     * exists, so initClient must have been called at least once beforehand.
     */
    public Context context;

    public AMapLocationClientOption clientOption = null;
    public AMapLocationClient locationClient = null;

    public LocationHelper() {
        initClientOption();
    }

    public void destroy() {
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // This is only reached when a client exists. The context field is kept, so the next
            // start can rebuild the client.
            listener = null;
            locationClient = null;
            clientOption = null;
        }
    }

    public void initClient(Context c) {
        context = c;
        locationClient = new AMapLocationClient(context);
    }

    public final void initClientOption() {
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setNeedAddress(true);
        clientOption.setOnceLocation(true);
        if (!clientOption.isOnceLocationLatest()) {
            clientOption.setOnceLocationLatest(true);
        }
        clientOption.setMockEnable(false);
        clientOption.setInterval(2000);
    }

    /**
     * Unlike startLocationWithListener, this does not attach locationListener. Fixes are saved and
     * reported only if that listener was already set on the current client.
     */
    public void startLocation() {
        if (null == locationClient) {
            initClient(context);
        }
        if (null == clientOption) {
            initClientOption();
        }
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
    }

    public void startLocationWithListener(LocationCallback callback) {
        listener = callback;
        if (null == locationClient) {
            initClient(context);
        }
        locationClient.setLocationListener(locationListener);

        if (null == clientOption) {
            initClientOption();
        }
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
    }

    public final void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                Logger.log("定位", aMapLocation.getAddress());
                AddressBean addressBean = new AddressBean();
                // Concatenation turns the double into its decimal text, for example 116.4 becomes
                // the string 116.4.
                addressBean.lng = aMapLocation.getLongitude() + "";
                addressBean.lat = aMapLocation.getLatitude() + "";
                addressBean.province_name = aMapLocation.getProvince();
                addressBean.city_name = aMapLocation.getCity();
                addressBean.district_name = aMapLocation.getDistrict();
                addressBean.adCode = aMapLocation.getAdCode();
                addressBean.address = aMapLocation.getAddress();
                addressBean.country = aMapLocation.getCountry();
                PrefsHelper.saveAddress(addressBean);
                if (listener != null) {
                    listener.onLocationSuccess();
                }
                stopLocation();
            } else {
                if (listener != null) {
                    listener.onLocationFailed();
                }
                if (aMapLocation != null) {
                    Logger.log("定位", aMapLocation.getErrorInfo());
                }

            }
            // This runs after both branches. A Handler created here posts to the calling thread's
            // Looper and stops the client 60000 ms later, even if the client is already stopped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopLocation();
                }
            }, 60000);
        }
    };

}
