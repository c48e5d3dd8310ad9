/*
 * Each method runs one HttpPetStore request for the account through runCommandController, with the
 * controller's tag first and no cache params, and hands back the store's result. The instance is a
 * singleton, made lazily by the holder class.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.PetFoodBean;
import callara.client.android.library.bean.PetRecordBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.store.remote.HttpPetStore;

import java.util.List;

/**
 * The user's pets, their records and their food on the server.
 */
public class PetController extends BaseControllers {

    public static PetController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PetController() {
    }

    /**
     * Adds a text record with content to the pet; the record the server returns is the result.
     */
    public Controller petRecordAddText(final Account account, final long petId, final String content, Listener<PetRecordBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<PetRecordBean>() {
            @Override
            public PetRecordBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpPetStore.class).petRecordAddText(controller.getTag(), petId, content);
            }
        });
    }

    /** The foods for pets of the race. */
    public Controller getPetFoodList(final Account account, final long raceId, Listener<List<PetFoodBean>> listener) {
        // raceId is the only input apart from the tag, and the list comes back as the store gives
        // it.
        return runCommandController(account, listener, new ControllerRunnable<List<PetFoodBean>>() {
            @Override
            public List<PetFoodBean> run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpPetStore.class).getPetFoodList(controller.getTag(), raceId);
            }
        });
    }

    /**
     * oldFood and food are both passed to the store as they are, and the Boolean is the store's
     * answer.
     */
    public Controller updatePetFood(final Account account, final long petId, final PetFoodBean oldFood, final PetFoodBean food, Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpPetStore.class).updatePetFood(controller.getTag(), petId, oldFood, food);
            }
        });
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, once, by class initialisation.
         */
        public static final PetController INSTANCE = new PetController();
    }
}
