package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

/**
 * An image of a template page: its element id in the page, its address and its size "w*h" in
 * pixels.
 */
public class WebImageBean {
    @Expose
    public String ref;
    @Expose
    public String src;
    @Expose
    public String pixel;
}
