package callara.client.android.petstar.eventhandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import callara.client.android.library.utils.ExceptionLogUtils;
import callara.client.android.petstar.ProxyApplication;

/**
 * App-wide handler of what the other handlers leave: a subscriber that failed on either bus is
 * reported.
 */
public class OtherEventHandler {

    private final ProxyApplication mApplication;

    public OtherEventHandler(ProxyApplication application) {
        mApplication = application;
    }

    @Subscribe
    public void onEvent(SubscriberExceptionEvent event) {
        ExceptionLogUtils.postCatchedException("EventBus", mApplication.getPackageName() + ": "
                + event.causingSubscriber.getClass().getName() + " failed on " + event.causingEvent.getClass().getSimpleName(), event.throwable);
    }
}
