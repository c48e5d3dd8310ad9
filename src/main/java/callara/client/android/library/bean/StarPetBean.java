package callara.client.android.library.bean;

import java.util.List;

/**
 * A star user with its latest shares. isNeedShowSpecialAttention is the screen's own mark.
 */
public class StarPetBean {

    public UserBean user;
    public List<ShareBean> shares;
    public transient boolean isNeedShowSpecialAttention;
}
