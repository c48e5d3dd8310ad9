package callara.client.android.uilibrary.adapter.item;

/**
 * A row that tells how many items a CommonRcvAdapter holds; an adapter has none unless it makes one.
 */
public abstract class AdapterCountItem {
}
