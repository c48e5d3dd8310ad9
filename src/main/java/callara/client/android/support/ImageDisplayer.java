package callara.client.android.support;

/**
 * Builds the url of a scaled copy of a server image. The image server makes the copy from the
 * query ("imageView2" mode 1 crops to a w*h square, mode 2 scales to fit w or w*h;
 * "format/webp" asks for WebP). Local paths and empty values are returned unchanged.
 */
public class ImageDisplayer {

    public static String getS60PicUrl(String url) {
        return append(url, "imageView2/1/w/60/h/60");
    }

    public static String getS150PicUrl(String url) {
        return append(url, "imageView2/1/w/150/h/150");
    }

    public static String getSS300PicUrl(String url) {
        return append(url, "imageView2/1/w/300/h/300");
    }

    public static String getWebP160PicUrl(String url) {
        return append(url, "imageView2/2/w/160/format/webp");
    }

    public static String getWebP320PicUrl(String url) {
        return append(url, "imageView2/2/w/320/format/webp");
    }

    public static String getWebP480PicUrl(String url) {
        return append(url, "imageView2/2/w/480/format/webp");
    }

    public static String getWebPWh160PicUrl(String url) {
        return append(url, "imageView2/2/w/160/h/160/format/webp");
    }

    public static String getWebPWh640PicUrl(String url) {
        return append(url, "imageView2/2/w/640/h/640/format/webp");
    }

    /**
     * The full-size image, as WebP.
     */
    public static String getWebPPicUrl(String url) {
        return append(url, "imageMogr2/format/webp");
    }

    private static String append(String url, String query) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }
}
