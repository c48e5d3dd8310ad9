package callara.client.android.library.http.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The app configuration the server gives at start: the launch ad images and the page a tap on
 * the ad opens.
 */
public class ConfigureBean {
    @Expose
    public List<String> ads;
    @Expose
    public String redirectUrl;
}
