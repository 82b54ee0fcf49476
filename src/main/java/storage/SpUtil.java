/*
 * Each SpUtil wraps one SharedPreferences file by name. The stores are created lazily in
 * synchronized getters and cached in static fields, and every read or write opens the file through
 * the shared context. Writes use apply, so they return before the data reaches disk. Parcelables
 * are kept as Base64 text of their Parcel bytes and are read back the same way.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.peltebex.halozhuge.PelteBexApplication;

/**
 * Key-value storage on SharedPreferences. getInstance() and its other names share one default
 * file; the user, cache and filter stores have a file each. Both the SharedPreferences-style
 * names (getString/putString...) and the MMKV-style names (encode/decodeString...) are served.
 */
public class SpUtil {

    /**
     * Set by init, or taken from PelteBexApplication on first use if init was never called.
     */
    private static Context appContext;
    private static SpUtil defaultStore;
    private static SpUtil userStore;
    private static SpUtil cacheStore;
    private static SpUtil filterStore;

    private final String fileName;

    private SpUtil(String fileName) {
        this.fileName = fileName;
    }

    public static void init(Context context) {
        // The application context is kept instead of the one passed in; if it is null, the given
        // context is used.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context context() {
        if (appContext == null) {
            appContext = PelteBexApplication.getApplicationInstance();
        }
        return appContext;
    }

    /**
     * getPrefs, getPreferences, getDefault, getEditor, getSp, edit and getMmkv all return this
     * same instance.
     */
    public static synchronized SpUtil getInstance() {
        if (defaultStore == null) {
            defaultStore = new SpUtil("halo_sp");
        }
        return defaultStore;
    }

    public static SpUtil getPrefs() {
        return getInstance();
    }

    public static SpUtil getPreferences() {
        return getInstance();
    }

    public static SpUtil getDefault() {
        return getInstance();
    }

    public static SpUtil getEditor() {
        return getInstance();
    }

    public static SpUtil getSp() {
        return getInstance();
    }

    public static SpUtil edit() {
        return getInstance();
    }

    public static SpUtil getMmkv() {
        return getInstance();
    }

    public static synchronized SpUtil getUserKv() {
        if (userStore == null) {
            userStore = new SpUtil("halo_user");
        }
        return userStore;
    }

    public static synchronized SpUtil getCacheKv() {
        if (cacheStore == null) {
            cacheStore = new SpUtil("halo_cache");
        }
        return cacheStore;
    }

    public static synchronized SpUtil getFilterStore() {
        if (filterStore == null) {
            filterStore = new SpUtil("halo_filter");
        }
        return filterStore;
    }

    /**
     * Looked up on each call rather than cached; the platform returns the same SharedPreferences
     * object for a file name within a process.
     */
    private SharedPreferences sp() {
        return context().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the value.
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * The context argument is ignored; a missing key reads as false.
     */
    public boolean getBoolean(Context context, String key) {
        return getBoolean(key, false);
    }

    public void putBoolean(Context context, String key, boolean value) {
        putBoolean(key, value);
    }

    public void encode(String key, String value) {
        putString(key, value);
    }

    public void encode(String key, int value) {
        putInt(key, value);
    }

    public void encode(String key, long value) {
        putLong(key, value);
    }

    public void encode(String key, boolean value) {
        putBoolean(key, value);
    }

    /** Stores a Parcelable as its marshalled bytes in Base64. */
    public void encode(String key, Parcelable value) {
        // A null value removes the key, so a later decodeParcelable returns null for it.
        if (value == null) {
            removeValueForKey(key);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            // writeParcelable records the class name ahead of the data; readParcelable later needs
            // it to find the class through the given loader.
            parcel.writeParcelable(value, 0);
            // NO_WRAP keeps the Base64 on one line and matches the flag used when decoding.
            putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    /**
     * A missing key gives null.
     */
    public String decodeString(String key) {
        return getString(key, null);
    }

    public String decodeString(String key, String defValue) {
        return getString(key, defValue);
    }

    public int decodeInt(String key, int defValue) {
        return getInt(key, defValue);
    }

    public long decodeLong(String key, long defValue) {
        return getLong(key, defValue);
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> clazz) {
        String text = getString(key, null);
        if (text == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data, so it is rewound before
            // reading.
            parcel.setDataPosition(0);
            return parcel.readParcelable(clazz.getClassLoader());
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The parcel goes back to the pool on every path, including the error return.
            parcel.recycle();
        }
    }

    public void removeValueForKey(String key) {
        sp().edit().remove(key).apply();
    }

    public void clearAll() {
        // Only this store's file is cleared; the other stores keep their data.
        sp().edit().clear().apply();
    }
}
