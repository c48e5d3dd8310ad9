package callara.client.android.petstar.eventhandler;

import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;

import callara.client.android.petstar.ProxyApplication;
import callara.client.android.utils.LogUtils;

/**
 * App-wide handler of the message bus (pushed messages): notes the messages that no open screen
 * took.
 */
public class MessageEventHandler {

    private final ProxyApplication mApplication;

    public MessageEventHandler(ProxyApplication application) {
        mApplication = application;
    }

    @Subscribe
    public void onEvent(NoSubscriberEvent event) {
        LogUtils.d("message", "no screen of " + mApplication.getPackageName() + " took " + event.originalEvent.getClass().getSimpleName());
    }
}
