package callara.client.android.library.bean;

/**
 * The user's coins and diamonds.
 */
public class UserWalletInfo {

    public long coin;
    public long diamond;
}
