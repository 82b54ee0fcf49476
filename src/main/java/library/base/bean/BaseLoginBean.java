package library.base.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginData;
import com.peltebex.hlokhttp.BaseHaloBean;

import storage.SpUtil;

/**
 * The login answer, and the stored session: its data (tokens, user, rights) is kept as JSON in
 * the user store of SpUtil and read back once per process. A session exists while the stored
 * data has a token.
 */
public class BaseLoginBean extends BaseHaloBean {

    static final String KEY = "user_login_data";
    static final Gson GSON = new Gson();
    static UserLoginData cached;
    static boolean loaded;

    public UserLoginData data;

    /** Stores this answer's data as the session. */
    public void saveUserLoginAllInfo(Context context) {
        synchronized (BaseLoginBean.class) {
            cached = data;
            loaded = true;
            SpUtil.getUserKv().putString(KEY, data == null ? "" : GSON.toJson(data));
        }
    }

    /** The stored session's data, or null. */
    public static UserLoginData getUserLoginData() {
        synchronized (BaseLoginBean.class) {
            if (!loaded) {
                String json = SpUtil.getUserKv().getString(KEY, "");
                try {
                    cached = TextUtils.isEmpty(json) ? null : GSON.fromJson(json, UserLoginData.class);
                } catch (RuntimeException e) {
                    cached = null;
                }
                loaded = true;
            }
            return cached;
        }
    }

    public static boolean isLogin() {
        UserLoginData d = getUserLoginData();
        return d != null && !TextUtils.isEmpty(d.token);
    }

    /** Ends the session. */
    public static void deleteUserInfo(Context context) {
        synchronized (BaseLoginBean.class) {
            cached = null;
            loaded = true;
            SpUtil.getUserKv().putString(KEY, "");
        }
    }
}
