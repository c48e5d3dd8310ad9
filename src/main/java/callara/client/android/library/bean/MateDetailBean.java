package callara.client.android.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A post looking for a mate for a pet.
 */
public class MateDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String content;
    public long createTime;
    public List<String> imageUrls;
}
