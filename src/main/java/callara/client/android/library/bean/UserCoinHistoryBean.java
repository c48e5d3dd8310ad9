package callara.client.android.library.bean;

/**
 * A change of the user's coins (currencyType 1) or diamonds (2): what for, and how many (negative: spent).
 */
public class UserCoinHistoryBean extends BaseDateBean {

    public String icon;
    public String taskName;
    public int coinCount;
    public int currencyType;
    public long createTime;

    @Override
    public long getDate() {
        return createTime;
    }
}
