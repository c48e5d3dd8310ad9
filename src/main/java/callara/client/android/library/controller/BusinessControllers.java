/*
 * Each public method wraps one request in a ControllerRunnable and hands it to the base class's
 * runCommandController or runDataController. Server calls go to HttpBusinessStore through the
 * account's store manager and pass controller.getTag(). The two ad methods also build
 * ControllerCacheParams from a key name and the request's arguments. The two place methods call
 * the AMap geocoder through regeocode instead of a store, so their result does not depend on the
 * account's stores.
 */
package callara.client.android.library.controller;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.AdBean;
import callara.client.android.library.bean.AdListBean;
import callara.client.android.library.bean.ApkPatchBean;
import callara.client.android.library.bean.StickerBean;
import callara.client.android.library.bean.StickerGroupBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.ConfigureBean;
import callara.client.android.library.store.remote.HttpBusinessStore;

import java.util.List;

/**
 * System calls of the app: launch configuration, hot patches, the user's language and stickers;
 * the names of a place (AMap's reverse geocoding).
 */
public class BusinessControllers extends BaseControllers {

    /**
     * Returns the one instance made by SingletonHolder; the private constructor keeps other code
     * from creating more.
     */
    public static BusinessControllers getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BusinessControllers() {
    }

    /**
     * A command call with no cache parameters. The runnable receives its controller, so the store
     * request carries that controller's tag.
     */
    public Controller getConfigure(final Account account, Listener<ConfigureBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<ConfigureBean>() {
            @Override
            public ConfigureBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpBusinessStore.class).getConfigure(controller.getTag());
            }
        });
    }

    /**
     * Gives the newest patch for the app version published after lastTime, or null.
     */
    public Controller getAPKPatch(final Account account, final long lastTime, final int version, Listener<ApkPatchBean> listener) {
        // lastTime and version go to the store unchanged; this method checks neither of them.
        return runCommandController(account, listener, new ControllerRunnable<ApkPatchBean>() {
            @Override
            public ApkPatchBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpBusinessStore.class).getAPKPatch(controller.getTag(), lastTime, version);
            }
        });
    }

    /**
     * Tells the server the user's language code (LanguageUtil.getLanguageCode).
     */
    public Controller languageUpdate(final Account account, final int language, Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                // The language code is sent as given; the result is the store's Boolean, not a
                // separate check.
                return account.getHttpStoreManager().getStore(HttpBusinessStore.class).languageUpdate(controller.getTag(), language);
            }
        });
    }

    public Controller getStickerGroups(final Account account, Listener<List<StickerGroupBean>> listener) {
        return runCommandController(account, listener, new ControllerRunnable<List<StickerGroupBean>>() {
            @Override
            public List<StickerGroupBean> run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpBusinessStore.class).getStickerGroups(controller.getTag());
            }
        });
    }

    public Controller getStickers(final Account account, final long groupId, Listener<List<StickerBean>> listener) {
        return runCommandController(account, listener, new ControllerRunnable<List<StickerBean>>() {
            @Override
            public List<StickerBean> run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpBusinessStore.class).getStickers(controller.getTag(), groupId);
            }
        });
    }

    /**
     * The ads of a place of the app (AdBean.ADS_TYPE_...), the cached ones first when asked.
     */
    public Controller getAdvertising(final Account account, final int type, boolean isNeedCache, Listener<List<AdBean>> listener) {
        // One isNeedCache flag fills both cache flags of ControllerCacheParams. The ad type goes
        // into the params beside the key "Advertising", so each ad place gets its own cache entry.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "Advertising", type), account, listener, new ControllerRunnable<List<AdBean>>() {
            @Override
            public List<AdBean> run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpBusinessStore.class).getAdvertising(controller.getTag(), type);
            }
        });
    }

    /**
     * The ads of a place of the app (AdBean.ADS_TYPE_...), cached in memory and (or) in a file as
     * asked.
     */
    public Controller getAdverts(final Account account, boolean isNeedMemoryCache, boolean isNeedFileCache, final int type, Listener<AdListBean> listener) {
        // Unlike getAdvertising, the two cache flags are set separately, and the result is wrapped
        // in an AdListBean under the key name "Adverts". This keeps its entries apart from
        // getAdvertising's for the same type.
        return runDataController(new ControllerCacheParams(isNeedMemoryCache, isNeedFileCache, "Adverts", type), account, listener, new ControllerRunnable<AdListBean>() {
            @Override
            public AdListBean run(Controller controller) {
                AdListBean result = new AdListBean();
                // Same store call as getAdvertising; only the wrapping differs.
                result.ads = account.getHttpStoreManager().getStore(HttpBusinessStore.class).getAdvertising(controller.getTag(), type);
                return result;
            }
        });
    }

    /** The names of the place at lat, lng (degrees). */
    public Controller getRegeocodeAddress(Account account, final double lat, final double lng, Listener<RegeocodeAddress> listener) {
        // The account is used only by runCommandController; the geocoding itself runs inside the
        // runnable, off the caller's stack.
        return runCommandController(account, listener, new ControllerRunnable<RegeocodeAddress>() {
            @Override
            public RegeocodeAddress run(Controller controller) {
                return regeocode(lat, lng);
            }
        });
    }

    /** The formatted address of the place at lat, lng (degrees). */
    public Controller getAddress(Account account, final double lat, final double lng, Listener<String> listener) {
        return runCommandController(account, listener, new ControllerRunnable<String>() {
            @Override
            public String run(Controller controller) {
                // Any failure in regeocode surfaces as its ClientException. The string is read
                // from whatever address AMap returns.
                return regeocode(lat, lng).getFormatAddress();
            }
        });
    }

    /**
     * Queries around the point with a radius of 200 (metres in AMap's RegeocodeQuery) and AMAP
     * coordinates. getFromLocation is AMap's blocking lookup, and both callers run it inside a
     * controller runnable. Note the argument order: lat comes before lng.
     */
    private static RegeocodeAddress regeocode(double lat, double lng) {
        try {
            return new GeocodeSearch(BaseApplication.app).getFromLocation(new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP));
        } catch (Exception e) {
            // Every exception, checked or not, is rethrown as a ClientException, so the geocoder's
            // own exception types never leave this method.
            throw new ClientException(e);
        }
    }

    /**
     * INSTANCE is built when the holder class is first initialised, which happens on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        public static final BusinessControllers INSTANCE = new BusinessControllers();
    }
}
