/*
 * Treats a null collection like an empty one, so callers need no separate null check before asking
 * for size or items.
 */
package callara.client.android.utils.java;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
