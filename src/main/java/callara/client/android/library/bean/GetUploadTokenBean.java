package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

/**
 * Permission to upload one file: the storage key, the upload token, and the URL the file will
 * have once uploaded.
 */
public class GetUploadTokenBean {
    @Expose
    public String fileId;
    @Expose
    public String token;
    @Expose
    public String url;
}
