package callara.client.android.library.account;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Fresco's image pipeline, for fetching images before they are shown.
 */
public class FrescoCacheManager {

    /** Downloads the image into Fresco's disk cache, so a later screen can show it offline. */
    public void prefetchToDiskCache(String url) {
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null);
    }
}
