/*
 * Holds the most recent location fix in shared static latitude, longitude and time fields.
 */
package app.mapnav;

public class LocationState {

    /**
     * 上一次定位的纬度
     */
    public static double lastLatitude;
    /**
     * 上一次定位的经度
     */
    public static double lastLongitude;
    /**
     * 上一次定位的时间
     */
    public static long lastTime;

}
