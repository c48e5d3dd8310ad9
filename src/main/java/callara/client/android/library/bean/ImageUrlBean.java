package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * An image of a circle post.
 */
public class ImageUrlBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String image;
}
