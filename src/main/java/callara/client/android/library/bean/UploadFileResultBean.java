package callara.client.android.library.bean;

import java.io.File;

/**
 * An uploaded file: the local file that was sent and its URL on the server.
 */
public class UploadFileResultBean {
    public File uploadFile;
    public String url;
}
