/*
 * Every caller shares one Gson, which the nested holder class builds the first time getInstance
 * runs. A bean goes to JSON, and JSON comes back either as a single class or as a full reflect
 * Type.
 */
package callara.client.android.support;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * One shared Gson for the beans. The parseIfNull methods give null for null input or
 * unreadable JSON; parse throws.
 */
public class GsonUtils {

    private final Gson mGson = new Gson();

    public static GsonUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GsonUtils() {
    }

    public String parseIfNull(Object object) {
        return object == null ? null : mGson.toJson(object);
    }

    public <T> T parseIfNull(Class<T> clazz, String json) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so neither one reaches
        // Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Takes a Type rather than a Class so that generic targets such as a List of beans keep their
     * element type.
     */
    public <T> T parse(Type type, String json) {
        return mGson.fromJson(json, type);
    }

    private static class SingletonHolder {
        public static final GsonUtils INSTANCE = new GsonUtils();
    }
}
