/*
 * Wraps one shared Gson so callers can convert objects to JSON and back. Every parse method ends
 * in one of the two fromJson methods, which return null instead of throwing.
 */
package library.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to and from objects with Gson. Parsing returns null for empty or malformed text.
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so this one is shared by all calls.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null or empty text returns null before Gson sees it.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T fromJsonByType(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T fromJsonList(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T parseList(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        // Builds the type List<clazz> at run time. For example, clazz BannerItem parses a JSON
        // array into List<BannerItem>.
        return fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
