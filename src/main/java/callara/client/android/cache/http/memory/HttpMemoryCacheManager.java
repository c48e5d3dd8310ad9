package callara.client.android.cache.http.memory;

import android.util.LruCache;

/**
 * The app's memory cache of HTTP results and parsed lists, shared by all accounts (keys name
 * their account where it matters). The least recently used entries go first once it is full.
 */
public class HttpMemoryCacheManager {

    private static final int MAX_ENTRIES = 128;

    private final LruCache<String, Object> mCache = new LruCache<String, Object>(MAX_ENTRIES);

    public static HttpMemoryCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HttpMemoryCacheManager() {
    }

    /** The object saved under key, or null. */
    public Object get(String key) {
        return mCache.get(key);
    }

    /** A null object removes the entry. */
    public void save(String key, Object object) {
        if (object == null) {
            remove(key);
        } else {
            mCache.put(key, object);
        }
    }

    public void remove(String key) {
        mCache.remove(key);
    }

    private static class SingletonHolder {
        public static final HttpMemoryCacheManager INSTANCE = new HttpMemoryCacheManager();
    }
}
