/*
 * Publishes shares, loads share feeds and lists, and sends likes, reviews, ignores and deletions,
 * each call returning a Controller whose Listener receives cached data, results or errors. Most
 * list methods pass a cache name with their arguments and one HTTP call to runDataController, and
 * most commands go through runCommandController, posting a bus event before or after the request.
 * getChoiceShares is built by hand: it offers a memory or file cache first, fetches a page on the
 * HTTP worker, places pinned-position shares into it, trims review text and caches the first page.
 * The pinned positions live in two static fields that every instance and thread reach. addShare
 * chains one or two file uploads before the publish call.
 */
package callara.client.android.library.controller;

import android.text.TextUtils;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.AttentionsBean;
import callara.client.android.library.bean.IdBean;
import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.ShareReviewBean;
import callara.client.android.library.bean.TagListBean;
import callara.client.android.library.bean.UploadFileResultBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.share.ShareDelReviewEvent;
import callara.client.android.library.events.share.ShareDeleteEvent;
import callara.client.android.library.events.share.ShareLikeEvent;
import callara.client.android.library.events.share.SharePublishEvent;
import callara.client.android.library.events.share.ShareReviewEvent;
import callara.client.android.library.events.share.ShareUnLikeEvent;
import callara.client.android.library.http.bean.AddShareBean;
import callara.client.android.library.http.bean.ChoiceSharesBean;
import callara.client.android.library.http.bean.ChoiceSharesPositionBean;
import callara.client.android.library.http.bean.ChoiceSharesPositionBeans;
import callara.client.android.library.http.bean.DayRankListBean;
import callara.client.android.library.http.bean.GetBoysGirlsBean;
import callara.client.android.library.http.bean.GetFriendsLikePetsBean;
import callara.client.android.library.http.bean.GetLatestSharesBean;
import callara.client.android.library.http.bean.GetLikeUsersBean;
import callara.client.android.library.http.bean.GetNewComerPetsBean;
import callara.client.android.library.http.bean.GetPartyShareListBean;
import callara.client.android.library.http.bean.GetPetSharesBean;
import callara.client.android.library.http.bean.GetRecommendPetList;
import callara.client.android.library.http.bean.GetRecommendUserBean;
import callara.client.android.library.http.bean.GetShareLikesBean;
import callara.client.android.library.http.bean.GetShareReviewsBean;
import callara.client.android.library.http.bean.GetStarPetBean;
import callara.client.android.library.http.bean.GetUserSharesBean;
import callara.client.android.library.http.bean.HistoryRankListBean;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.library.store.remote.HttpShareStore;
import callara.client.android.library.utils.ExceptionLogUtils;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.support.EventBusUtil;
import callara.client.android.utils.BitmapUtils;
import callara.client.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import yourpet.client.android.controller.R;

/**
 * Relies on BaseControllers for the call* helpers that report start, cache, result and error to a
 * Controller, and for the runTo* helpers that move work onto the IO queue, the DB queue and the
 * HTTP worker.
 */
public class ShareController extends BaseControllers {

    /**
     * One copy is shared by all accounts and types. getPositionShareCacheSync returns it for the
     * type it was filled for once its list is non-null. After insertPositionShareInChoice runs, it
     * holds only the positions not yet placed in a page.
     */
    private static ChoiceSharesPositionBeans mMemPositionBeanCache;

    /**
     * The type argument the memory copy was last filled for. getPositionShareCacheSync ignores the
     * memory copy when this differs from the requested type, so switching type falls back to the
     * file cache stored under that type. It starts at 0, but a match on 0 alone never selects the
     * copy, since the copy must also exist with a non-null list.
     */
    private static int mMemPositionBeanCacheType;

    /**
     * The JVM initializes SingletonHolder once, on the first call, so every caller gets the same
     * object and its shared static fields.
     */
    public static ShareController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Uploads the main file and then publishes. A type 3 share with an attachment path first
     * uploads the attachment as a second file. Any other share publishes directly after the main
     * upload.
     */
    public Controller addShare(final Account account, final ClientLocation choiceClientLocation, final long petId, final String urlPath, final String attachmentPath, final String content, final int type, final boolean isLocalVideo,
            final long partyId, final String partyTitle, Listener<AddShareBean> listener) {
        // This is the handle returned to the caller. Each upload has its own controller, so both
        // upload listeners check this handle's cancel flag and send their errors to it.
        final Controller addShareController = new Controller(account, listener);
        callStart(addShareController);
        // First upload: the main file at urlPath, with the share type and the literal 2 passed to
        // uploadFile. The result's url becomes the share url, and its uploadFile is the local file
        // measured for type 1 images.
        UploadController.getInstance().uploadFile(account, type, 2, urlPath, new Listener<UploadFileResultBean>() {

            @Override
            public void onNext(Controller controller, UploadFileResultBean url) {
                // Cancel is checked here and again on the HTTP worker, so a cancel that lands
                // between the upload callback and the publish still stops the publish.
                if (addShareController.isCancel()) {
                    return;
                }
                // The attachment upload runs only when the type is 3 and attachmentPath is
                // non-empty. Type 3 with a null path, or type 1 with a path, publishes at once
                // with a null attachment.
                if (TextUtils.isEmpty(attachmentPath) || type != 3) {
                        // The publish request blocks, so it is moved to the HTTP worker instead of
                        // running inside the upload callback.
                        runToAsyncThreadWithHttp(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (addShareController.isCancel()) {
                                        return;
                                    }
                                    // A location chosen by the caller wins, then the last stored
                                    // location. With neither, the share is sent at 0,0 with an
                                    // empty address string.
                                    ClientLocation nClientLocation = choiceClientLocation;
                                    if (nClientLocation == null) {
                                        nClientLocation = ClientLocationStore.getInstance().getLastClientLocation();
                                    }
                                    // Degrees are scaled to millionths and truncated toward zero
                                    // by the long cast. For example, a latitude of 31.2304567 is
                                    // sent as 31230456.
                                    long lat = nClientLocation == null ? 0 : (long) (nClientLocation.latitude * 1000000);
                                    long lng = nClientLocation == null ? 0 : (long) (nClientLocation.longitude * 1000000);
                                    String addr = nClientLocation == null ? "" : nClientLocation.toString();
                                    // The two values from getBitmapSize are joined with a comma,
                                    // so 1080 and 1920 become "1080,1920". Only type 1 in this
                                    // branch sends a size; other types and the attachment branch
                                    // send null.
                                    String imageSize = null;
                                    if (type == 1) {
                                        int[] size = BitmapUtils.getBitmapSize(url.uploadFile);
                                        imageSize = size[0] + "," + size[1];
                                    }
                                    // A ClientException from this call reaches callError
                                    // unchanged. Any other exception, including one from a null
                                    // result or shareInfo below, is replaced by the fixed publish
                                    // error message.
                                    AddShareBean result = account.getHttpStoreManager().getStore(HttpShareStore.class).addShare(addShareController.getTag(), petId, url.url,
                                            content, lat, lng, addr, type, null, partyId, isLocalVideo == true ? 1 : 0, imageSize);

                                    // Counts one finished task under id 6 in the local task store.
                                    // This runs only after the server accepted the share.
                                    account.getDBStoreManager().getTaskDBStore().incremenTaskFinishCount(6);

                                    // The server's shareInfo is filled in locally with the poster,
                                    // pet, type, text, url, time and location, so
                                    // SharePublishEvent subscribers can show the share without
                                    // fetching it. createTime is the device clock, not a server
                                    // time.
                                    result.shareInfo.user = account.makeUserBean();
                                    result.shareInfo.pet = account.getPet(petId);
                                    result.shareInfo.type = type;
                                    result.shareInfo.content = content;
                                    result.shareInfo.url = url.url;
                                    result.shareInfo.createTime = System.currentTimeMillis();
                                    result.shareInfo.lat = lat;
                                    result.shareInfo.lng = lng;
                                    // Empty lists rather than null, so code that adds a like or
                                    // review to the new share has a list to add to.
                                    result.shareInfo.likes = new LinkedList<>();
                                    result.shareInfo.reviews = new LinkedList<>();
                                    // A party is attached only for a positive partyId. A partyId
                                    // of 0 or below means no party.
                                    if (partyId > 0) {
                                        result.shareInfo.activity = new PartyBean();
                                        result.shareInfo.activity.id = partyId;
                                        result.shareInfo.activity.title = partyTitle;
                                    }
                                    // The address reads "province city" when both parts are
                                    // present, e.g. "Zhejiang Hangzhou". If the location or either
                                    // part is missing, the account's city name is used.
                                    if (nClientLocation == null || TextUtils.isEmpty(nClientLocation.provinceName) || TextUtils.isEmpty(nClientLocation.cityName)) {
                                        result.shareInfo.address = account.getCityName();
                                    } else {
                                        result.shareInfo.address = nClientLocation.provinceName + " " + nClientLocation.cityName;
                                    }

                                    // The event is posted before callNext, so bus subscribers see
                                    // the new share before the caller's listener does.
                                    EventBusUtil.getInstance().getCommonEventBus().post(new SharePublishEvent(result.shareInfo));

                                    callNext(addShareController, result);
                                    callComplete(addShareController);
                                } catch (ClientException e) {
                                    callError(addShareController, e);
                                } catch (Exception e) {
                                    callError(addShareController, new ClientException(PetStringUtil.getString(R.string.pet_text_1423)));
                                }
                            }
                        });
                } else {
                    // Second upload: the attachment is sent with upload type 1 whatever the share
                    // type is, and the main file's url is kept for the publish below.
                    UploadController.getInstance().uploadFile(account, 1, 2, attachmentPath, new Listener<UploadFileResultBean>() {

                        @Override
                        public void onNext(Controller controller, final UploadFileResultBean attachment) {
                            runToAsyncThreadWithHttp(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        if (addShareController.isCancel()) {
                                            return;
                                        }
                                        ClientLocation nClientLocation = choiceClientLocation;
                                        if (nClientLocation == null) {
                                            nClientLocation = ClientLocationStore.getInstance().getLastClientLocation();
                                        }
                                        long lat = nClientLocation == null ? 0 : (long) (nClientLocation.latitude * 1000000);
                                        long lng = nClientLocation == null ? 0 : (long) (nClientLocation.longitude * 1000000);
                                        String addr = nClientLocation == null ? "" : nClientLocation.toString();
                                        // The same publish as the direct branch, except that
                                        // attachment.url is sent and imageSize is null even for
                                        // images.
                                        AddShareBean result = account.getHttpStoreManager().getStore(HttpShareStore.class).addShare(addShareController.getTag(), petId, url.url,
                                                content, lat, lng, addr, type, attachment.url, partyId, isLocalVideo == true ? 1 : 0, null);
                                        account.getDBStoreManager().getTaskDBStore().incremenTaskFinishCount(6);

                                        result.shareInfo.user = account.makeUserBean();
                                        result.shareInfo.pet = account.getPet(petId);
                                        result.shareInfo.type = type;
                                        result.shareInfo.content = content;
                                        result.shareInfo.url = url.url;
                                        // Only this branch records the attachment url on the local
                                        // copy of the share.
                                        result.shareInfo.attachment = attachment.url;
                                        result.shareInfo.createTime = System.currentTimeMillis();
                                        result.shareInfo.lat = lat;
                                        result.shareInfo.lng = lng;
                                        if (partyId > 0) {
                                            result.shareInfo.activity = new PartyBean();
                                            result.shareInfo.activity.id = partyId;
                                            result.shareInfo.activity.title = partyTitle;
                                        }
                                        result.shareInfo.likes = new LinkedList<>();
                                        result.shareInfo.reviews = new LinkedList<>();
                                        if (nClientLocation == null || TextUtils.isEmpty(nClientLocation.provinceName) || TextUtils.isEmpty(nClientLocation.cityName)) {
                                            result.shareInfo.address = account.getCityName();
                                        } else {
                                            result.shareInfo.address = nClientLocation.provinceName + " " + nClientLocation.cityName;
                                        }

                                        EventBusUtil.getInstance().getCommonEventBus().post(new SharePublishEvent(result.shareInfo));

                                        callNext(addShareController, result);
                                        callComplete(addShareController);
                                    } catch (ClientException e) {
                                        callError(addShareController, e);
                                    } catch (Exception e) {
                                        callError(addShareController, new ClientException(PetStringUtil.getString(R.string.pet_text_1423)));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Controller controller, ClientException error) {
                            // A failed attachment upload ends the whole share. The main file
                            // already uploaded is not published.
                            callError(addShareController, error);
                        }
                    });
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // A failed main upload ends the share before any attachment upload or publish
                // starts.
                callError(addShareController, error);
            }
        });
        // Returns before any upload finishes. All results arrive later through the listener.
        return addShareController;
    }

    /**
     * Loads one page of the featured feed. time is the paging cursor, and 0 means the first page.
     * Only the first page reads the file cache, replaces the pinned positions and is saved. Later
     * pages reuse pins left over from earlier pages. The memory cache is checked for any page when
     * isNeedCache is true.
     */
    public Controller getChoiceShares(final Account account, final boolean isNeedCache, final int type, final long time, final int pageSize, Listener<ChoiceSharesBean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        // Set when the memory cache has already answered, so the queued cache step does not
        // deliver a second cached copy.
        final AtomicBoolean isCallCache = new AtomicBoolean(false);
        if (isNeedCache) {
            // Runs on the caller's thread. Its result is delivered as stored, without another pass
            // through handleReviewData.
            CacheResult<ChoiceSharesBean> cache = account.getHttpCacheStoreManager().getMemoryCache(ChoiceSharesBean.class, "ChoiceShares", time, pageSize, type);
            if (cache != null) {
                callCacheComplete(controller, cache.result);
                isCallCache.set(true);
            }
        }
        // The cache step is queued on the IO command queue, and the network step is scheduled from
        // inside it. The network request therefore starts only after the file cache has been read.
        runToAsyncCommandQueueWithIO(new Runnable() {

            @Override
            public void run() {
                try {
                    // The file cache is a fallback for the first page only, used when the memory
                    // cache gave nothing. A miss is reported through callCacheFail, and the
                    // network request still follows.
                    if (time == 0 && isNeedCache && !isCallCache.get()) {
                        CacheResult<ChoiceSharesBean> cache = account.getHttpCacheStoreManager().getCache(ChoiceSharesBean.class, "ChoiceShares", time, pageSize, type);
                        if (cache == null || cache.result == null) {
                            callCacheFail(controller);
                        } else {
                            callCacheComplete(controller, handleReviewData(cache.result));
                        }
                    }
                    runToAsyncThreadWithHttp(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (controller.isCancel()) {
                                    return;
                                }
                                // A null response is treated as an empty page, so the code below
                                // can rely on a result object.
                                ChoiceSharesBean result = account.getHttpStoreManager().getStore(HttpShareStore.class).choiceShares(controller.getTag(), time, pageSize, type);
                                if (result == null) {
                                    result = new ChoiceSharesBean();
                                }
                                ChoiceSharesPositionBeans choiceSharesPositionBeans = null;
                                // On the first page, the server's position list is merged into the
                                // stored one. On later pages, whatever pins remain unplaced are
                                // reused.
                                if (time == 0) {
                                    choiceSharesPositionBeans = updatePositionShareCacheSync(account, type, result.positions, result.shares);
                                } else {
                                    choiceSharesPositionBeans = getPositionShareCacheSync(account, type);
                                }
                                if (result.shares == null) {
                                    result.shares = new ArrayList<>();
                                } else {
                                    // Pins are merged only into a non-empty page, because
                                    // placement compares each pin with the choiceTime values
                                    // already in the list.
                                    if (!result.shares.isEmpty() && choiceSharesPositionBeans != null && choiceSharesPositionBeans.positions != null) {
                                        insertPositionShareInChoice(choiceSharesPositionBeans.positions, result.shares);
                                    }
                                    final List<ShareBean> shareBeans = result.shares;
                                    // The users on the page, including those of inserted pins, are
                                    // written to the database on the DB queue, so the listener
                                    // does not wait for these writes. Entries without a user are
                                    // skipped.
                                    runToAsyncCommandQueueWithDB(new Runnable() {

                                        @Override
                                        public void run() {
                                            for (ShareBean shareBean : shareBeans) {
                                                if (shareBean == null || shareBean.user == null) {
                                                    continue;
                                                }
                                                account.getDBStoreManager().getUserDBStore().updateUserToDB(shareBean.user);
                                                account.getDBStoreManager().getUserDBStore().updateUserRelationToDB(shareBean.user.uid, shareBean.getAttention());
                                            }
                                        }
                                    });
                                }

                                // handleReviewData changes result in place. Review text is
                                // therefore already trimmed in the object that saveCache stores
                                // below.
                                callNext(controller, handleReviewData(result));
                                callComplete(controller);

                                if (time == 0) {
                                    // Only the first page is saved, after the listener has been
                                    // told. The saved page includes the pinned shares merged into
                                    // it.
                                    account.getHttpCacheStoreManager().saveCache(result, "ChoiceShares", time, pageSize, type);
                                }
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException(PetStringUtil.getString(R.string.exception_getdata_fail)));
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (ClientException e) {
                    // A ClientException raised while reading the cache is reported as a request
                    // error.
                    callError(controller, e);
                } catch (Exception e) {
                    // Any other failure in the cache step counts as a cache miss. The network step
                    // is not scheduled in that case, because the exception skips it.
                    callCacheFail(controller);
                }
            }
        });
        return controller;
    }

    /**
     * Returns the pins stored for type. It gives null when neither the memory copy nor the file
     * cache has a usable list, or when the file list is null or empty.
     */
    private ChoiceSharesPositionBeans getPositionShareCacheSync(Account account, int type) {
        ChoiceSharesPositionBeans beans = null;
        // A memory copy of the same type with a non-null list wins, even when the list is empty,
        // and it is not re-checked for expiry. The file cache is read only when there is no such
        // memory copy.
        if (mMemPositionBeanCache != null && mMemPositionBeanCache.positions != null && mMemPositionBeanCacheType == type) {
            beans = mMemPositionBeanCache;
        } else {
            // Reads the file cache stored under the name plus type, the same key that
            // updatePositionShareCacheSync writes.
            CacheResult<ChoiceSharesPositionBeans> positionShareCache = account.getHttpCacheStoreManager().getCache(ChoiceSharesPositionBeans.class, "ChoiceSharePositionBeans", type);
            if (positionShareCache != null && positionShareCache.result != null) {
                ChoiceSharesPositionBeans choiceSharesPositionBeans = positionShareCache.result;
                List<ChoiceSharesPositionBean> choiceSharesPositionBeanList = choiceSharesPositionBeans.positions;
                if (choiceSharesPositionBeanList != null && !choiceSharesPositionBeanList.isEmpty()) {
                    List<ChoiceSharesPositionBean> temp = new ArrayList<>();
                    for (ChoiceSharesPositionBean bean : choiceSharesPositionBeanList) {
                        // Entries whose endTime has passed are collected and removed, and the
                        // shortened list is written back to the file. Expired pins are therefore
                        // not read from the file again.
                        if (bean != null && bean.endTime < System.currentTimeMillis()) {
                            temp.add(bean);
                        }
                    }
                    if (!temp.isEmpty()) {
                        choiceSharesPositionBeanList.removeAll(temp);
                        account.getHttpCacheStoreManager().saveCache(choiceSharesPositionBeans, "ChoiceSharePositionBeans", type);
                    }
                    // The object itself becomes the memory copy, even when removing expired
                    // entries left its list empty. Later pages of the same type then skip the file
                    // read.
                    mMemPositionBeanCache = choiceSharesPositionBeans;
                    mMemPositionBeanCacheType = type;
                    beans = choiceSharesPositionBeans;
                }
            }
        }
        return beans;

    }

    /**
     * Merges the server's first-page positions into the stored list for type. It gives each newly
     * seen pin a beginTime that places it among shares, then writes the result to both the memory
     * copy and the file cache.
     */
    private ChoiceSharesPositionBeans updatePositionShareCacheSync(Account account, int type, List<ChoiceSharesPositionBean> positions, List<ShareBean> shares) {
        CacheResult<ChoiceSharesPositionBeans> positionShareCache = account.getHttpCacheStoreManager().getCache(ChoiceSharesPositionBeans.class, "ChoiceSharePositionBeans", type);
        ChoiceSharesPositionBeans choiceSharesPositionBeans = null;
        if (positionShareCache != null && positionShareCache.result != null) {
            choiceSharesPositionBeans = positionShareCache.result;
        }
        if (choiceSharesPositionBeans == null) {
            choiceSharesPositionBeans = new ChoiceSharesPositionBeans();
        }
        if (choiceSharesPositionBeans.positions == null) {
            choiceSharesPositionBeans.positions = new ArrayList<>();
        }
        // 1.过期和不能包含的标记删除
        List<ChoiceSharesPositionBean> temp = new ArrayList<>();
        // An entry goes when it has expired, or when the server sent a list that no longer
        // contains it. With a null server list, only expired entries go. contains and removeAll
        // use the bean's equals.
        for (ChoiceSharesPositionBean bean : choiceSharesPositionBeans.positions) {
            if (bean == null) {
                continue;
            }
            if (bean.endTime < System.currentTimeMillis()) {
                temp.add(bean);
            } else if (positions != null && !positions.contains(bean)) {
                temp.add(bean);
            }
        }
        choiceSharesPositionBeans.positions.removeAll(temp);
        // 2.添加未包含到完整位置列表
        if (positions != null && !positions.isEmpty()) {
            // Sorts the caller's list in place by the bean's compareTo. The insertCount arithmetic
            // below consumes pins in this order.
            Collections.sort(positions);
            int insertCount = 0;
            int positionShareCount = positions.size();
            for (ChoiceSharesPositionBean bean : positions) {
                if (bean == null) {
                    continue;
                }
                if (bean.endTime > System.currentTimeMillis()) {
                    // The position is 1-based. Each pin counted earlier shifts later shares by
                    // one, so that count is subtracted. Example: choiceTimes 100, 90, 80, 70, 60
                    // and pins at 3 and 5. The first gets index 2 and beginTime 80+2-0=82. The
                    // second gets index 5-1-1=3 and beginTime 70+2-1=71. Insertion then yields
                    // 100, 90, 82, 80, 71, 70, 60, which puts the pins third and fifth.
                    int position = bean.position - 1 - insertCount;
                    LogUtils.e("bean insert Position : " + bean.position + " really position : " + position + " insert Count : " + insertCount);
                    // A position of 0 or below is clamped to the first slot.
                    if (position < 0) {
                        position = 0;
                    }
                    // Only a pin whose slot exists on this page gets a beginTime and moves
                    // insertCount. A pin beyond the page is still stored below with the beginTime
                    // it already had.
                    if (shares != null && shares.size() > position) {
                        // A pin already in the stored list keeps its earlier beginTime, so
                        // refreshing the first page does not move it.
                        if (!choiceSharesPositionBeans.positions.contains(bean)) {
                            bean.beginTime = shares.get(position).choiceTime + positionShareCount - insertCount;
                            // The share shown in the list gets the same time, so it sorts among
                            // choiceTime values like an ordinary featured share.
                            bean.shareInfo.choiceTime = bean.beginTime;
                        }
                        insertCount++;
                    }
                    if (!choiceSharesPositionBeans.positions.contains(bean)) {
                        choiceSharesPositionBeans.positions.add(bean);
                    }
                }
            }
        }
        // 3.更新缓存
        if (mMemPositionBeanCache == null) {
            mMemPositionBeanCache = new ChoiceSharesPositionBeans();
        }
        if (mMemPositionBeanCache.positions == null) {
            mMemPositionBeanCache.positions = new ArrayList<>();
        } else {
            mMemPositionBeanCache.positions.clear();
        }
        mMemPositionBeanCache.positions.addAll(choiceSharesPositionBeans.positions);
        mMemPositionBeanCacheType = type;
        // The file keeps the full list even after pins are placed in a page. Only the memory copy
        // shrinks as pins are placed.
        account.getHttpCacheStoreManager().saveCache(choiceSharesPositionBeans, "ChoiceSharePositionBeans", type);
        return choiceSharesPositionBeans;
    }

    /**
     * Places each pin's share before the first share whose choiceTime is not greater than the
     * pin's beginTime, changing shares in place. It then removes the placed pins from the memory
     * copy so later pages do not show them again.
     */
    private List<ShareBean> insertPositionShareInChoice(List<ChoiceSharesPositionBean> sharePositionBeans, List<ShareBean> shares) {
        if (shares != null && !shares.isEmpty() && sharePositionBeans != null && !sharePositionBeans.isEmpty()) {
            List<ChoiceSharesPositionBean> insertPositionShare = new ArrayList<>();
            Collections.sort(sharePositionBeans);
            for (ChoiceSharesPositionBean sharePositionBean : sharePositionBeans) {
                // 1.根据插入时间找出精准插入位置
                LogUtils.e("insertPositionShareInChoice position  : " + sharePositionBean.position);
                // Shares inserted earlier in this loop are included in the scan, so a later pin is
                // compared with them too. A pin older than every share on the page is not inserted
                // and stays pending for the next page.
                for (int i = 0; i < shares.size(); i++) {
                    // 时间递减，如果满足大于等于当前精品共享时间即为插入位置
                    if (sharePositionBean.beginTime >= shares.get(i).choiceTime) {
                        shares.add(i, sharePositionBean.shareInfo);
                        insertPositionShare.add(sharePositionBean);
                        LogUtils.e(" insertPosition  share content : " + sharePositionBean.shareInfo.content + " insert position : " + i);
                        break;
                    }
                }
            }
            // Pins with no slot on this page remain in memory for the next page's call.
            if (mMemPositionBeanCache != null && mMemPositionBeanCache.positions != null) {
                mMemPositionBeanCache.positions.removeAll(insertPositionShare);
                LogUtils.e("insertPosition remove share size : " + insertPositionShare.size() + " size : " + mMemPositionBeanCache.positions.size());
            }
        }
        return shares;
    }

    // 截断评论内容，跳过缺少用户的评论
    private ChoiceSharesBean handleReviewData(ChoiceSharesBean choiceSharesBean) {
        // Precondition: shares and each of its entries must be non-null. The network path sets an
        // empty list before calling this.
        for (ShareBean shareBean : choiceSharesBean.shares) {
            if (shareBean.reviews != null) {
                for (ShareReviewBean shareReviewBean : shareBean.reviews) {
                    if (shareReviewBean.type == 2) {
                        if (shareReviewBean.user == null || shareReviewBean.atUser == null) {
                            continue;
                        }
                    } else {
                        if (shareReviewBean.user == null) {
                            continue;
                        }
                    }
                    resetReviews(shareReviewBean);
                }
            }

        }
        return choiceSharesBean;
    }

    /**
     * Shortens review text so that the name prefix plus the text fit a width of 140, counting 1
     * per ASCII unit and 2 for any other unit. The result is written back into content.
     */
    private void resetReviews(ShareReviewBean shareReviewBean) {
        if (TextUtils.isEmpty(shareReviewBean.content)) {
            return;
        }
        // Line breaks are removed before measuring, so even text that fits is written back without
        // them.
        String value = shareReviewBean.content.replace("\n", "");
        int subIndex = 0;
        int valueLength = 0;
        StringBuilder ssb = new StringBuilder();
        if (shareReviewBean.type == 2) {
            try{
                // The type 2 prefix is atUser's name, a fixed string resource, the user's name and
                // " : ". A null name holder is logged and leaves the prefix empty or partial,
                // which leaves the text more room.
                ssb.append(shareReviewBean.atUser.nickName).append(PetStringUtil.getString(R.string.pet_text_186));
                ssb.append(shareReviewBean.user.nickName).append(" : ");
            } catch (NullPointerException e) {
                e.printStackTrace();
                ExceptionLogUtils.postCatchedException("Common", "handleReviewData error --->" + shareReviewBean.id, e);
            }
        } else {
            if (shareReviewBean.user != null) {
                ssb.append(shareReviewBean.user.nickName).append(" : ");
            }
        }
        // Example: the prefix "Tom : " measures 6, so the text may use 134 width units.
        int maxLength = 140 - caculateStringLength(ssb.toString());
        // Each UTF-16 unit is measured on its own, so a character outside the BMP counts as 2+2 =
        // 4.
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            valueLength += getCharLength(temp);
            if (valueLength > maxLength) {
                break;
            } else {
                subIndex = i;
            }
        }
        // subIndex is the last character that fits, and "..." is added unless the whole text fit.
        // If even the first character is too wide, subIndex stays 0 and that character is kept
        // anyway. The cut does not split a character made of two UTF-16 units.
        if (subIndex > 0 && subIndex < value.length() - 1 && Character.isSurrogatePair(value.charAt(subIndex), value.charAt(subIndex + 1))) {
            subIndex--;
        }
        // Trace with maxLength 3 and "hello": units 0, 1 and 2 fit, and unit 3 would reach 4.
        // subIndex is 2, giving "hel...". When all units fit, subIndex is the last index and
        // nothing is appended.
        shareReviewBean.content = value.substring(0, subIndex + 1) + (subIndex == (value.length() - 1) ? "" : "...");
    }

    /**
     * Sums getCharLength over each UTF-16 unit. For example, "Tom : " gives 6, and two CJK
     * characters give 4.
     */
    public int caculateStringLength(String value) {
        int valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            valueLength += getCharLength(temp);
        }
        return valueLength;
    }

    /**
     * Callers in this file pass a one-unit string. Any other length, including the empty string,
     * counts as 2.
     */
    public int getCharLength(String temp) {
        int valueLength =0;
        if (temp.length() == 1) {
            char c = temp.charAt(0);
            if (isASCII(c)) {
                valueLength += 1;
            } else {
                valueLength += 2;
            }
        } else {
            valueLength += 2;
        }
        return valueLength;
    }

    /**
     * The mask keeps every bit above the low seven, so the result is zero exactly for chars 0 to
     * 127.
     */
    public static boolean isASCII(char c) {
        return (c & 0xffffff80) == 0;
    }

    /**
     * Works like getChoiceShares without pinned positions. Both cache reads happen only for the
     * first page (time 0) and are keyed by partyId, type, time, pageNum and pageSize. A memory hit
     * is passed through handleReviewData before it is delivered.
     */
    public Controller getPartyShares(final Account account, final boolean isNeedCache, final long partyId, final int type, final long time, final long pageNum, final int pageSize, Listener<GetPartyShareListBean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        final AtomicBoolean isCallCache = new AtomicBoolean(false);
        if (time == 0 && isNeedCache) {
            CacheResult<GetPartyShareListBean> cache = account.getHttpCacheStoreManager().getMemoryCache(GetPartyShareListBean.class, "PartyShares", partyId, type, time, pageNum, pageSize);
            if (cache != null && cache.result != null) {
                callCacheComplete(controller, handleReviewData(cache.result));
                isCallCache.set(true);
            }
        }
        runToAsyncCommandQueueWithIO(new Runnable() {

            @Override
            public void run() {
                try {
                    if (time == 0 && isNeedCache && !isCallCache.get()) {
                        // Reads the file cache directly, where getChoiceShares uses getCache for
                        // its fallback.
                        CacheResult<GetPartyShareListBean> cache = account.getHttpCacheStoreManager().getFileCache(GetPartyShareListBean.class, "PartyShares", partyId, type, time, pageNum, pageSize);
                        if (cache == null || cache.result == null) {
                            callCacheFail(controller);
                        } else {
                            callCacheComplete(controller, handleReviewData(cache.result));
                        }
                    }

                    runToAsyncThreadWithHttp(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (controller.isCancel()) {
                                    return;
                                }

                                GetPartyShareListBean result = account.getHttpStoreManager().getStore(HttpShareStore.class).partyShares(controller.getTag(), partyId, type, time, pageNum, pageSize);
                                if (result == null) {
                                    result = new GetPartyShareListBean();
                                }
                                // An empty list lets handleReviewData iterate without a null
                                // check.
                                if (result.shares == null) {
                                    result.shares = new ArrayList<>();
                                }
                                callNext(controller, handleReviewData(result));
                                callComplete(controller);

                                // Only the first page is saved, after it has been trimmed and
                                // delivered.
                                if (time == 0) {
                                    account.getHttpCacheStoreManager().saveCache(result, "PartyShares", partyId, type, time, pageNum, pageSize);
                                }
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException(PetStringUtil.getString(R.string.exception_getdata_fail)));
                            }
                        }
                    });
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    // Unlike getChoiceShares, a non-client failure in the cache step is reported
                    // as an error, not as a cache miss.
                    callError(controller, new ClientException(PetStringUtil.getString(R.string.exception_getdata_fail)));
                }

            }
        });
        return controller;
    }

    /**
     * Trims every review of every share without checking its users. resetReviews copes with a
     * missing user itself and logs the type 2 case.
     */
    private GetPartyShareListBean handleReviewData(GetPartyShareListBean choiceSharesBean) {
        for (ShareBean shareBean : choiceSharesBean.shares) {
            if (shareBean.reviews != null) {
                for (ShareReviewBean shareReviewBean : shareBean.reviews) {
                    resetReviews(shareReviewBean);
                }
            }

        }
        return choiceSharesBean;
    }

    /**
     * isNeedCache is passed as both cache flags of ControllerCacheParams, and the cache key is
     * "UserShares" plus uid, time and pageSize. The list methods below use the same
     * runDataController pattern with their own keys.
     */
    public Controller getUserShares(Account account, boolean isNeedCache, final long uid, final long time, final int pageSize, Listener<GetUserSharesBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "UserShares", uid, time, pageSize), account, listener, new ControllerRunnable<GetUserSharesBean>() {

            @Override
            public GetUserSharesBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).userShares(controller.getTag(), uid, time, pageSize);
            }

        });
    }

    /**
     * The cache key combines petId with the time cursor and pageSize, so each page of a pet's
     * shares has its own entry.
     */
    public Controller getPetShares(Account account, boolean isNeedCache, final long petId, final long time, final int pageSize, Listener<GetPetSharesBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "PetShares", petId, time, pageSize), account, listener, new ControllerRunnable<GetPetSharesBean>() {

            @Override
            public GetPetSharesBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).petShares(controller.getTag(), petId, time, pageSize);
            }

        });
    }

    /**
     * The detail of a single share is keyed by shareId alone.
     */
    public Controller getShareDetail(Account account, boolean isNeedCache, final long shareId, Listener<ShareBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "ShareDetail", shareId), account, listener, new ControllerRunnable<ShareBean>() {

            @Override
            public ShareBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getShareInfo(controller.getTag(), shareId);
            }

            @Override
            public void onPreError(Controller controller, ClientException exception) {
                super.onPreError(controller, exception);
                // On error code 6103, the cached detail for this shareId is cleared so that a
                // later cached read does not return it.
                if (exception.getCode() == 6103) {
                    account.getHttpCacheStoreManager().clearCache(ShareBean.class, "ShareDetail", shareId);
                }
            }
        });
    }

    /**
     * Pages here use a page number rather than a time cursor, and both pageNo and pageSize are
     * part of the key.
     */
    public Controller getShareReviews(Account account, boolean isNeedCache, final long shareId, final int pageNo, final int pageSize, Listener<GetShareReviewsBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "ShareReviews", shareId, pageNo, pageSize), account, listener, new ControllerRunnable<GetShareReviewsBean>() {

            @Override
            public GetShareReviewsBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getShareReviews(controller.getTag(), shareId, pageNo, pageSize);
            }

        });
    }

    public Controller getShareLikes(Account account, boolean isNeedCache, final long shareId, final long time, final int pageSize, Listener<GetShareLikesBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "ShareLikes", shareId, time, pageSize), account, listener, new ControllerRunnable<GetShareLikesBean>() {

            @Override
            public GetShareLikesBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getShareLikes(controller.getTag(), shareId, time, pageSize);
            }

        });
    }

    /**
     * ShareLikeEvent is posted in onPreRun, so subscribers update without waiting for the server.
     * The task count under id 9 is raised only in onPostRun. The string resource is handed to
     * runCommandController.
     */
    public Controller likeShare(Account account, final ShareBean share, Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {

            @Override
            public Boolean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).likeShare(controller.getTag(), share.id);
            }

            @Override
            public void onPreRun(Controller controller) {
                super.onPreRun(controller);
                EventBusUtil.getInstance().getCommonEventBus().post(new ShareLikeEvent(share));
            }

            @Override
            public void onPostRun(Controller controller, Boolean result) {
                super.onPostRun(controller, result);
                account.getDBStoreManager().getTaskDBStore().incremenTaskFinishCount(9);
            }
        }, R.string.pet_text_2341);
    }

    /**
     * Posts ShareUnLikeEvent in onPreRun. Unlike likeShare, it raises no task count.
     */
    public Controller unlikeShare(Account account, final ShareBean share, Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {

            @Override
            public Boolean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).unlikeShare(controller.getTag(), share.id);
            }

            @Override
            public void onPreRun(Controller controller) {
                super.onPreRun(controller);
                EventBusUtil.getInstance().getCommonEventBus().post(new ShareUnLikeEvent(share));
            }

        }, R.string.pet_text_2334);
    }

    /**
     * A null atUser is sent as uid 0. After a successful request, a local ShareReviewBean is built
     * from the returned id and the inputs, stamped with device time, and posted with the share,
     * and the task count under id 7 is raised.
     */
    public Controller reviewShare(Account account, final ShareBean share, final int type, final UserBean atUser, final String content, Listener<IdBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<IdBean>() {

            @Override
            public IdBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).reviewShare(controller.getTag(), share.id, type, atUser == null ? 0 : atUser.uid, content);
            }

            @Override
            public void onPostRun(Controller controller, IdBean result) {
                super.onPostRun(controller, result);
                account.getDBStoreManager().getTaskDBStore().incremenTaskFinishCount(7);
                ShareReviewBean bean = new ShareReviewBean();
                bean.id = result.id;
                bean.type = type;
                bean.user = account.makeUserBean();
                bean.atUser = atUser;
                bean.content = content;
                bean.createTime = System.currentTimeMillis();

                EventBusUtil.getInstance().getCommonEventBus().post(new ShareReviewEvent(share, bean));
            }

        }, R.string.pet_text_2277);
    }

    /**
     * The server is asked to delete by review.id only. shareBean travels only in the event posted
     * from onPreRun.
     */
    public Controller deleteShareReview(Account account, final ShareBean shareBean, final ShareReviewBean review, Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {

            @Override
            public Boolean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).deleteShareReview(controller.getTag(), review.id);
            }

            @Override
            public void onPreRun(Controller controller) {
                super.onPreRun(controller);
                EventBusUtil.getInstance().getCommonEventBus().post(new ShareDelReviewEvent(shareBean, review));
            }

        }, R.string.pet_text_2343);
    }

    /**
     * ShareDeleteEvent is posted from onPreRun, ahead of the server call in run.
     */
    public Controller deleteShare(Account account, final ShareBean share, Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {

            @Override
            public Boolean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).deleteShare(controller.getTag(), share.id);
            }

            @Override
            public void onPreRun(Controller controller) {
                super.onPreRun(controller);
                EventBusUtil.getInstance().getCommonEventBus().post(new ShareDeleteEvent(share));
            }

        }, R.string.pet_text_2344);
    }

    /**
     * The key holds the time alone, so each day's ranking is cached separately.
     */
    public Controller getDayRankList(Account account, boolean isNeedCache, final long time, Listener<DayRankListBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "DayRankList", time), account, listener, new ControllerRunnable<DayRankListBean>() {

            @Override
            public DayRankListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getDayRankList(controller.getTag(), time);
            }
        });
    }

    /**
     * The parameter order here puts isNeedCache after time and pageSize, unlike the other list
     * methods.
     */
    public Controller getHistoryRankList(Account account, final long time, final int pageSize, boolean isNeedCache, Listener<HistoryRankListBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "HistoryRankList", time, pageSize), account, listener, new ControllerRunnable<HistoryRankListBean>() {

            @Override
            public HistoryRankListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getHistoryRankList(controller.getTag(), time, pageSize);
            }
        });
    }

    /**
     * The key combines uid with the time cursor and pageSize.
     */
    public Controller getLikeUsers(final Account account, boolean isNeedCache, final long uid, final long time, final int pageSize, Listener<GetLikeUsersBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "LikeUsers", uid, time, pageSize), account, listener, new ControllerRunnable<GetLikeUsersBean>() {

            @Override
            public GetLikeUsersBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getLikeUsers(controller.getTag(), uid, time, pageSize);
            }
        });
    }

    /**
     * After each successful load, likes are marked read through MessagingController with a null
     * listener.
     */
    public Controller userLikesMessage(final Account account, boolean isNeedCache, final long time, final int pageSize, Listener<GetLikeUsersBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "UserLikesMessage", time, pageSize), account, listener, new ControllerRunnable<GetLikeUsersBean>() {

            @Override
            public GetLikeUsersBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getUserLikesMessage(controller.getTag(), time, pageSize);
            }

            @Override
            public void onPostRun(Controller controller, GetLikeUsersBean result) {
                super.onPostRun(controller, result);
                // Runs in onPostRun, so a failed load leaves likes unread.
                MessagingController.getInstance().setReadedLike(account, null);
            }

        });
    }

    /**
     * lat and lng are part of the key, so each coordinate pair is cached separately.
     */
    public Controller getRecommedPetList(Account account, boolean isNeedCache, final long lat, final long lng, Listener<GetRecommendPetList> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "RecommedPetList", lat, lng), account, listener, new ControllerRunnable<GetRecommendPetList>() {

            @Override
            public GetRecommendPetList run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getRecommendPetList(controller.getTag(), lat, lng);
            }
        });
    }

    /**
     * Both the key and the request put pageSize before pageNum, the reverse of the parameter
     * order.
     */
    public Controller getStarPetsList(Account account, boolean isNeedCache, final int pageNum, final int pageSize, Listener<GetStarPetBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "StarPetsList", pageSize, pageNum), account, listener, new ControllerRunnable<GetStarPetBean>() {

            @Override
            public GetStarPetBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getStarPetList(controller.getTag(), pageSize, pageNum);
            }
        });
    }

    /**
     * Follows the same pageSize-then-pageNum order as getStarPetsList in both the key and the
     * request.
     */
    public Controller getBoysAndGirlsList(Account account, boolean isNeedCache, final int pageNum, final int pageSize, Listener<GetBoysGirlsBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "BoysAndGirlsList", pageSize, pageNum), account, listener, new ControllerRunnable<GetBoysGirlsBean>() {

            @Override
            public GetBoysGirlsBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getBoysAndGirlsList(controller.getTag(), pageSize, pageNum);
            }
        });
    }

    /**
     * Every filter value is part of the cache key, so each combination of filters has its own
     * entry.
     */
    public Controller getRecommendUsers(Account account, boolean isNeedCache, final int pageNum, final int pageSize, final long lat, final long lng, final long cityId, final int gender,
            final int petGender, final long breedId, final long raceId, Listener<GetRecommendUserBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "RecommendUsers", pageNum, pageSize, lat, lng, cityId, gender, petGender, breedId, raceId), account, listener,
                new ControllerRunnable<GetRecommendUserBean>() {

                    @Override
                    public GetRecommendUserBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpShareStore.class).getRecommendUserList(controller.getTag(), pageNum, pageSize, lat, lng, cityId, gender, petGender, breedId,
                                raceId);
                    }
                });
    }

    /**
     * The key holds pageSize before the time cursor, and the request uses the same order.
     */
    public Controller getNewComerPets(Account account, final long time, boolean isNeedCache, final int pageSize, Listener<GetNewComerPetsBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "NewComerPets", pageSize, time), account, listener, new ControllerRunnable<GetNewComerPetsBean>() {

            @Override
            public GetNewComerPetsBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getNewComerPetList(controller.getTag(), pageSize, time);
            }
        });
    }

    /**
     * The key and the request put pageSize before pageNum.
     */
    public Controller getFriendsLikePets(Account account, boolean isNeedCache, final int pageNum, final int pageSize, Listener<GetFriendsLikePetsBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "FriendsLikePets", pageSize, pageNum), account, listener, new ControllerRunnable<GetFriendsLikePetsBean>() {

            @Override
            public GetFriendsLikePetsBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getFriendsLikePetList(controller.getTag(), pageSize, pageNum);
            }
        });
    }

    /**
     * Only the server call is made. There is no event and no task count, and no string resource is
     * passed to runCommandController.
     */
    public Controller ignore(Account account, final long shareId, Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {

            @Override
            public Boolean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).ignoreShare(controller.getTag(), shareId);
            }
        });
    }

    /**
     * The key is the name alone, with no arguments.
     */
    public Controller getTagList(Account account, boolean isNeedCache, Listener<TagListBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "TagList"), account, listener, new ControllerRunnable<TagListBean>() {

            @Override
            public TagListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getTagList(controller.getTag());
            }
        });
    }

    /**
     * The cache key is built from the coordinates, as in getRecommedPetList.
     */
    public Controller getRecommendAttentions(Account account, boolean isNeedCache, final long lat, final long lng, Listener<AttentionsBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "RecommendAttentions", lat, lng), account, listener, new ControllerRunnable<AttentionsBean>() {

            @Override
            public AttentionsBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getRecommend(controller.getTag(), lat, lng);
            }
        });
    }

    /**
     * Uses a time cursor with pageSize, and both are part of the key.
     */
    public Controller getLatestShares(Account account, boolean isNeedCache, final long time, final int pageSize, Listener<GetLatestSharesBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "LatestShares", time, pageSize), account, listener, new ControllerRunnable<GetLatestSharesBean>() {

            @Override
            public GetLatestSharesBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShareStore.class).getLatestShares(controller.getTag(), time, pageSize);
            }
        });
    }

    /**
     * Keeps the instance out of ShareController's own static initialization, so it is built on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        public static final ShareController INSTANCE = new ShareController();
    }
}
