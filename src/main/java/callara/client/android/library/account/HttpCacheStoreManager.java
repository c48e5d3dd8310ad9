package callara.client.android.library.account;

import callara.client.android.cache.http.memory.HttpMemoryCacheManager;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.support.GsonUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * The account's cache of HTTP results. Each result is kept as JSON under a key made of the
 * call's name and its arguments: in the app's memory cache and in a file of the account's cache
 * directory, so that a screen can show the last result at once, even after a restart. Every read
 * gives a new copy, so a caller may change what it gets.
 */
public class HttpCacheStoreManager {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final long mUid;
    private final FileStoreManager mFileStoreManager;

    HttpCacheStoreManager(long uid, FileStoreManager fileStoreManager) {
        mUid = uid;
        mFileStoreManager = fileStoreManager;
    }

    /** The result in memory, or null. */
    public <T> CacheResult<T> getMemoryCache(Type type, String name, Object... args) {
        String json = (String) HttpMemoryCacheManager.getInstance().get(getMemoryKey(name, args));
        return parse(type, json);
    }

    /** The result in the file cache, or null; it is kept in memory from then on. */
    public synchronized <T> CacheResult<T> getFileCache(Type type, String name, Object... args) {
        File file = getFile(name, args);
        if (!file.isFile()) {
            return null;
        }
        try {
            String json = FileUtils.readFileToString(file, UTF_8);
            CacheResult<T> cache = parse(type, json);
            if (cache != null) {
                HttpMemoryCacheManager.getInstance().save(getMemoryKey(name, args), json);
            }
            return cache;
        } catch (Exception e) {
            return null;
        }
    }

    /** The result in memory, else in the file cache, or null. */
    public <T> CacheResult<T> getCache(Type type, String name, Object... args) {
        CacheResult<T> cache = getMemoryCache(type, name, args);
        return cache != null ? cache : this.<T>getFileCache(type, name, args);
    }

    public synchronized void saveCache(Object result, String name, Object... args) {
        if (result == null) {
            return;
        }
        try {
            String json = GsonUtils.getInstance().parseIfNull(result);
            HttpMemoryCacheManager.getInstance().save(getMemoryKey(name, args), json);
            FileUtils.writeStringToFile(getFile(name, args), json, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void clearCache(Type type, String name, Object... args) {
        HttpMemoryCacheManager.getInstance().remove(getMemoryKey(name, args));
        FileUtils.deleteQuietly(getFile(name, args));
    }

    private <T> CacheResult<T> parse(Type type, String json) {
        if (json == null) {
            return null;
        }
        try {
            T result = GsonUtils.getInstance().parse(type, json);
            return result == null ? null : new CacheResult<T>(result);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getKey(String name, Object... args) {
        StringBuilder key = new StringBuilder(name);
        if (args != null) {
            for (Object arg : args) {
                key.append('|').append(arg);
            }
        }
        return key.toString();
    }

    private String getMemoryKey(String name, Object... args) {
        return "http_cache|" + mUid + "|" + getKey(name, args);
    }

    private File getFile(String name, Object... args) {
        String fileName = UUID.nameUUIDFromBytes(getKey(name, args).getBytes(UTF_8)).toString();
        return new File(mFileStoreManager.getHttpCacheDir(), fileName);
    }
}
