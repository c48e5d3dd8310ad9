package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A face (a sticker pack) of the shop: its picture, and the file that a download brings.
 * buyStatus 1: bought.
 */
public class FaceBean implements Serializable {

    private static final long serialVersionUID = 1L;
    @Expose
    public long id;
    @Expose
    public String name;
    @Expose
    public String icon;
    @Expose
    public int buyStatus;
    @Expose
    public int download;
    @Expose
    public String downloadUrl;
}
