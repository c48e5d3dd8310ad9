package callara.client.android.uilibrary.droppy;

/**
 * A tap on a menu item: the index counts the items only, not the separators.
 */
public interface DroppyClickCallbackInterface extends com.shehabic.droppy.DroppyClickCallbackInterface {
}
