/*
 * Lists the faces the user bought and buys a face through HttpFaceStore, both as controllers run
 * by the base class. downloadFace instead builds its Controller by hand and drives it from
 * DownloadController's callbacks. It calls callStart at once and later callNext and callComplete,
 * or callError, unless the controller was cancelled. The file is saved where the account's
 * FaceMapStoreManager says.
 */
package callara.client.android.library.controller;

import com.liulishuo.filedownloader.BaseDownloadTask;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.FaceBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.FaceDownloadEvent;
import callara.client.android.library.http.bean.FaceBuyListBean;
import callara.client.android.library.store.remote.HttpFaceStore;

/**
 * The face shop: the faces the user bought, buying one, and downloading a face's file into the
 * account's faces (FaceMapStoreManager).
 */
public class FaceController extends BaseControllers {

    public static FaceController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FaceController() {
    }

    /**
     * pageNum and pageSize join the key "FaceBuyList", so each page has its own cache entry.
     */
    public Controller getFaceBuyList(final Account account, boolean needCache, final int pageNum, final int pageSize, Listener<FaceBuyListBean> listener) {
        return runDataController(new ControllerCacheParams(needCache, needCache, "FaceBuyList", pageNum, pageSize), account, listener,
                new ControllerRunnable<FaceBuyListBean>() {
                    @Override
                    public FaceBuyListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpFaceStore.class).getFaceBuyList(controller.getTag(), pageNum, pageSize);
                    }
                });
    }

    public Controller buyFace(final Account account, final FaceBean face, Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // Only the face's id is sent, so face must not be null.
                return account.getHttpStoreManager().getStore(HttpFaceStore.class).buyFace(controller.getTag(), face.id);
            }
        });
    }

    /**
     * Downloads the face's file; the download's progress goes to DownloadController's listeners,
     * its task tagged with a FaceDownloadEvent.
     */
    public Controller downloadFace(final Account account, final FaceBean face, Listener<Boolean> listener) {
        // Built by hand because the work is FileDownloader's asynchronous task, not a runnable the
        // base class could run.
        final Controller controller = new Controller(account, listener);
        // Sent before the download starts, so the listener hears start before any result.
        callStart(controller);
        // The FaceDownloadEvent tag rides on the task, so DownloadController's shared listeners
        // can tell this face's download from others.
        DownloadController.getInstance().download(face.downloadUrl, account.getFaceMapStoreManager().getFaceFile(face), new FaceDownloadEvent(face),
                new DownloadController.BaseDownloadListener() {
                    @Override
                    public void completed(BaseDownloadTask task) {
                        // A cancelled controller gets no result, but the download itself keeps
                        // running, because nothing here stops the task.
                        if (!controller.isCancel()) {
                            // Delivers true as the single result, then ends the controller.
                            callNext(controller, true);
                            callComplete(controller);
                        }
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        if (!controller.isCancel()) {
                            // The Throwable is wrapped in ClientException. Paused, warn and the
                            // other callbacks do nothing here, so they never end the controller.
                            callError(controller, new ClientException(e));
                        }
                    }
                });
        // Returns as soon as the download is started; the outcome arrives later through the
        // listener.
        return controller;
    }

    /**
     * INSTANCE is created on the first getInstance call.
     */
    private static class SingletonHolder {
        public static final FaceController INSTANCE = new FaceController();
    }
}
