package callara.client.android.library.http.bean;

import callara.client.android.library.bean.ExpertHelpBean;

import java.util.List;

/**
 * A page of help posts and how many there are in all.
 */
public class GetExpertHelpListBean {
    public List<ExpertHelpBean> helps;
    public int count;
}
