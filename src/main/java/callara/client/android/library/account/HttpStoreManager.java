/*
 * Caches one instance per store class, created by reflection on the first request and returned on
 * each later call.
 */
package callara.client.android.library.account;

import callara.client.android.exception.ClientException;

import java.util.HashMap;
import java.util.Map;

/**
 * The account's HTTP stores, made once each through their public no-arg constructors.
 */
public class HttpStoreManager {

    private final Map<Class<?>, Object> mStores = new HashMap<Class<?>, Object>();

    public synchronized <T> T getStore(Class<T> storeClass) {
        Object store = mStores.get(storeClass);
        if (store == null) {
            try {
                // A failed instantiation is rethrown as ClientException and nothing is cached, so
                // the next call tries again.
                store = storeClass.newInstance();
            } catch (Exception e) {
                throw new ClientException(e);
            }
            mStores.put(storeClass, store);
        }
        return storeClass.cast(store);
    }
}
