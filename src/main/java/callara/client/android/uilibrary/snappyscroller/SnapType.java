package callara.client.android.uilibrary.snappyscroller;

/**
 * Where SnappyLinearLayoutManager lines an item up with the list once scrolling stops.
 */
public enum SnapType {
    START,
    CENTER
}
