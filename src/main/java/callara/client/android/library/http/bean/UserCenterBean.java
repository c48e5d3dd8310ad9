package callara.client.android.library.http.bean;

import callara.client.android.library.bean.KnowledgeBean;
import callara.client.android.library.bean.UserBean;

import java.util.ArrayList;

/**
 * The user centre: the user, the assets, the mall's cart and order counts and the user's tools.
 */
public class UserCenterBean {
    public UserBean user;
    public long diamond;
    public long coin;
    public long couponCount;
    public long giftCount;
    public int shoppingCartCount;
    public int orderCount;
    public ArrayList<KnowledgeBean> tools;
}
