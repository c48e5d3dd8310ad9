/*
 * Each method runs one HttpMomentsStore request for the account, with the controller's tag first.
 * The two lists go through runDataController, with the caller's needCache flag used as both cache
 * flags and the page values added for posts. Joining goes through runCommandController and, once
 * the request returns, posts a MomentsJoinEvent on the common event bus.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.MomentsBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.MomentsJoinEvent;
import callara.client.android.library.http.bean.GetMomentRecommondPostListBean;
import callara.client.android.library.http.bean.MomentsMainCirclesBean;
import callara.client.android.library.store.remote.HttpMomentsStore;
import callara.client.android.support.EventBusUtil;

/**
 * Circles (moments): the user's and the recommended circles, joining one, and the recommended
 * posts page by page.
 */
public class MomentsController extends BaseControllers {

    public static MomentsController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MomentsController() {
    }

    public Controller getMomentsHomePageList(final Account account, boolean needCache, Listener<MomentsMainCirclesBean> listener) {
        // Only the name "MomentsHomePageList" follows the flags, so every call shares the same
        // params.
        return runDataController(new ControllerCacheParams(needCache, needCache, "MomentsHomePageList"), account, listener,
                new ControllerRunnable<MomentsMainCirclesBean>() {
                    @Override
                    public MomentsMainCirclesBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpMomentsStore.class).getMomentsHomePageList(controller.getTag());
                    }
                });
    }

    /** Joins the circle; the circle and its post count go out as MomentsJoinEvent. */
    public Controller joinMoments(final Account account, final MomentsBean moments, final int postCount, Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // Only moments.id goes to the server, and the store's return value is not used.
                account.getHttpStoreManager().getStore(HttpMomentsStore.class).joinMoments(controller.getTag(), moments.id);
                // Posted only after joinMoments returns, so a request that throws posts nothing.
                // The event carries the whole bean and the caller's postCount.
                EventBusUtil.getInstance().getCommonEventBus().post(new MomentsJoinEvent(moments, postCount));
                // Always true when reached, because a failure arrives as an exception instead.
                return true;
            }
        });
    }

    public Controller getMomentsRecommendPostsList(final Account account, boolean needCache, final int pageNum, final int pageSize,
            Listener<GetMomentRecommondPostListBean> listener) {
        // pageNum and pageSize follow the name, so page 1 of 20 and page 2 of 20 are distinct
        // params.
        return runDataController(new ControllerCacheParams(needCache, needCache, "MomentsRecommendPosts", pageNum, pageSize), account, listener,
                new ControllerRunnable<GetMomentRecommondPostListBean>() {
                    @Override
                    public GetMomentRecommondPostListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpMomentsStore.class).getMomentsRecommendPostsList(controller.getTag(), pageNum, pageSize);
                    }
                });
    }

    private static class SingletonHolder {
        public static final MomentsController INSTANCE = new MomentsController();
    }
}
