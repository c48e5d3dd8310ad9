package callara.client.android.videocache;

/**
 * A video's cache, open while it is read.
 */
public interface Cache {

    void close();
}
