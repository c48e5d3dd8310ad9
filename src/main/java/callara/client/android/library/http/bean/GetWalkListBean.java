package callara.client.android.library.http.bean;

import callara.client.android.library.bean.WalkBean;

import java.util.List;

/**
 * A page of walks, each with its distance from the user; count: how many there are in all.
 */
public class GetWalkListBean extends BasePageBean {
    public List<WalkBean> walkList;
}
