/*
 * Base for web bridge actions: handle runs parsing, view lookup, execution and the reply in that
 * fixed order, and subclasses put their answers into results keyed by action name.
 */
package app.jsbridge.handler;

import app.jsbridge.core.JsActionHandler;

import com.peltebex.halozhuge.baserooter.webview.bean.JsParams;

import java.util.HashMap;
import java.util.Map;

import library.util.JsonUtils;

public abstract class BaseJsHandler implements JsActionHandler {

    public Map<String, String> results = new HashMap<>();

    public abstract void parseParams(JsParams params);

    public abstract void execute(JsParams params);

    public abstract void prepareView(JsParams params);

    /**
     * Only the exact string "1" counts as true; null or any other value is false.
     */
    public static boolean isTrue(String i) {
        return "1".equals(i);
    }

    /**
     * 按顺序执行：解析参数 --> 准备视图 --> 执行操作 --> 统一返回数据给web
     */
    @Override
    public void handle(JsParams params) {
        parseParams(params);
        prepareView(params);
        execute(params);
        sendResult(params);
    }


    /**
     * 统一将所有结果格式化成json一次返回
     */
    public void sendResult(JsParams params) {
        // Nothing is sent when results is empty or the page gave no callback, so actions with no
        // output never reply.
        if (!results.isEmpty() && params.function != null) {
            params.function.onCallBack(JsonUtils.toJson(results));
        }
    }

}
