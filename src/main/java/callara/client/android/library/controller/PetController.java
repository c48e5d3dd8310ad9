package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.PetRecordBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.store.remote.HttpPetStore;

/**
 * The user's pets and their records on the server.
 */
public class PetController extends BaseControllers {

    public static PetController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PetController() {
    }

    public Controller petRecordAddText(final Account account, final long petId, final String content, Listener<PetRecordBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<PetRecordBean>() {
            @Override
            public PetRecordBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpPetStore.class).petRecordAddText(controller.getTag(), petId, content);
            }
        });
    }

    private static class SingletonHolder {
        public static final PetController INSTANCE = new PetController();
    }
}
