package callara.client.android.library.statistics;

/**
 * The start of the app, sent with the device's data; it also uploads the kept events. auto tells
 * whether the app started by itself rather than by the user.
 */
public class LoginStatistics extends BaseStatistics {
    public boolean auto;

    public LoginStatistics(boolean auto) {
        this.auto = auto;
    }
}
