package callara.client.android.library.bean;

import java.util.List;

/**
 * The share tags.
 */
public class TagListBean {

    public List<TagBean> tags;
}
