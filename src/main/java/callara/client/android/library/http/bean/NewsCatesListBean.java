package callara.client.android.library.http.bean;

import com.google.gson.annotations.Expose;

import callara.client.android.library.bean.NewsCatesBean;

import java.io.Serializable;
import java.util.List;

/**
 * The news categories: those the user has in the News tab (defaultList, in their order) and the
 * others that can be added.
 */
public class NewsCatesListBean implements Serializable {
    private static final long serialVersionUID = 5526186230146587311L;

    @Expose
    public List<NewsCatesBean> defaultList;
    @Expose
    public List<NewsCatesBean> moreList;
}
