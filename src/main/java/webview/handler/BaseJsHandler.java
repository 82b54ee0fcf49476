/*
 * Gives JavaScript bridge handlers a fixed sequence. parseData reads the call's data, afterExecute
 * runs next, then execute. Any entries in results are then sent back as one JSON object through
 * the call's callback function.
 */
package webview.handler;

import com.peltebex.invitation_card.baserooter.webview.bean.JsParams;

import library.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import webview.bridge.JsHandler;

public abstract class BaseJsHandler implements JsHandler {

    public Map<String, String> results = new HashMap<>();

    @Override
    public void handle(JsParams params) {
        parseData(params);

        afterExecute(params);
        execute(params);


        sendResults(params);
    }

    public abstract void parseData(JsParams params);

    public void sendResults(JsParams params) {
        // Sends nothing when no result was added or the call carries no callback function.
        if (!results.isEmpty() && params.function != null) {
            String result = JsonUtils.toJson(results);
            params.function.onCallBack(result);
        }

    }

    @Override
    public void onDestroy() {

    }

    public abstract void execute(JsParams params);

    public abstract void afterExecute(JsParams params);


    public static boolean isOneValue(String value) {
        return "1".equals(value);
    }

}
