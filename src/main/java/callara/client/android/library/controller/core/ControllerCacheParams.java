package callara.client.android.library.controller.core;

/**
 * What a data call asks of the account's HTTP cache: whether the cached result is read first
 * from memory and from the file cache, and the key it is kept under, made of the call's name and
 * its arguments, so that calls differing in any argument are kept apart.
 */
public class ControllerCacheParams {

    public final boolean isNeedMemoryCache;
    public final boolean isNeedFileCache;
    public final String name;
    public final Object[] args;

    public ControllerCacheParams(boolean isNeedMemoryCache, boolean isNeedFileCache, String name, Object... args) {
        this.isNeedMemoryCache = isNeedMemoryCache;
        this.isNeedFileCache = isNeedFileCache;
        this.name = name;
        this.args = args;
    }

    public boolean isNeedCache() {
        return isNeedMemoryCache || isNeedFileCache;
    }
}
