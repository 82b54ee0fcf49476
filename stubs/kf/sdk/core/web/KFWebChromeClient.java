// Stand-in for the kf.sdk customer-service SDK's KFWebChromeClient (the SDK is not served): the plain
// WebChromeClient behaviour, kept with the activity it was made for.
package kf.sdk.core.web;

import android.app.Activity;
import android.webkit.WebChromeClient;

public class KFWebChromeClient extends WebChromeClient {

    protected final Activity activity;

    public KFWebChromeClient(Activity activity) {
        this.activity = activity;
    }
}
