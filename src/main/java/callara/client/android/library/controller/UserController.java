/*
 * Handles sign-in and registration, updates to the user's profile, follow relations, the user
 * centre, tools, recommendations, the wallet and the user's own posts. Each public method wraps
 * one HttpUserStore call in runCommandController or, for the cached lists, runDataController.
 * Local effects happen only after the server call returns, so a failed call changes nothing here.
 * A login or registration clears mSpecialUsers and switches the login account. Profile and wallet
 * changes are written into the passed account and saved only when it is the login account. Follow
 * changes update mSpecialUsers and post an event on the common event bus. isSpecialUser reads that
 * set.
 */
package callara.client.android.library.controller;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.bean.UserWalletInfo;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.AttentionUnSpecialEvent;
import callara.client.android.library.events.SpecialAttentionEvent;
import callara.client.android.library.events.UnAttentionEvent;
import callara.client.android.library.events.UserAttentionEvent;
import callara.client.android.library.http.bean.GetMyPostsBean;
import callara.client.android.library.http.bean.GetRecommendUsersBean;
import callara.client.android.library.http.bean.LoginBean;
import callara.client.android.library.http.bean.UserCenterBean;
import callara.client.android.library.store.remote.HttpUserStore;
import callara.client.android.support.EventBusUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Signing in and up, the signed-in user's own profile and whom the user follows. A successful login or register makes
 * the answered user the login account.
 */
public class UserController extends BaseControllers {

    /** Users the account gives special attention to. */
    private final Set<Long> mSpecialUsers = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * The holder idiom creates the single instance on first use.
     */
    public static UserController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private so that only the holder builds the instance.
     */
    private UserController() {
    }

    /**
     * Signs in by mobile (type 1, userName and password) or a third-party platform (2 Weibo,
     * 3 QQ, 4 WeChat, 5 Facebook, 6 Line: the platform's user id, token and expiry). An unknown
     * platform user fails with HttpException 4101.
     */
    public Controller login(final Account account, final int type, final String userName, final String password,
            final String token, final long expire, final String countryCode, final String verifyCode, Listener<Boolean> listener) {
        // A command controller with no cache params, because a login must always reach the server.
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // If the server call throws, onLogin is never reached and the current login
                // account stays as it was.
                LoginBean loginBean = account.getHttpStoreManager().getStore(HttpUserStore.class)
                        .login(controller.getTag(), type, userName, password, token, expire, countryCode, verifyCode);
                // Makes the answered user the login account before the listener hears of success.
                onLogin(type, loginBean);
                // Failures arrive as exceptions, so reaching this line always means success.
                return true;
            }
        });
    }

    /**
     * Registers a user and signs them in. thirdNickName is the name on the third-party platform,
     * nickName the name in the app; icon may be null.
     */
    public Controller register(final Account account, final int type, final String userName, final String password,
            final String token, final long expire, final String thirdNickName, final String verifyCode, final String countryCode,
            final String nickName, final String icon, final int gender, final int cityId, Listener<LoginBean> listener) {
        // Like login, this is a command controller that always goes to the server.
        return runCommandController(account, listener, new ControllerRunnable<LoginBean>() {
            @Override
            public LoginBean run(Controller controller) {
                // The same arguments are passed in the same order as the store's register method.
                LoginBean loginBean = account.getHttpStoreManager().getStore(HttpUserStore.class)
                        .register(controller.getTag(), type, userName, password, token, expire, thirdNickName, verifyCode,
                                countryCode, nickName, icon, gender, cityId);
                // The new user becomes the login account just as after login.
                onLogin(type, loginBean);
                // Unlike login, the listener receives the LoginBean itself.
                return loginBean;
            }
        });
    }

    /** Sets the user's nickname, gender and, when avatar is not null, avatar URL. */
    public Controller updateAccountInfo(final Account account, final String nickName, final String avatar, final int gender,
            Listener<Boolean> listener) {
        // A command controller, so no cache is read or written.
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // The server is called first, so a throw leaves the local account untouched.
                Boolean result = account.getHttpStoreManager().getStore(HttpUserStore.class)
                        .updateAccountInfo(controller.getTag(), nickName, avatar, gender);
                // The local fields are set whatever Boolean the server returned; only an exception
                // skips them.
                account.setNickName(nickName);
                account.setGender(gender);
                // A null avatar keeps the icon the account already has.
                if (avatar != null) {
                    account.setIcon(avatar);
                }
                // Persisted only when this account is the login account, as checked in
                // saveAccount.
                saveAccount(account);
                // The server's Boolean is passed on unchanged.
                return result;
            }
        });
    }

    /**
     * Sets the avatar on the server, then on the account.
     */
    public Controller updateAvatar(final Account account, final String avatar, Listener<Boolean> listener) {
        // A command controller that always calls the server.
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // A server throw skips the local update below.
                Boolean result = account.getHttpStoreManager().getStore(HttpUserStore.class)
                        .updateAvatar(controller.getTag(), avatar);
                // Unlike updateAccountInfo, the icon is set even when avatar is null.
                account.setIcon(avatar);
                // Saved only for the login account.
                saveAccount(account);
                return result;
            }
        });
    }

    /** Follows the user; the followed user (its new relation) goes out as UserAttentionEvent. */
    public Controller addFriend(final Account account, final UserBean userBean, Listener<Boolean> listener) {
        // A command controller that always calls the server.
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // The event carries the UserBean the server answered, not the bean that was passed
                // in.
                UserBean user = account.getHttpStoreManager().getStore(HttpUserStore.class).addFriend(controller.getTag(), userBean.uid);
                // Posted only after the server call returned.
                EventBusUtil.getInstance().getCommonEventBus().post(new UserAttentionEvent(user));
                return true;
            }
        });
    }

    /** Follows the user from a share of its pet (none: as the 3-argument form); posts UserAttentionEvent. */
    public Controller addFriend(final Account account, final UserBean userBean, final PetBean petBean, Listener<Boolean> listener) {
        // A command controller that always calls the server.
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // A null petBean sends pet id 0.
                UserBean user = account.getHttpStoreManager().getStore(HttpUserStore.class).addFriend(controller.getTag(), userBean.uid,
                        petBean == null ? 0 : petBean.id);
                // Carries the server's UserBean, as in the other overload.
                EventBusUtil.getInstance().getCommonEventBus().post(new UserAttentionEvent(user));
                return true;
            }
        });
    }

    /** Unfollows the user, special attention included; posts UnAttentionEvent. */
    public Controller delFriend(final Account account, final UserBean userBean, Listener<Boolean> listener) {
        // A command controller that always calls the server.
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // Sends only the uid of the passed bean.
                UserBean user = account.getHttpStoreManager().getStore(HttpUserStore.class).delFriend(controller.getTag(), userBean.uid);
                // Drops the uid the server answered from the special set, since an unfollowed user
                // keeps no special mark.
                mSpecialUsers.remove(user.uid);
                // Posted after the set has changed, so listeners see the updated isSpecialUser.
                EventBusUtil.getInstance().getCommonEventBus().post(new UnAttentionEvent(user));
                return true;
            }
        });
    }

    /** Follows the user with special attention; posts SpecialAttentionEvent. */
    public Controller specialAdd(final Account account, final UserBean userBean, Listener<Boolean> listener) {
        // A command controller that always calls the server.
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // Sends only the uid of the passed bean.
                UserBean user = account.getHttpStoreManager().getStore(HttpUserStore.class).specialAdd(controller.getTag(), userBean.uid);
                // Adds the answered uid, so isSpecialUser returns true for it from now on.
                mSpecialUsers.add(user.uid);
                // Posted after the set has changed.
                EventBusUtil.getInstance().getCommonEventBus().post(new SpecialAttentionEvent(user));
                return true;
            }
        });
    }

    /** Ends the special attention, the user stays followed; posts AttentionUnSpecialEvent. */
    public Controller specialDel(final Account account, final UserBean userBean, Listener<Boolean> listener) {
        // A command controller that always calls the server.
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // Sends only the uid of the passed bean.
                UserBean user = account.getHttpStoreManager().getStore(HttpUserStore.class).specialDel(controller.getTag(), userBean.uid);
                // Only the special mark is removed here; the user stays followed.
                mSpecialUsers.remove(user.uid);
                // Posted after the set has changed.
                EventBusUtil.getInstance().getCommonEventBus().post(new AttentionUnSpecialEvent(user));
                return true;
            }
        });
    }

    /** Follows all the users at once; each followed user goes out as UserAttentionEvent. */
    public Controller attentionUsers(final Account account, List<UserBean> users, Listener<Boolean> listener) {
        // taken now: the caller's list may change once its screen has gone
        final StringBuilder uids = new StringBuilder();
        // Builds a comma-separated id string; users with uids 5, 9 and 12 give "5,9,12".
        for (UserBean user : users) {
            // A comma goes in front of every id except the first, and an empty list gives "".
            uids.append(uids.length() > 0 ? "," : "").append(user.uid);
        }
        // Only the finished string is captured, not the caller's list.
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // One event for each user the server answers, and that list need not match the one
                // that was sent.
                for (UserBean user : account.getHttpStoreManager().getStore(HttpUserStore.class).attentionUsers(controller.getTag(), uids.toString())) {
                    // Uses the same event type as a single follow.
                    EventBusUtil.getInstance().getCommonEventBus().post(new UserAttentionEvent(user));
                }
                // Reaching this line means the server call did not throw.
                return true;
            }
        });
    }

    /** The user centre: the cached one first, then the server's. */
    public Controller userCenter(final Account account, Listener<UserCenterBean> listener) {
        // Cache flags are fixed to true here, unlike the isNeedCache parameter of the other lists.
        return runDataController(new ControllerCacheParams(true, true, "UserCenter"), account, listener, new ControllerRunnable<UserCenterBean>() {
            @Override
            public UserCenterBean run(Controller controller) {
                // The store is looked up when the runnable runs.
                return account.getHttpStoreManager().getStore(HttpUserStore.class).userCenter(controller.getTag());
            }
        });
    }

    /** Saves the user's tools, ids as "id1,id2," (the user centre then answers them). */
    public Controller makeTools(final Account account, final String ids, Listener<Boolean> listener) {
        // A command controller, so nothing is cached.
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // ids is passed to the server exactly as the caller built it.
                return account.getHttpStoreManager().getStore(HttpUserStore.class).makeTools(controller.getTag(), ids);
            }
        });
    }

    /** A page (from 1) of the users recommended to the user to follow. */
    public Controller getRecommendUsers(final Account account, final int pageNum, final int pageSize, Listener<GetRecommendUsersBean> listener) {
        // Uses a command controller, so these pages are never cached, unlike getMyPosts.
        return runCommandController(account, listener, new ControllerRunnable<GetRecommendUsersBean>() {
            @Override
            public GetRecommendUsersBean run(Controller controller) {
                // pageNum and pageSize go to the store unchanged.
                return account.getHttpStoreManager().getStore(HttpUserStore.class).getRecommendUsers(controller.getTag(), pageNum, pageSize);
            }
        });
    }

    /** The user's coins and diamonds; the account keeps the coins. */
    public Controller getWalletInfo(final Account account, Listener<UserWalletInfo> listener) {
        // A command controller, so the balance is always fetched fresh.
        return runCommandController(account, listener, new ControllerRunnable<UserWalletInfo>() {
            @Override
            public UserWalletInfo run(Controller controller) {
                // A server throw leaves the account's coin value untouched.
                UserWalletInfo wallet = account.getHttpStoreManager().getStore(HttpUserStore.class).getWalletInfo(controller.getTag());
                // Only the coins go into the account; the diamonds live only in the returned
                // wallet.
                account.setCoin(wallet.coin);
                // Persisted only for the login account.
                saveAccount(account);
                return wallet;
            }
        });
    }

    /** A page of the user's own posts of every kind, those created before pageNoId (0: the newest). */
    public Controller getMyPosts(final Account account, boolean isNeedCache, final long pageNoId, final int countPerPage, Listener<GetMyPostsBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "MyPosts", pageNoId, countPerPage), account, listener,
                new ControllerRunnable<GetMyPostsBean>() {
                    @Override
                    public GetMyPostsBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpUserStore.class).getMyPosts(controller.getTag(), pageNoId, countPerPage);
                    }
                });
    }

    /**
     * Only reflects specialAdd, specialDel and delFriend calls made since the last login or
     * registration; nothing shown here loads the set from the server.
     */
    public boolean isSpecialUser(long uid) {
        // The set is synchronized, so reading it while a runnable changes it is allowed.
        return mSpecialUsers.contains(uid);
    }

    /**
     * Runs after a successful login or register call, on the controller's thread.
     */
    private void onLogin(int type, LoginBean loginBean) {
        // Cleared before the switch, so the previous user's special marks do not carry over.
        mSpecialUsers.clear();
        // Builds a new Account from the login type and the server's answer.
        AccountManager.getInstance().switchLoginAccount(Account.newAccount(type, loginBean));
        // Notifies the application object once the new account is in place.
        BaseApplication.appLike.login(false);
    }

    /**
     * Persists an account only when it is the current login account.
     */
    private void saveAccount(Account account) {
        // Compares references, so an equal but separate Account object is not saved.
        if (account == AccountManager.getInstance().getLoginAccount()) {
            // Saves the account held by AccountManager, which is the same object as the one passed
            // in.
            AccountManager.getInstance().saveLoginAccount();
        }
    }

    /**
     * Holds the lazily created singleton.
     */
    private static class SingletonHolder {
        public static final UserController INSTANCE = new UserController();
    }
}
