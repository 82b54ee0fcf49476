// Stand-in for the Baidu location SDK (com.baidu.lbsyun:BaiduMapSDK_Location, native; not served): the address
// parts of a fix.
package com.baidu.location;

public class Address {

    /** The whole address as one line. */
    public final String address;
    public final String city;

    public Address(String address, String city) {
        this.address = address;
        this.city = city;
    }
}
