// Stand-in for the Baidu location SDK (com.baidu.lbsyun:BaiduMapSDK_Location, native; not served): the listener
// a LocationClient reports to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    /** Extra diagnosis after a failed fix; nothing by default. */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
