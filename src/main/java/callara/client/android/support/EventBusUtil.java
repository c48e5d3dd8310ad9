package callara.client.android.support;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's two event buses: the common bus carries UI and data events between screens, the
 * message bus carries pushed messages. A subscriber only gets events of the bus it registered on.
 */
public class EventBusUtil {

    private final EventBus mCommonEventBus = EventBus.builder().build();
    private final EventBus mMessageEventBus = EventBus.builder().build();

    public static EventBusUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private EventBusUtil() {
    }

    public EventBus getCommonEventBus() {
        return mCommonEventBus;
    }

    public EventBus getMessageEventBus() {
        return mMessageEventBus;
    }

    private static class SingletonHolder {
        public static final EventBusUtil INSTANCE = new EventBusUtil();
    }
}
