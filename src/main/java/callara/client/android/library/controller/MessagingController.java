/*
 * One command, setReadedLike, runs HttpShareStore's request of the same name for the account
 * through runCommandController, with the controller's tag. The single instance comes from the
 * holder class.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.store.remote.HttpShareStore;

/**
 * The user's messages.
 */
public class MessagingController extends BaseControllers {

    public static MessagingController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MessagingController() {
    }

    /** Marks the messages of the likes the user's shares got as read. */
    public Controller setReadedLike(final Account account, Listener<Boolean> listener) {
        // The Boolean is whatever the store returns, handed back unchanged.
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).setReadedLike(controller.getTag());
            }
        });
    }

    private static class SingletonHolder {
        public static final MessagingController INSTANCE = new MessagingController();
    }
}
