package callara.client.android.library.http.bean;

import callara.client.android.library.bean.ExpertHelpBean;

import java.util.List;

/**
 * A page of help posts; pageNextNo: how many posts were given up to this page.
 */
public class GetExpertHelpListBean extends BasePageBean {
    public List<ExpertHelpBean> helps;
}
