/*
 * A page of shares paired with their position entries; it extends BasePageBean and adds no
 * behaviour.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.ShareBean;

import java.util.List;

public class ChoiceSharesBean extends BasePageBean {

    public List<ShareBean> shares;
    public List<ChoiceSharesPositionBean> positions;

    public ChoiceSharesBean() {
    }
}
