/*
 * Stores strings and Serializable objects in one private SharedPreferences file. Objects are
 * written with Java serialization and kept as Base64 text under the same keys as strings, so get
 * only reads back values that were written with put. Every write goes through putString with
 * apply, which returns before the data reaches disk. Failures while serializing or reading are
 * printed, then ignored or reported as null.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.peltebex.halozhuge.PelteBexApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地缓存：字符串与可序列化对象，存在应用的 SharedPreferences 里，重启后仍在。
 */
public class CacheManager {

    private static final String PREFS_NAME = "halo_cache";
    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // The cache is the application's: callers made before their screen is attached pass a null context.
        Context app = context != null ? context.getApplicationContext() : PelteBexApplication.getAppContext();
        return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 取字符串，没有时为 null */
    public String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** 存字符串，null 即删除 */
    public void putString(Context context, String key, String value) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    /**
     * Behaves like putString, including removal of the key when the value is null.
     */
    public void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    /** 存对象（须可序列化），null 即删除 */
    public void put(Context context, String key, Serializable value) {
        if (value == null) {
            putString(context, key, null);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the encoded text on one line, and get decodes it with the same flag.
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 取对象，没有或读不出时为 null */
    public Object get(Context context, String key) {
        String data = getString(context, key);
        if (data == null) {
            return null;
        }
        try {
            // A string stored through putString that is not Base64 of a serialized object ends up
            // in the catch and yields null, as does data whose class cannot be loaded.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
