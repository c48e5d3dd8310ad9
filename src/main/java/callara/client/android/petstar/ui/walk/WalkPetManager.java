/*
 * Tracks one pet walk at a time. startWalk or continueStartWalk sets up the in-memory WalkBean and
 * callback and starts periodic location requests. Each fix goes to addNewLocation, which drops
 * jumps that are too fast, adds distance, saves the bean as JSON in per-account preferences and
 * passes the point to the callback. Passing the time or distance limit ends the session through
 * onExcessError and release. stopWalk stamps the elapsed time and keeps the saved bean, and
 * finishWalk sends it to the server and clears the saved copy only on success.
 */
package callara.client.android.petstar.ui.walk;

import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.TrackLocationBean;
import callara.client.android.library.bean.WalkBean;
import callara.client.android.library.controller.WalkPetController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.WalkPetFinishEvent;
import callara.client.android.library.http.bean.WalkOpenResultBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.library.location.ClientLocationManager;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.support.EventBusUtil;
import callara.client.android.support.GsonUtils;
import callara.client.android.utils.LocalPreferencesHelper;
import callara.client.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class WalkPetManager {

    //单次遛宠最大时间2小时
    public static final long MAX_WALK_TIME = 2 * 60 * 60 * 1000;
    //有效遛宠最小距离
    public static final int MIN_WALK_DISTANCE = 10;

    //每秒的最大速度
    public static final int MAX_SPEED = 10;

    //单次遛宠最大距离
    public static final int MAX_WALK_DISTANCE = 8000;

    /**
     * Created lazily by requestLocationIntervalTime and set back to null by release, so the next
     * start builds a new one.
     */
    private ClientLocationManager mClientLocationManager;

    /**
     * Set by startWalk and continueStartWalk. release does not clear it, so later save and error
     * notifications still reach the last callback.
     */
    private LocationCallback mCallback;

    /**
     * Holds the current session, and null means none is active in memory. getWalkingCacheBean
     * refills it from preferences, and addNewLocation ignores fixes while it is null.
     */
    private WalkBean mCacheBean;

    /**
     * Polling interval in milliseconds. The 30 s default is replaced by a positive server value
     * once walkOpen returns.
     */
    private long mTimeInterval=30*1000;

    private WalkPetManager() {

    }

    public static WalkPetManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class creates the single instance only when getInstance first touches it.
     */
    private static class SingletonHolder {
        public static final WalkPetManager INSTANCE = new WalkPetManager();
    }

    /**
     * 开始遛宠
     */
    public void startWalk(final Account account, final List<PetBean> pets, final LocationCallback callback) {
        // Replaces any earlier in-memory session. The previously saved bean stays in preferences
        // until the first save of this walk overwrites it.
        mCacheBean = new WalkBean();
        mCacheBean.pets = pets;
        mCacheBean.user = account.makeUserBean();
        mCacheBean.startTime = System.currentTimeMillis();
        mCallback = callback;
        // The location request below passes whatever mTimeInterval holds at that moment. A server
        // interval that arrives later only affects requests made afterwards.
        walkOpen(account,pets);
        requestLocationIntervalTime(account);
    }

    /**
     * 继续遛宠
     */
    public void continueStartWalk(final Account account, final LocationCallback callback) {
        // Resumes from the bean saved for this account. If nothing was saved this stays null, and
        // incoming fixes are then ignored.
        mCacheBean = getLastWalkPetBean(account);
        mCallback = callback;
        requestLocationIntervalTime(account);

    }

    private void walkOpen(Account account,List<PetBean> pets){
        List<Long>petids=new ArrayList<>();
        for(PetBean petBean:pets){
           petids.add(petBean.id);
        }
        WalkPetController.getInstance().walkOpen(account, petids, new Listener<WalkOpenResultBean>() {
            @Override
            public void onNext(Controller controller, WalkOpenResultBean result) {
                super.onNext(controller, result);
                // The server gives seconds, so 15 becomes 15,000 ms. A zero or negative value
                // keeps the current interval.
                if(result.timeInterval>0){
                    mTimeInterval=result.timeInterval*1000;
                }
            }
        });
    }

    /**
     * 暂停遛宠
     */
    public WalkBean stopWalk(Account account) {
        // This may reload the bean from preferences when nothing is cached, so a walk that was
        // saved but not loaded can still be stopped.
        WalkBean walkBean = getWalkingCacheBean(account);
        if (walkBean == null) {
            release();
        } else {
            walkBean.walkTime = System.currentTimeMillis() - walkBean.startTime;
            // The bean is saved only once some distance has been counted. A null location is
            // passed, so no callback fires for this save.
            if (walkBean.walkDistance > 0) {
                saveLastWalkPetBean(account, walkBean,null);
            }
            // Drops the in-memory session and stops location updates but leaves the saved bean, so
            // continueStartWalk can pick the walk up again.
            release();
        }

        return walkBean;
    }


    interface FinishWalkCallback {
        void onSuccess(WalkBean walkBean);

        void onFail();
    }

    interface LocationCallback {
        void onGetClientLocation(ClientLatLng clientLatLng);

        void onGetClientLocationError(ClientException exception);

        void onExcessError(WalkBean walkBean);
    }


    public void finishWalk(final Account account, final WalkBean walkBean, final FinishWalkCallback callback) {
        // A null bean makes no server call, and the callback is never invoked.
        if (walkBean != null) {
            WalkPetController.getInstance().walkClose(account, walkBean,
                    walkBean.localImageurl, new Listener<WalkBean>() {
                        @Override
                        public void onNext(Controller controller, WalkBean result) {
                            super.onNext(controller, result);
                            // The saved bean is cleared only after the server accepts the close.
                            // On error it stays in preferences for a retry.
                            clearLastWalkPetBean(account);
                            EventBusUtil.getInstance().getCommonEventBus().post(new WalkPetFinishEvent(result));

                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onError(Controller controller, ClientException exception) {
                            super.onError(controller, exception);
                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    });
        }

    }


    public WalkBean getWalkingCacheBean(Account account) {
        if (mCacheBean != null) {

            return mCacheBean;
        } else {

            mCacheBean = getLastWalkPetBean(account);
            return mCacheBean;
        }

    }

    public boolean isWalkingPet() {
        if (mCacheBean != null) {
            return true;
        } else {
            // With nothing in memory, a saved bean for the logged-in account counts as an ongoing
            // walk only if it has pets and still passes isValidWalking against the last stored
            // location.
            WalkBean walkPetBean=getLastWalkPetBean(AccountManager.getInstance().getLoginAccount());
            if(walkPetBean!=null&&walkPetBean.pets!=null&&isValidWalking(walkPetBean,ClientLocationStore.getInstance().getLastClientLatLng())){
                return true;

            }
            return false;
        }
    }

    public boolean isValidWalk(WalkBean walkPetCloseBean) {
        if (walkPetCloseBean == null || walkPetCloseBean.walkDistance <= MIN_WALK_DISTANCE) {
            return false;
        }
        return true;
    }

    /**
     * Returns false with no location, no bean, or when more than two hours have passed since
     * startTime.
     */
    public boolean isValidWalking(WalkBean walkPetCloseBean, ClientLatLng clientLatLng) {
        if (clientLatLng == null || walkPetCloseBean == null
                || System.currentTimeMillis() - walkPetCloseBean.startTime > MAX_WALK_TIME) {

            return false;
        }
        // lastAddTime of zero means no point has been recorded yet, so the speed and distance
        // checks are skipped and the result is true.
        if (walkPetCloseBean.lastAddTime > 0) {
            float walkDistance = AMapUtils.calculateLineDistance(walkPetCloseBean.getLatLng(),
                    clientLatLng.getLatLng());
            // Whole seconds are used, and the check below needs more than one, which avoids
            // dividing by zero on quick repeat calls.
            long interval = (System.currentTimeMillis() - walkPetCloseBean.lastAddTime) / 1000;
            if (interval > 1) {
                float speed = walkDistance / interval;
                // The speed check applies only when the bean holds a positive stored coordinate.
                // Here a speed equal to MAX_SPEED already fails.
                if ((walkPetCloseBean.lat > 0 || walkPetCloseBean.lng > 0) && speed >= MAX_SPEED) {

                    return false;
                }
            }
            // Example: 5,000 m already walked plus a 3,500 m gap to the current location gives
            // 8,500, which exceeds 8,000 and returns false.
            if (walkPetCloseBean.walkDistance + walkDistance > MAX_WALK_DISTANCE) {

                return false;
            }
        }
        return true;
    }

    /**
     * Clears neither mCallback nor the saved preferences entry.
     */
    public void release() {
        mCacheBean = null;
        if (mClientLocationManager != null) {
            mClientLocationManager.release();
            mClientLocationManager = null;
        }

    }

    public void clearLastWalkPetBean(Account account) {
        LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(BaseApplication.app, "walk_pet");
        // Stores an empty string under the account key. getLastWalkPetBean treats that as having
        // no saved walk.
        localPreferencesHelper.saveOrUpdate("WalkPetColseBean_" + account.getUid(), "");
        mCacheBean = null;
    }

    public WalkBean getLastWalkPetBean(Account account) {
        LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(BaseApplication.app, "walk_pet");
        // Each account has its own key, built from its uid, inside the walk_pet preferences file.
        String localpoints = localPreferencesHelper.getString("WalkPetColseBean_" + account.getUid());
        if (!TextUtils.isEmpty(localpoints)) {
            return GsonUtils.getInstance().<WalkBean>parseIfNull(WalkBean.class, localpoints);
        }
        return null;

    }

    public void saveLastWalkPetBean(Account account, WalkBean walkPetCloseBean, ClientLatLng clientLatLng) {
        List<LatLng> points = new ArrayList<>();
        // traces must not be null here, or the loop throws.
        for (TrackLocationBean trackLocationBean : walkPetCloseBean.traces) {
            LatLng latLng = new LatLng(trackLocationBean.lat, trackLocationBean.lng);
            points.add(latLng);
        }
        //latLng列表转化成为字符串locations
        StringBuilder stringBuilder = new StringBuilder();
        for (LatLng latLng : points) {
            // Each coordinate is multiplied by 1e6 and truncated, so 39.908823 becomes 39908823.
            long lat = (long) (latLng.latitude * 1e6);
            long lon = (long) (latLng.longitude * 1e6);
            // Adds a separator before every pair except the first, giving "lat,lon|lat,lon".
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append("|");
            }
            stringBuilder.append(lat).append(",").append(lon);
        }
        walkPetCloseBean.locations = stringBuilder.toString();
        String jsonStr = GsonUtils.getInstance().parseIfNull(walkPetCloseBean);
        LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(BaseApplication.app, "walk_pet");
        localPreferencesHelper.saveOrUpdate("WalkPetColseBean_" + account.getUid(), jsonStr);
        // The point is relayed only when a location was passed, which addNewLocation does and
        // stopWalk does not.
        if (mCallback != null && clientLatLng != null) {
            mCallback.onGetClientLocation(clientLatLng);
        }

    }


   public boolean getBackWalkpetActivityFirst(Account account){
        LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(BaseApplication.app, "walk_pet");
        // Flag kept per account, written by saveBackWalkpetActivityIsFirst.
        return localPreferencesHelper.getBoolean("BackWalkpetActivityFirst_" + account.getUid() );
    }
   public void saveBackWalkpetActivityIsFirst(Account account){
        LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(BaseApplication.app, "walk_pet");
        localPreferencesHelper.saveOrUpdate("BackWalkpetActivityFirst_" + account.getUid(), true);
    }

   public void addNewLocation(Account account,ClientLatLng clientLatLng){
       if(mCacheBean!=null){
            // Fixes are ignored until the session has a start time.
            if( mCacheBean.startTime>0 ){
                // Runs before the limit check at the end reads walkTime.
                mCacheBean.updataWalkTime();
                boolean isSave=true;
                // Distance is counted only once a previous point with positive lat and lng exists.
                // The first fix is saved without adding distance.
                if ( mCacheBean.lat > 0&& mCacheBean.lng > 0) {
                    long interval=(System.currentTimeMillis()-mCacheBean.lastAddTime)/1000;
                    // When one second or less has passed, the fix is still saved but adds no
                    // distance.
                    if(interval>1){
                        float walkDistance = AMapUtils.calculateLineDistance(mCacheBean.getLatLng(),
                                clientLatLng.getLatLng());
                        LogUtils.i("WalkPetManager","------------------time= "+interval+"    "+System.currentTimeMillis());
                        float speed = walkDistance / interval;
                        LogUtils.i("WalkPetManager", "mCacheBean:  " +  mCacheBean.lat+"----"+mCacheBean.lng+"    distance="+walkDistance+"   speed = "+speed );

                        // Example: 50 m in 4 s is 12.5 per second, so the fix is neither added nor
                        // saved, and the last point stays as the reference.
                        if (speed > MAX_SPEED) {
                            isSave = false;
                        }else {
                            mCacheBean.updataWalkDistance(walkDistance);
                            LogUtils.i("WalkPetManager", "walkDistance:  " + mCacheBean.walkDistance);

                        }

                    }

                }
                if(isSave) {
                    mCacheBean.addLocation(clientLatLng.latitude, clientLatLng.longitude);
                    saveLastWalkPetBean(account,mCacheBean,clientLatLng);
                }
                // Limits are checked even when the fix was rejected. Passing them notifies the
                // callback, then release ends the in-memory session while the saved bean remains.
                if(mCacheBean.walkTime> MAX_WALK_TIME || mCacheBean.walkDistance> MAX_WALK_DISTANCE){
                    if(mCallback!=null){
                        mCallback.onExcessError(mCacheBean);
                    }
                    release();
                }
            }

        }

    }


    private void requestLocationIntervalTime(final Account account) {

        // A new listener is built only with the manager, so a later call reuses the listener made
        // on the first call, along with the account it captured.
        if(mClientLocationManager==null) {
            mClientLocationManager=new ClientLocationManager(BaseApplication.app, new ClientLocationManager.ClientLocationListener() {

                @Override
                public void onSuccess(ClientLocationManager clientLocationManager, ClientLatLng clientLatLng) {
                    // Null fixes are dropped before they reach addNewLocation.
                    if(clientLatLng!=null) {
                        LogUtils.i("WalkPetManager", "ClientLatLng:  " +clientLatLng.latitude+"----"+clientLatLng.longitude);
                        addNewLocation(account,clientLatLng);
                    }
                }

                // Fixes given as ClientLocation are ignored, and only ClientLatLng fixes feed the
                // walk.
                @Override
                public void onSuccess(ClientLocationManager clientLocationManager, ClientLocation clientLocation) {

                }

                @Override
                public void onError(ClientLocationManager clientLocationManager, ClientException exception) {
                    LogUtils.i("WalkPetManager", "onError:  " +exception.getDetail()+exception.getMessage());
                    if(mCallback!=null) {
                        mCallback.onGetClientLocationError(exception);
                    }

                }
            });
        }
       // Passes the interval in milliseconds, either the 30 s default or the server's value.
       mClientLocationManager.requestLocationIntervalTime(false,true,mTimeInterval);

    }

}
