/*
 * Wraps one BDLocation in a public field, set at construction.
 */
package app.bean;

import com.baidu.location.BDLocation;

public class LocationHolder {
    public BDLocation location;

    public LocationHolder(BDLocation bdLocation) {
        location = bdLocation;
    }
}
