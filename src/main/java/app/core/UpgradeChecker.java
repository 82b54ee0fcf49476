/*
 * Sends one upgrade-version request and turns its result into UpgradeCallback calls.
 * requestUpgrade stores the context and callback, builds parameters from UpgradeManager's token
 * provider and extra params, and sends them through UpgradeRequester with this object as the
 * HttpCallback. A response whose iRet is "1" becomes onUpgradeAvailable, and any other outcome
 * becomes onUpgradeFailed. checkLater reuses the stored context and callback, so requestUpgrade
 * must have run first.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlupgrade.HLUpgradeBean;

import http.HttpRequest;
import http.HttpCallback;

public class UpgradeChecker implements HttpCallback {

    public static final String requestTag = "REQUEST_GET_SPEECH_TOKEN";
    public Context context;
    public UpgradeCallback callback;

    public void requestUpgrade(Context context, UpgradeCallback callback) {

        this.context = context;
        this.callback = callback;

        // The token goes into the URL rather than the parameters. A token provider must be set
        // beforehand, or getToken is called on null and throws NullPointerException.
        HLRequestParamsEntity mRequestParams = new HLRequestParamsEntity()
                .addUrlPart(UpgradeManager.getTokenProvider().getToken());
        // A null or empty extra-params map adds nothing. Otherwise every entry becomes a request
        // parameter.
        if (UpgradeManager.getExtraParams() != null && UpgradeManager.getExtraParams().keySet().size() != 0) {
            for (String key : UpgradeManager.getExtraParams().keySet()) {
                mRequestParams.add(key, UpgradeManager.getExtraParams().get(key));
            }
        }
        mRequestParams.build();
        UpgradeRequester.send(context, new HttpRequest.RequestBuilder()
                .setCallback(this).setRequestMethod(2001).setUrl("https://upgrade.example/api/material/client/v1/soft/version")
                .setTag(requestTag)
                .setResponseClass(HLUpgradeBean.class).setParams(mRequestParams));
    }

    @Override
    public void onSuccess(String url, int type, String info, BaseHaloBean data) {
        // Only iRet "1" counts as success. The cast is valid because setResponseClass above asks
        // for HLUpgradeBean. Any other code passes the server's info text on as the failure
        // message.
        if ("1".equals(data.iRet)) {
            callback.onUpgradeAvailable((HLUpgradeBean) data);
        } else {
            callback.onUpgradeFailed(data.info, this);
        }
    }

    @Override
    public void onFailure(String url, int type, String info, BaseHaloBean data) {
        // Transport failures pass a null message, unlike the server-error branch above, so
        // receivers must accept null.
        callback.onUpgradeFailed(null, this);
    }

    @Override
    public void onError(String url, int type, String error) {
        callback.onUpgradeFailed(null, this);
    }

    @Override
    public Object getTag() {
        return "background";
    }

    public void checkLater() {
        // A Handler built with no Looper binds to the calling thread's Looper, so checkLater must
        // run on a thread that has one. The retry fires after 5000 ms, that is 5 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestUpgrade(context, callback);
            }
        }, 5000);
    }

    public interface UpgradeCallback {
        void onUpgradeFailed(String msg, UpgradeChecker checker);
        void onUpgradeAvailable(HLUpgradeBean HLUpgradeBean);
    }

}
