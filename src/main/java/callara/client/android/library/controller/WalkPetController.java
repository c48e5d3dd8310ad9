package callara.client.android.library.controller;

import android.text.TextUtils;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.UploadFileResultBean;
import callara.client.android.library.bean.WalkBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.WalkOpenResultBean;
import callara.client.android.library.store.remote.HttpWalkPetStore;

import java.util.List;

/**
 * Pet walks on the server: a walk is opened with its pets and closed with its track.
 */
public class WalkPetController extends BaseControllers {

    public static WalkPetController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private WalkPetController() {
    }

    public Controller walkOpen(final Account account, final List<Long> petIds, Listener<WalkOpenResultBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<WalkOpenResultBean>() {
            @Override
            public WalkOpenResultBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpWalkPetStore.class).walkOpen(controller.getTag(), petIds);
            }
        });
    }

    /**
     * Closes the walk. A local picture of the track, when given, is uploaded first and its URL
     * sent with the walk. Gives the walk as the server keeps it.
     */
    public Controller walkClose(final Account account, final WalkBean walkBean, String localImagePath, Listener<WalkBean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        if (TextUtils.isEmpty(localImagePath)) {
            closeWalk(account, controller, walkBean, walkBean.imageUrl);
        } else {
            UploadController.getInstance().uploadFile(account, UploadController.TYPE_IMAGE, UploadController.SERVICE_TYPE_COMMON,
                    localImagePath, new Listener<UploadFileResultBean>() {
                        @Override
                        public void onNext(Controller uploadController, UploadFileResultBean result) {
                            closeWalk(account, controller, walkBean, result.url);
                        }

                        @Override
                        public void onError(Controller uploadController, ClientException error) {
                            callError(controller, error);
                        }
                    });
        }
        return controller;
    }

    private void closeWalk(final Account account, final Controller controller, final WalkBean walkBean, final String imageUrl) {
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                if (controller.isCancel()) {
                    return;
                }
                try {
                    WalkBean result = account.getHttpStoreManager().getStore(HttpWalkPetStore.class)
                            .walkClose(controller.getTag(), walkBean, imageUrl);
                    callNext(controller, result);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                }
            }
        });
    }

    private static class SingletonHolder {
        public static final WalkPetController INSTANCE = new WalkPetController();
    }
}
