/*
 * Each method turns one expert-help request into a runnable that calls HttpExpertHelpStore with
 * the controller's tag. Lists go through runDataController with ControllerCacheParams, so they can
 * be cached; a single post and answering it go through runCommandController, with no cache
 * parameters. The instance is a lazily created singleton.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.ExpertHelpBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.CategoryListBean;
import callara.client.android.library.http.bean.GetExpertHelpListBean;
import callara.client.android.library.store.remote.HttpExpertHelpStore;

/**
 * Help posts (questions to the experts): their categories, the lists, a post and its answers.
 */
public class ExpertHelpController extends BaseControllers {

    /**
     * Returns the single instance; the private constructor blocks other instances.
     */
    public static ExpertHelpController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ExpertHelpController() {
    }

    public Controller getCategoryList(final Account account, boolean isNeedCache, Listener<CategoryListBean> listener) {
        // The key "HelpCategoryList" has no arguments, so every call shares one cache entry, and
        // isNeedCache sets both cache flags.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "HelpCategoryList"), account, listener, new ControllerRunnable<CategoryListBean>() {
            @Override
            public CategoryListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpExpertHelpStore.class).getCategoryList(controller.getTag());
            }
        });
    }

    /**
     * The posts of a category (0: all) about a race (0: all), after the pageNextNo posts given
     * before.
     */
    public Controller getAllHelpList(final Account account, boolean isNeedCache, final int type, final long raceId, final long pageNextNo, final int pageSize,
                                     Listener<GetExpertHelpListBean> listener) {
        // All four paging arguments join the key "AllHelpList", so each category, race and page is
        // cached apart. For example, with pageSize 20 the third page is asked with pageNextNo 40.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "AllHelpList", type, raceId, pageNextNo, pageSize), account, listener,
                new ControllerRunnable<GetExpertHelpListBean>() {
                    @Override
                    public GetExpertHelpListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpExpertHelpStore.class).getAllHelpList(controller.getTag(), type, raceId, pageNextNo, pageSize);
                    }
                });
    }

    public Controller getHelpDetail(final Account account, final long helpId, Listener<ExpertHelpBean> listener) {
        // A command call, so a post's detail is always fetched and never given from cache.
        return runCommandController(account, listener, new ControllerRunnable<ExpertHelpBean>() {
            @Override
            public ExpertHelpBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpExpertHelpStore.class).getHelpDetail(controller.getTag(), helpId);
            }
        });
    }

    /** Answers the post; gives it with its new answer count. */
    public Controller reviewHelp(final Account account, final long helpId, final String content, Listener<ExpertHelpBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<ExpertHelpBean>() {
            @Override
            public ExpertHelpBean run(Controller controller) {
                // The content is sent as given; the returned bean is the store's result, not one
                // updated locally.
                return account.getHttpStoreManager().getStore(HttpExpertHelpStore.class).reviewHelp(controller.getTag(), helpId, content);
            }
        });
    }

    /**
     * INSTANCE is built when this holder is first used by getInstance.
     */
    private static class SingletonHolder {
        public static final ExpertHelpController INSTANCE = new ExpertHelpController();
    }
}
