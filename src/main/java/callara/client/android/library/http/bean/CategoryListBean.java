package callara.client.android.library.http.bean;

import callara.client.android.library.bean.HelpCategoryBean;

import java.util.List;

/**
 * The categories of help posts.
 */
public class CategoryListBean {
    public List<HelpCategoryBean> categorys;
}
