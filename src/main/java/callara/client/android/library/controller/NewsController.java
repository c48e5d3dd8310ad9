/*
 * Server reads and writes go through HttpNewsStore with the controller's tag: cached lists through
 * runDataController, changes through runCommandController. The read-news list lives in two places.
 * One is a preferences file named "news" plus the uid, holding the ids as one comma-separated
 * string under readNewsIds. The other is an in-memory set for the account last loaded.
 * getLocalNewsReadList must run for an account before isLocalNewsRead can return true for it;
 * saveLocalNewsRead always writes the file but updates memory only for that loaded account. Both
 * fields are read and changed only while holding the set's lock.
 */
package callara.client.android.library.controller;

import android.text.TextUtils;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.NewsCateNewsBean;
import callara.client.android.library.bean.NewsCatesBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.NewsCatesListBean;
import callara.client.android.library.store.remote.HttpNewsStore;
import callara.client.android.utils.LocalPreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * News: the News tab's categories, a category's news page by page, the videos recommended beside
 * a news, the plays of news videos, and the news the user has read on this device (kept per
 * account in the preferences).
 */
public class NewsController extends BaseControllers {

    /**
     * Preference key of the comma-separated read ids, e.g. "12,40,7".
     */
    private static final String READ_NEWS_KEY = "readNewsIds";

    /** The read news of the account mReadUid, once loaded. */
    private final Set<Long> mReadNewsIds = new HashSet<Long>();
    /**
     * Uid whose ids are in mReadNewsIds; -1 until getLocalNewsReadList first runs.
     */
    private long mReadUid = -1;

    public static NewsController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private NewsController() {
    }

    public Controller getNewsCates(final Account account, boolean needCache, Listener<NewsCatesListBean> listener) {
        return runDataController(new ControllerCacheParams(needCache, needCache, "NewsCates"), account, listener, new ControllerRunnable<NewsCatesListBean>() {
            @Override
            public NewsCatesListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpNewsStore.class).getNewsCates(controller.getTag());
            }
        });
    }

    /**
     * Saves the categories the user has in the News tab, in this order; gives all categories.
     */
    public Controller updateNewsCates(final Account account, final List<NewsCatesBean> defaultList, Listener<NewsCatesListBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<NewsCatesListBean>() {
            @Override
            public NewsCatesListBean run(Controller controller) {
                // Only the ids go to the server, in the list's order; an empty list sends an empty
                // list.
                List<Integer> categoryIds = new ArrayList<Integer>();
                for (NewsCatesBean bean : defaultList) {
                    categoryIds.add(bean.categoryId);
                }
                return account.getHttpStoreManager().getStore(HttpNewsStore.class).updateNewsCates(controller.getTag(), categoryIds);
            }

            // Puts the server's answer into the HTTP cache under "NewsCates", the name
            // getNewsCates gives its cache params, so a cached read of the categories afterwards
            // gives the saved ones.
            @Override
            public void onPostRun(Controller controller, NewsCatesListBean result) {
                // the tab's cached categories are the new ones
                account.getHttpCacheStoreManager().saveCache(result, "NewsCates");
            }
        });
    }

    public Controller getCateNewsList(final Account account, final long categoryId, final int pageNum, final int pageSize, boolean needCache,
            Listener<NewsCateNewsBean> listener) {
        // categoryId, pageNum and pageSize follow the name, so each category and page has distinct
        // params.
        return runDataController(new ControllerCacheParams(needCache, needCache, "CateNews", categoryId, pageNum, pageSize), account, listener,
                new ControllerRunnable<NewsCateNewsBean>() {
                    @Override
                    public NewsCateNewsBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpNewsStore.class).getCateNewsList(controller.getTag(), categoryId, pageNum, pageSize);
                    }
                });
    }

    /**
     * The videos recommended beside the news (its series), a page of them.
     */
    public Controller getNewsRecommend(final Account account, final long newsId, final int pageNum, final int pageSize, boolean needCache,
            Listener<NewsCateNewsBean> listener) {
        // newsId and the page values follow "NewsRecommend", in the same way as getCateNewsList.
        return runDataController(new ControllerCacheParams(needCache, needCache, "NewsRecommend", newsId, pageNum, pageSize), account, listener,
                new ControllerRunnable<NewsCateNewsBean>() {
                    @Override
                    public NewsCateNewsBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpNewsStore.class).getNewsRecommend(controller.getTag(), newsId, pageNum, pageSize);
                    }
                });
    }

    /** Counts a play of the news's video. */
    public Controller newsVideoPlay(final Account account, final long newsId, Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpNewsStore.class).newsVideoPlay(controller.getTag(), newsId);
            }
        });
    }

    /** Loads the ids of the news the account has read on this device. */
    public Controller getLocalNewsReadList(final Account account, Listener<List<Long>> listener) {
        return runIOController(account, listener, new ControllerRunnable<List<Long>>() {
            @Override
            public List<Long> run(Controller controller) {
                // Clearing and reloading under the lock keeps isLocalNewsRead from seeing half a
                // list, or one account's ids under another uid.
                synchronized (mReadNewsIds) {
                    mReadNewsIds.clear();
                    String ids = getReadPreferences(account).getString(READ_NEWS_KEY);
                    if (!TextUtils.isEmpty(ids)) {
                        for (String id : ids.split(",")) {
                            // Each piece must parse as a long, so "12,40" gives 12 and 40; a
                            // malformed piece throws NumberFormatException.
                            mReadNewsIds.add(Long.parseLong(id));
                        }
                    }
                    // Set only after the ids are in. A later load for another account replaces
                    // both the set and the uid.
                    mReadUid = account.getUid();
                    // A copy, so the caller can't change the shared set.
                    return new ArrayList<Long>(mReadNewsIds);
                }
            }
        });
    }

    /** Keeps the news as read by the account. */
    public Controller saveLocalNewsRead(final Account account, final long newsId, Listener<Boolean> listener) {
        return runIOController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                synchronized (mReadNewsIds) {
                    // Memory holds only the loaded account's ids; for any other account only the
                    // file below changes.
                    if (mReadUid == account.getUid()) {
                        mReadNewsIds.add(newsId);
                    }
                    LocalPreferencesHelper preferences = getReadPreferences(account);
                    String ids = preferences.getString(READ_NEWS_KEY);
                    // LinkedHashSet keeps the saved order and drops a repeat: "12,40" plus 40
                    // stays "12,40", and plus 7 becomes "12,40,7".
                    Set<String> readIds = new LinkedHashSet<String>();
                    if (!TextUtils.isEmpty(ids)) {
                        readIds.addAll(Arrays.asList(ids.split(",")));
                    }
                    readIds.add(String.valueOf(newsId));
                    preferences.saveOrUpdate(READ_NEWS_KEY, TextUtils.join(",", readIds));
                    return true;
                }
            }
        });
    }

    /** Whether the account read the news, as far as its loaded read list tells. */
    public boolean isLocalNewsRead(Account account, long newsId) {
        synchronized (mReadNewsIds) {
            // False for any account other than the one loaded, even if its file lists the news.
            return mReadUid == account.getUid() && mReadNewsIds.contains(newsId);
        }
    }

    private static LocalPreferencesHelper getReadPreferences(Account account) {
        // A new helper on each call, over a file named per uid, so different uids keep separate
        // read lists.
        return new LocalPreferencesHelper(BaseApplication.app, "news" + account.getUid());
    }

    private static class SingletonHolder {
        public static final NewsController INSTANCE = new NewsController();
    }
}
