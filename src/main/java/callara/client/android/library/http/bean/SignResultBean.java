package callara.client.android.library.http.bean;

import com.google.gson.annotations.Expose;

/**
 * The reward of a check-in: its type (1 coins, 2 diamonds, 3 a gift, with the charm it adds as
 * rewardValue, 4 a coupon), its name, how many and its icon (empty: the type's own icon).
 */
public class SignResultBean {
    @Expose
    public int rewardType;
    @Expose
    public String rewardName;
    @Expose
    public int rewardValue;
    @Expose
    public int rewardCount;
    @Expose
    public String icon;
}
