package callara.client.android.library.store.local.cache;

/**
 * A result read from the HTTP cache.
 */
public class CacheResult<T> {

    public final T result;

    public CacheResult(T result) {
        this.result = result;
    }
}
