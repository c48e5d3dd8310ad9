/*
 * Each public method wraps one HttpHardwareStore request for the account in a ControllerRunnable
 * and hands it to BaseControllers, which returns a Controller; every request gets
 * controller.getTag() as its first argument. Products, sports history, health data and health
 * status go through runDataController with ControllerCacheParams, and the rest go through
 * runCommandController. Two methods also write local state. getDeviceLocation stores each pet's
 * location in HardwarePreferencesStore, and getNotice puts the notice setting on the account and
 * saves the logged-in account. There is one instance, made through the holder class.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.HardwareWalkTimeIntervalBean;
import callara.client.android.library.bean.PetListBean;
import callara.client.android.library.bean.SettingNoticeBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.HealthManageBean;
import callara.client.android.library.http.bean.LocationsBean;
import callara.client.android.library.http.bean.PetLocationBean;
import callara.client.android.library.http.bean.PetLocationListBean;
import callara.client.android.library.http.bean.SmartProductListBean;
import callara.client.android.library.store.local.sharepre.HardwarePreferencesStore;
import callara.client.android.library.store.remote.HttpHardwareStore;

import java.util.List;

/**
 * Smart devices and products: the pets with a device, where they are (each pet's last location
 * is kept for when the server can't be reached) and were, their health, the notices, and the
 * device's switches.
 */
public class HardwareController extends BaseControllers {

    /**
     * Gives the one instance. SingletonHolder is loaded, and INSTANCE built, only on the first
     * call, and the JVM's class initialisation makes that happen once even across threads.
     */
    public static HardwareController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private HardwareController() {
    }

    /**
     * The caller's isNeedCache is passed as both flags of the cache params, under the name
     * "SmartProductList".
     */
    public Controller smartProductList(final Account account, boolean isNeedCache, Listener<SmartProductListBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "SmartProductList"), account, listener, new ControllerRunnable<SmartProductListBean>() {
            @Override
            public SmartProductListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpHardwareStore.class).smartProductList(controller.getTag());
            }
        });
    }

    public Controller getDevicePetList(final Account account, Listener<PetListBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<PetListBean>() {
            @Override
            public PetListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpHardwareStore.class).getDevicePetList(controller.getTag());
            }
        });
    }

    /**
     * Locations of the pets in petIds; type is passed through to the server unchanged.
     */
    public Controller getDeviceLocation(final Account account, final int type, final List<Long> petIds, Listener<PetLocationListBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<PetLocationListBean>() {
            @Override
            public PetLocationListBean run(Controller controller) {
                // If this request throws, no location is written below.
                PetLocationListBean result = account.getHttpStoreManager().getStore(HttpHardwareStore.class).getDeviceLocation(controller.getTag(), type, petIds);
                // A null petLocations list writes nothing; otherwise there is one preferences
                // write per pet, all before the result is returned.
                if (result.petLocations != null) {
                    for (PetLocationBean location : result.petLocations) {
                        HardwarePreferencesStore.saveLastLocaPetLocation(account, location);
                    }
                }
                return result;
            }
        });
    }

    /**
     * The pet's locations for the time value, fetched fresh each call with no cache params.
     */
    public Controller getPetLocationList(final Account account, final long petId, final long time, Listener<LocationsBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<LocationsBean>() {
            @Override
            public LocationsBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpHardwareStore.class).getPetLocationList(controller.getTag(), petId, time);
            }
        });
    }

    public Controller getSportsHistory(final Account account, final long petId, final String range, Listener<List<Long>> listener) {
        // Both cache flags are fixed to true, with no caller choice, and the pet and range follow
        // the name, so each pet and range gets distinct params.
        return runDataController(new ControllerCacheParams(true, true, "SportsHistory", petId, range), account, listener, new ControllerRunnable<List<Long>>() {
            @Override
            public List<Long> run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpHardwareStore.class).getSportsHistory(controller.getTag(), petId, range);
            }
        });
    }

    public Controller getHealthManage(final Account account, final long petId, final long time, Listener<HealthManageBean> listener) {
        // Same shape as getSportsHistory, with the pet and time following "HealthManage".
        return runDataController(new ControllerCacheParams(true, true, "HealthManage", petId, time), account, listener, new ControllerRunnable<HealthManageBean>() {
            @Override
            public HealthManageBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpHardwareStore.class).getHealthManage(controller.getTag(), petId, time);
            }
        });
    }

    public Controller getPetHealthStatus(final Account account, final long petId, final String range, Listener<List<Long>> listener) {
        // Same shape again, with the pet and range following "PetHealthStatus".
        return runDataController(new ControllerCacheParams(true, true, "PetHealthStatus", petId, range), account, listener, new ControllerRunnable<List<Long>>() {
            @Override
            public List<Long> run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpHardwareStore.class).getPetHealthStatus(controller.getTag(), petId, range);
            }
        });
    }

    /** The notices the user wants; the account keeps them (getHardwareNoticeSetting). */
    public Controller getNotice(final Account account, Listener<SettingNoticeBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<SettingNoticeBean>() {
            @Override
            public SettingNoticeBean run(Controller controller) {
                SettingNoticeBean result = account.getHttpStoreManager().getStore(HttpHardwareStore.class).getNotice(controller.getTag());
                // Set before saveLoginAccount so that the saved account holds the new setting;
                // swapping the two lines would save the old one.
                account.setHardwareNoticeSetting(result.setting);
                AccountManager.getInstance().saveLoginAccount();
                return result;
            }
        });
    }

    /**
     * Turns real-time location for the pet on or off as open says. The server answers with a
     * HardwareWalkTimeIntervalBean, as it does for setWalk and setBluetooth.
     */
    public Controller setRealTimeLocation(final Account account, final long petId, final boolean open, Listener<HardwareWalkTimeIntervalBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<HardwareWalkTimeIntervalBean>() {
            @Override
            public HardwareWalkTimeIntervalBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpHardwareStore.class).realTimeLocation(controller.getTag(), petId, open);
            }
        });
    }

    /**
     * Same request shape as setRealTimeLocation, for the walk switch.
     */
    public Controller setWalk(final Account account, final long petId, final boolean open, Listener<HardwareWalkTimeIntervalBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<HardwareWalkTimeIntervalBean>() {
            @Override
            public HardwareWalkTimeIntervalBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpHardwareStore.class).walk(controller.getTag(), petId, open);
            }
        });
    }

    /**
     * Same request shape again, for the Bluetooth switch.
     */
    public Controller setBluetooth(final Account account, final long petId, final boolean open, Listener<HardwareWalkTimeIntervalBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<HardwareWalkTimeIntervalBean>() {
            @Override
            public HardwareWalkTimeIntervalBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpHardwareStore.class).bluetooth(controller.getTag(), petId, open);
            }
        });
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class.
     */
    private static class SingletonHolder {
        public static final HardwareController INSTANCE = new HardwareController();
    }
}
