// Stand-in for Huawei AGConnect APMS (app performance monitoring; Huawei's SDK is not served). Nothing is
// measured or sent; it keeps the privacy consent the app set.
package com.huawei.agconnect.apms;

public class APMS {

    private static final APMS INSTANCE = new APMS();

    private boolean userPrivacyAgreed;

    public static APMS getInstance() {
        return INSTANCE;
    }

    public void setUserPrivacyAgreed(boolean agreed) {
        this.userPrivacyAgreed = agreed;
    }
}
