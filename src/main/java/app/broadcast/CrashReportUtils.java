/*
 * Sets up the crash handler with reporting switches from InvitationConfig, and can post a crash
 * text to a robot webhook. sendCrashReport re-initialises the handler from the builder it already
 * holds. sendCrashToRobot runs on its own, posting from a new thread.
 */
package app.broadcast;

import android.content.Context;
import android.util.Log;

import app.crash.CrashHandler;
import app.invitation2.InvitationConfig;

import com.peltebex.hlcrash.CrashBody;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportUtils {

    public static void initCrashReporter(Context context) {
        // Each show flag adds a field to the report; apiRelease follows the production switch and
        // packRelease is the inverse of debug logging, so a build with debug logging on reports
        // packRelease false.
        CrashBody.Builder builder = new CrashBody.Builder(context)
                .enableReport(InvitationConfig.crashReportEnabled)
                .showOsName(true)
                .showAppName(true)
                .showPackageName(true)
                .showAppVersion(true).showTime(true)
                .apiRelease(InvitationConfig.productionEnv)
                .packRelease(!InvitationConfig.debugLogEnabled)
                .showOsVersion(true).showDeviceModel(true).showErrorMessage(true)
                .robotUrl("https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN")
                .buglyUrl("https://bugly.qq.com/v2/crash-reporting/crashes/YOUR_BUGLY_APP_ID?pid=1");
        CrashHandler.getInstance().init(context, builder.build());
    }

    public static void sendCrashToRobot(final String content) {
        // The blocking OkHttp execute call runs on a new thread, so the caller, even the main
        // thread, is not held up by the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing is posted when reporting is off or the text is empty.
                if (InvitationConfig.crashReportEnabled && !content.equals("")) {
                    JSONObject textJson = new JSONObject();
                    try {
                        textJson.put("msgtype", "text");

                        JSONObject contentJson = new JSONObject();
                        contentJson.put("content", content);
                        // text is set to the inner object's JSON string, not the object itself, so
                        // the field holds a string such as {"content":"NPE"} with its quotes
                        // escaped.
                        textJson.put("text", contentJson.toString());

                        OkHttpClient okHttpClient = new OkHttpClient();
                        String MEDIA_TYPE_JSON = "application/json; charset=utf-8";
                        RequestBody requestBody = RequestBody.create(MediaType.parse(MEDIA_TYPE_JSON), textJson.toString());
                        Request request = new Request.Builder().url("https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN").post(requestBody).build();
                        Response response = okHttpClient.newCall(request).execute();
                        // Either outcome only logs the response body; no retry follows a failed
                        // status.
                        if (response.isSuccessful()) {
                            Log.i("CrashHandlerRobot", "success:" + response.body().string());
                        } else {
                            Log.i("CrashHandlerRobot", "failed:" + response.body().string());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public static void sendCrashReport(Context context) {
        // The builder is read back from the handler's current config and built again, so the
        // handler is re-initialised with the same settings.
        CrashBody.Builder config = CrashHandler.getInstance().getConfig().getBuilder();
        //重新配置参数
        CrashHandler.getInstance().init(context, config.build());
    }
}
