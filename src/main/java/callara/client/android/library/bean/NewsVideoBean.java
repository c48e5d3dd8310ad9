package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The video of a video news.
 */
public class NewsVideoBean implements Serializable {
    private static final long serialVersionUID = 2305917248812264711L;

    @Expose
    public String videoUrl;
}
