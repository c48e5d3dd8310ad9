package callara.client.android.petstar.eventhandler;

import org.greenrobot.eventbus.Subscribe;

import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.statistics.LoginStatistics;
import callara.client.android.petstar.ProxyApplication;
import callara.client.android.petstar.ui.event.LoginEvent;

/**
 * App-wide handler of account events: a new login is reported to the statistics server with the
 * new account.
 */
public class AccountEventHandler {

    private final ProxyApplication mApplication;

    public AccountEventHandler(ProxyApplication application) {
        mApplication = application;
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        StatisticsController.getInstance().onStatisticsEvent(new LoginStatistics(false));
    }
}
