// Stand-in for the Baidu location SDK (com.baidu.lbsyun:BaiduMapSDK_Location, native; not served): the result of
// a location request, successful (TypeGpsLocation, TypeNetWorkLocation, ...) or failed (TypeServerError, ...).
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType;
    private String locTypeDescription;
    /**
     * No setter exists here for latitude or longitude, unlike Baidu's BDLocation, so outside a
     * Parcel both stay at Double.MIN_VALUE; the failed fix from this stub's LocationClient carries
     * that value.
     */
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String addrStr;
    private String city;
    private String locationDescribe;

    public BDLocation() {
    }

    protected BDLocation(Parcel in) {
        locType = in.readInt();
        locTypeDescription = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        addrStr = in.readString();
        city = in.readString();
        locationDescribe = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locType);
        dest.writeString(locTypeDescription);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(addrStr);
        dest.writeString(city);
        dest.writeString(locationDescribe);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            return new BDLocation(in);
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public void setLocTypeDescription(String locTypeDescription) {
        this.locTypeDescription = locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    public Address getAddress() {
        return new Address(addrStr, city);
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }
}
