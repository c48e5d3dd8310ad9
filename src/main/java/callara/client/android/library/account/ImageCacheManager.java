package callara.client.android.library.account;

/**
 * The image caches the account's screens use.
 */
public class ImageCacheManager {

    private final FrescoCacheManager mFrescoCacheManager = new FrescoCacheManager();

    public FrescoCacheManager getFrescoCacheManager() {
        return mFrescoCacheManager;
    }
}
