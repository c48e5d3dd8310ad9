package callara.client.android.library.entity;

/**
 * A photo filter of FilterManager.
 */
public class Filter {
    public int filterId;
    public String name;
}
