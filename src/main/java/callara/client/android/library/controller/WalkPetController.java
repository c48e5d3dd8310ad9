/*
 * Wraps HttpWalkPetStore calls in controllers whose listeners hear back on the main thread.
 * Opening a walk and the map query run as commands with no cache. The near list and one walk's
 * details go through runDataController, which can first give the cached result. Closing a walk may
 * first upload a track picture through UploadController and only then send the close, both
 * reported through the one controller the caller gets back.
 */
package callara.client.android.library.controller;

import android.text.TextUtils;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.UploadFileResultBean;
import callara.client.android.library.bean.WalkBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetWalkListBean;
import callara.client.android.library.http.bean.WalkOpenResultBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.store.remote.HttpWalkPetStore;

import java.util.List;

/**
 * Pet walks on the server: a walk is opened with its pets and closed with its track; the walks
 * near the user (from the last location fix), on a part of the map, and one walk.
 */
public class WalkPetController extends BaseControllers {

    /**
     * Lazily created through the holder class; the JVM runs its initialisation once.
     */
    public static WalkPetController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private WalkPetController() {
    }

    public Controller walkOpen(final Account account, final List<Long> petIds, Listener<WalkOpenResultBean> listener) {
        // Runs on the async HTTP pool with no cache; each call reaches the server.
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
        // A controller of its own, as the upload and the close are two async steps reported to one
        // listener.
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        // Without a local picture the walk keeps the imageUrl it already has.
        if (TextUtils.isEmpty(localImagePath)) {
            closeWalk(account, controller, walkBean, walkBean.imageUrl);
        } else {
            // The upload has its own controller and its listener forwards into this one; nothing
            // here cancels the upload's controller, but cancelling the returned one makes
            // closeWalk skip the request.
            UploadController.getInstance().uploadFile(account, UploadController.TYPE_IMAGE, UploadController.SERVICE_TYPE_COMMON,
                    localImagePath, new Listener<UploadFileResultBean>() {
                        @Override
                        public void onNext(Controller uploadController, UploadFileResultBean result) {
                            // The uploaded file's URL replaces the walk's own imageUrl in the
                            // close request.
                            closeWalk(account, controller, walkBean, result.url);
                        }

                        @Override
                        public void onError(Controller uploadController, ClientException error) {
                            // An upload failure is reported as this controller's error and the
                            // walk is not closed.
                            callError(controller, error);
                        }
                    });
        }
        return controller;
    }

    /**
     * Runs the close on the async HTTP pool and reports next, complete or error on the caller's
     * controller.
     */
    private void closeWalk(final Account account, final Controller controller, final WalkBean walkBean, final String imageUrl) {
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                // Checked when the task starts, so a cancel after the upload but before this runs
                // sends nothing.
                if (controller.isCancel()) {
                    return;
                }
                try {
                    WalkBean result = account.getHttpStoreManager().getStore(HttpWalkPetStore.class)
                            .walkClose(controller.getTag(), walkBean, imageUrl);
                    // The server's copy of the walk is delivered, not the bean that was sent.
                    callNext(controller, result);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                }
            }
        });
    }

    public Controller getWalkNearList(final Account account, boolean isNeedCache, final int pageNum, final int pageSize, Listener<GetWalkListBean> listener) {
        // isNeedCache is passed for both cache flags; the key carries page number and size, so
        // each page has its own entry.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "WalkNearList", pageNum, pageSize), account, listener,
                new ControllerRunnable<GetWalkListBean>() {
                    @Override
                    public GetWalkListBean run(Controller controller) {
                        // With no location fix yet, 0 and 0 are sent as latitude and longitude.
                        ClientLatLng location = ClientLocationStore.getInstance().getLastClientLatLng();
                        return account.getHttpStoreManager().getStore(HttpWalkPetStore.class).getWalkNearList(controller.getTag(),
                                location == null ? 0 : location.getLat(), location == null ? 0 : location.getLng(), pageNum, pageSize);
                    }
                });
    }

    public Controller getWalkMaps(final Account account, final long leftTopLat, final long leftTopLng, final long rightBottomLat, final long rightBottomLng,
                                  final long lat, final long lng, final int pageSize, Listener<GetWalkListBean> listener) {
        // Not cached; each call asks the server.
        return runCommandController(account, listener, new ControllerRunnable<GetWalkListBean>() {
            @Override
            public GetWalkListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpWalkPetStore.class).getWalkMaps(controller.getTag(),
                        leftTopLat, leftTopLng, rightBottomLat, rightBottomLng, lat, lng, pageSize);
            }
        });
    }

    public Controller getWalkInfo(final Account account, boolean isNeedCache, final long walkId, Listener<WalkBean> listener) {
        // Cached per walkId, so each walk has its own entry.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "WalkInfo", walkId), account, listener, new ControllerRunnable<WalkBean>() {
            @Override
            public WalkBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpWalkPetStore.class).getWalkInfo(controller.getTag(), walkId);
            }
        });
    }

    private static class SingletonHolder {
        public static final WalkPetController INSTANCE = new WalkPetController();
    }
}
