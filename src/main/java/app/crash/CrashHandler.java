/*
 * Turns crashes into plain-text reports and posts reports as JSON to a webhook URL taken from the
 * config. init stores the Context and CrashBody and, when reporting is enabled, installs this
 * object as the process-wide uncaught-exception handler. uncaughtException saves a report into the
 * "errorInfo" shared preferences under "data" through saveErrorInfo. sendSavedReport later posts
 * that stored text and clears it only on HTTP success. sendReport, and its aliases report and
 * record, build the same header without the exception message and post it at once with a caller
 * description appended. init must run first, because every other method reads context and config.
 */
package app.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.peltebex.hlcrash.CrashBody;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局捕获异常类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {


    public static final String TAG = "CrashHandlerRobot";
    /**
     * Eagerly created singleton that getInstance returns; it does nothing until init supplies a
     * context and config.
     */
    public static CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public CrashBody getConfig() {
        return config;
    }

    /**
     * Set only by init; the report methods dereference it without a null check and rely on the
     * config null check instead.
     */
    public Context context;
    public CrashBody config;
    /**
     * The handler that was installed before init; it stays null when reporting is disabled or when
     * no earlier handler existed, and uncaughtException then ends the process itself.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 初始化
     */
    public void init(Context context, CrashBody config) {
        // Both fields are stored even when enableReport is false, so the send methods can see the
        // config and return early because of the flag.
        this.context = context;
        this.config = config;
        if (config.enableReport) {
            // Captured before replacing it, so a crash still reaches the earlier handler after the
            // report is saved.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * 发生异常时保存异常信息
     */
    public final void saveErrorInfo(Throwable ex) {
        // Returns silently if init never ran; unlike the send methods it does not check
        // enableReport.
        if (config == null) {
            return;
        }
        // Each report line has the form label：value followed by a newline, and optional lines are
        // simply left out.
        StringBuffer sb = new StringBuffer();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            // If this call or a later line in the try throws, the catches only print the error,
            // and the remaining app fields are skipped while the rest of the report is still
            // built.
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (config.showOsName) {
                sb.append("系统环境：");
                sb.append("Android");
                sb.append("\n");
            }
            if (config.showAppName) {
                // labelRes is 0 when the manifest label is a literal string, and getString then
                // throws; the generic catch absorbs it and drops the package and version lines.
                int labelRes = pi.applicationInfo.labelRes;
                sb.append("应用名：");
                sb.append(context.getResources().getString(labelRes));
                sb.append("\n");
            }
            if (config.showPackageName) {
                sb.append("应用包名：");
                sb.append(pi.packageName);
                sb.append("\n");
            }
            if (config.showAppVersion) {
                sb.append("应用版本：");
                sb.append(pi.versionName);
                sb.append("\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The API and packaging environment lines are always written, as 正式 when the flag is true
        // or 测试 otherwise, unlike the flag-gated lines.
        sb.append("接口环境：");
        if (config.isApiRelease)
            sb.append("正式");
        else
            sb.append("测试");
        sb.append("\n");
        sb.append("打包环境：");
        if (config.isPackRelease)
            sb.append("正式");
        else
            sb.append("测试");
        sb.append("\n");
        if (config.showTime) {
            sb.append("发生时间：");
            // A fresh formatter is used per call, with the device default locale and time zone.
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            sb.append("\n");
        }
        if (config.showOsVersion) {
            sb.append("系统版本：");
            // Joins the release name and SDK level, for example RELEASE "13" and SDK_INT 33 give
            // 13_33.
            sb.append(Build.VERSION.RELEASE);
            sb.append("_");
            sb.append(Build.VERSION.SDK_INT);
            sb.append("\n");
        }
        if (config.showDeviceModel) {
            sb.append("系统型号：");
            sb.append(Build.MODEL);
            sb.append("\n");
        }
        // TextUtils.isEmpty treats null and "" alike, so unset optional fields produce no line.
        if (!TextUtils.isEmpty(config.channel)) {
            sb.append("分发渠道 ：");
            sb.append(config.channel);
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(config.userId)) {
            sb.append("用户ID ：");
            sb.append(config.userId);
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(config.userAccount)) {
            sb.append("用户账号：");
            sb.append(config.userAccount);
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(config.userNickname)) {
            sb.append("账号昵称：");
            sb.append(config.userNickname);
            sb.append("\n");
        }
        if (config.showErrorMessage) {
            sb.append("异常信息：");
            // Only the message is recorded, with no class or stack trace; a null message is
            // appended as the text "null".
            sb.append(ex.getMessage());
            sb.append("\n");
        }

        if (!TextUtils.isEmpty(config.buglyUrl)) {
            sb.append("bugly地址：");
            sb.append(config.buglyUrl);
            sb.append("\n");
        }
        Log.e(TAG, sb.toString());
        SharedPreferences.Editor edit = context.getSharedPreferences("errorInfo", Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so the report is stored before uncaughtException hands off
        // or kills the process. The single "data" slot means a new crash overwrites any unsent
        // earlier report.
        edit.putString("data", sb.toString()).commit();
    }

    /**
     * 发送已保存的异常信息,发送成功后清除
     */
    public void sendSavedReport() {
        // Both a config and enableReport are required, so nothing is sent before init or while
        // reporting is off.
        if (config == null || !config.enableReport) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("errorInfo", Context.MODE_PRIVATE);
        String errorInfo = sharedPreferences.getString("data", "");
        // An empty string marks that no report is pending, either because none was saved or
        // because an earlier send succeeded and cleared it.
        if (errorInfo.equals(""))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", "text");
            JSONObject content = new JSONObject();
            content.put("content", errorInfo);
            // The inner object is put as a string, so the body reads
            // {"msgtype":"text","text":"{\"content\":...}"} and not a nested object.
            json.put("text", content.toString());
            OkHttpClient client = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json.toString());
            // A missing robotUrl returns before any request, so the saved report is kept.
            if (TextUtils.isEmpty(config.robotUrl))
                return;
            Request request = new Request.Builder()
                    .url(config.robotUrl)
                    .post(body)
                    .build();
            // execute blocks the calling thread until the response arrives; a network failure
            // raises IOException, which is caught, and the report stays stored for a later call.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                Log.i(TAG, "success:" + response.body().string());
                // Cleared only for a 2xx status, so a failed post is tried again on the next call.
                sharedPreferences.edit().putString("data", "").commit();
            } else {
                Log.i(TAG, "failed:" + response.body().string());
            }
            response.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** sendReport under the names some callers use. */
    public void report(String desc) {
        sendReport(desc);
    }

    /**
     * A second alias with the same behaviour as report.
     */
    public void record(String desc) {
        sendReport(desc);
    }

    /**
     * 发送报告
     */
    public void sendReport(String desc) {
        if (config == null || !config.enableReport) {
            return;
        }
        // desc must be non-null because equals is called on it; an empty description sends
        // nothing.
        if (desc.equals(""))
            return;
        // The header is built the same way as in saveErrorInfo up to the nickname line, but
        // without the exception message or bugly lines, and nothing is stored.
        StringBuffer sb = new StringBuffer();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (config.showOsName) {
                sb.append("系统环境：");
                sb.append("Android");
                sb.append("\n");
            }
            if (config.showAppName) {
                int labelRes = pi.applicationInfo.labelRes;
                sb.append("应用名：");
                sb.append(context.getResources().getString(labelRes));
                sb.append("\n");
            }
            if (config.showPackageName) {
                sb.append("应用包名：");
                sb.append(pi.packageName);
                sb.append("\n");
            }
            if (config.showAppVersion) {
                sb.append("应用版本：");
                sb.append(pi.versionName);
                sb.append("\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append("接口环境：");
        if (config.isApiRelease)
            sb.append("正式");
        else
            sb.append("测试");
        sb.append("\n");
        sb.append("打包环境：");
        if (config.isPackRelease)
            sb.append("正式");
        else
            sb.append("测试");
        sb.append("\n");
        if (config.showTime) {
            sb.append("发生时间：");
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            sb.append("\n");
        }
        if (config.showOsVersion) {
            sb.append("系统版本：");
            sb.append(Build.VERSION.RELEASE);
            sb.append("_");
            sb.append(Build.VERSION.SDK_INT);
            sb.append("\n");
        }
        if (config.showDeviceModel) {
            sb.append("系统型号：");
            sb.append(Build.MODEL);
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(config.channel)) {
            sb.append("分发渠道 ：");
            sb.append(config.channel);
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(config.userId)) {
            sb.append("用户ID ：");
            sb.append(config.userId);
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(config.userAccount)) {
            sb.append("用户账号：");
            sb.append(config.userAccount);
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(config.userNickname)) {
            sb.append("账号昵称：");
            sb.append(config.userNickname);
            sb.append("\n");
        }
        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", "text");
            JSONObject content = new JSONObject();
            // The description follows the header's final newline directly, for example
            // "...账号昵称：x\n" + "load failed".
            content.put("content", sb.toString() + desc);
            json.put("text", content.toString());
            OkHttpClient client = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json.toString());
            if (TextUtils.isEmpty(config.robotUrl))
                return;
            Request request = new Request.Builder()
                    .url(config.robotUrl)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // No retry and no storage: the outcome is only logged.
            if (response.isSuccessful()) {
                Log.i(TAG, "success:" + response.body().string());
            } else {
                Log.i(TAG, "failed:" + response.body().string());
            }
            response.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the report first, because the earlier handler or the kill below ends the process. With
     * no earlier handler, killProcess and then System.exit(0) terminate the process.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        saveErrorInfo(e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            // 杀死应用程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

}
