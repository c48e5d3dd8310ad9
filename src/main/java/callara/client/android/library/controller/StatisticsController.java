/*
 * Reports analytics events to Umeng and to the app's own statistics server, caching them in system
 * preferences between uploads. Umeng reporting for common events happens on the calling thread.
 * All caching, activation and upload work runs later on the async HTTP queue. Launch and crash
 * events force an upload of the whole cache, while common events wait until the cache reaches
 * MAX_BUFFER_STATISTICS_COUNT. The login step registers the device and returns the event ids the
 * server has disabled. Later uploads leave out events with those ids.
 */
package callara.client.android.library.controller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.LoginStatisticsResultBean;
import callara.client.android.library.bean.StatisticsBean;
import callara.client.android.library.bean.StatisticsListBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.statistics.BaseStatistics;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.statistics.CrashStatistics;
import callara.client.android.library.statistics.LoginStatistics;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;
import callara.client.android.library.store.remote.core.HttpStatisticsStore;
import callara.client.android.utils.ActivitiesHelper;
import callara.client.android.utils.AndroidUtils;
import callara.client.android.utils.DeviceUtils;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.NetworkUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.executor.AsyncQueueExecutorWithHttp;

import java.util.ArrayList;
import java.util.List;

public class StatisticsController extends BaseControllers{

    /**控制后台接收到发送过来的数据,只有启动事件或者崩溃事件的时候才会发包,否则如果没有达到这个值,是不发送包的.
     * 如果这个数值为0或1，则实时上传.
     * */
    public static final int MAX_BUFFER_STATISTICS_COUNT = 5;
    
    /**
     * The holder class creates the single instance on first use, and JVM class initialisation
     * guarantees only one is built even with concurrent first calls.
     */
    public static StatisticsController getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * Event ids the server reported as disabled. The list is replaced as a whole after each
     * successful login. It is empty until the first successful login in this process, so until
     * then no event is filtered out of an upload.
     */
    private List<Integer> mDisabledStatistics  = new ArrayList<Integer>();
    private HttpStatisticsStore mHttpStatisticsStore = new HttpStatisticsStore();
    
    private StatisticsController() {
    }

    /**
     * A null event is ignored. Otherwise Umeng reporting (common events only) happens
     * synchronously before the server-side work is queued.
     */
    public void onStatisticsEvent(final BaseStatistics event) {
        if(event != null) {
            
            if(event instanceof CommonStatistics) {
                // With no top activity there is no context for MobclickAgent, so the Umeng report
                // is skipped, but the event is still cached and uploaded below.
                Activity activity = ActivitiesHelper.getInstance().getTopActivity();
                if (activity != null) {
                    CommonStatistics commonStatistics = (CommonStatistics)event;
                    if(TextUtils.isEmpty(commonStatistics.keyValues)) {
                        MobclickAgent.onEvent(activity, String.valueOf(commonStatistics.eventId));    
                    }else {
                        MobclickAgent.onEvent(activity, String.valueOf(commonStatistics.eventId), commonStatistics.keyValues);
                    }
                }
            }
           
            // Preference reads and writes and network calls run on the HTTP executor rather than
            // the caller's thread. The Runnable captures the event, so it must not change after
            // this call.
            AsyncQueueExecutorWithHttp.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("statistics", "收到事件");
                    // Any exception is caught and printed, so a failing event is dropped quietly.
                    // Events already in the cache stay there for the next upload attempt.
                    try {
                        //如果是启动事件和崩溃事件,则马上进行上传,否则就看是否到达这个上传值.只有5个包了,才上传.
                        boolean isAllUpload = false;
                        
                        // Both branches call login. When no statistics id exists yet (0), the id
                        // from the server is also saved, so later launches take the second branch.
                        if (event instanceof LoginStatistics) {//启动事件
                            isAllUpload = true;
                            
                            LogUtils.d("statistics", "启动事件");
                            long ycid = BaseApplication.appLike.getStatisticsId();
                            if(ycid == 0) {
                                LogUtils.d("statistics", "没有YCID,调用激活接口");
                                LoginStatisticsResultBean result = login(((LoginStatistics)event).auto);
                                //如果服务器出错了,就不进行上传了.
                                if(result == null) {
                                    // Returning here skips the upload step, so cached events wait
                                    // for a later event whose login succeeds.
                                    return;
                                }
                                ycid = result.ycid;
                                mDisabledStatistics.clear();
                                mDisabledStatistics.addAll(result.disabled);
                                SystemPreferencesStore.getInstance().saveStatisticsId(BaseApplication.app, ycid);
                                LogUtils.d("statistics", "激活成功:" + ycid);
                            }else {
                                LogUtils.d("statistics", "有YCID,调用启动接口:" + ycid);
                                LoginStatisticsResultBean result = login(((LoginStatistics)event).auto);
                                if(result == null) {
                                    return;
                                }
                                mDisabledStatistics.clear();
                                mDisabledStatistics.addAll(result.disabled);
                                LogUtils.d("statistics", "启动成功: " + ycid);
                            }
                        }else if(event instanceof CrashStatistics) {//错误事件
                            isAllUpload = true;
                            LogUtils.d("statistics", "错误事件");
                            
                            CrashStatistics statistics = (CrashStatistics) event;
                            StatisticsBean statisticsBean = new StatisticsBean();
                            statisticsBean.ycid = BaseApplication.appLike.getStatisticsId();
                            statisticsBean.uid = statistics.uid;
                            // 设备类型
                            statisticsBean.plat = 1;
                            // 推广渠道
                            statisticsBean.packetId = BaseApplication.appLike.getPackageChannel().channelCode;
                            // 版本编号
                            statisticsBean.appVersion = 350;
                            // 客户端时间
                            statisticsBean.time = statistics.time;
                            statisticsBean.openUuid = BaseApplication.appLike.getInstallationId();
                            statisticsBean.describ = statistics.describ;
                            // 崩溃日志
                            statisticsBean.trace = statistics.trace;
                            // 错误简单描述
                            statisticsBean.title = statistics.title;
                            // This is a read-modify-write of the whole cached list. It creates the
                            // list and its data array when preferences hold none yet.
                            StatisticsListBean statisticsList = SystemPreferencesStore.getInstance().getStatistics(BaseApplication.app);
                            if(statisticsList == null) {
                                statisticsList = new StatisticsListBean();
                            }
                            if(statisticsList.datas == null) {
                                statisticsList.datas = new ArrayList<StatisticsBean>(1);
                            }
                            LogUtils.d("statistics", "保存错误事件到文件");
                            statisticsList.datas.add(statisticsBean);
                            SystemPreferencesStore.getInstance().saveStatistics(BaseApplication.app, statisticsList);
                            
                            long ycid = BaseApplication.appLike.getStatisticsId();
                            // Unlike launch events, a crash only logs in when no id exists. With
                            // an id already present, the disabled list is left as it was, and
                            // login(false) is sent rather than the event's own auto flag.
                            if(ycid == 0) {
                                LogUtils.d("statistics", "没有YCID,调用激活接口:" + ycid);
                                LoginStatisticsResultBean result = login(false);
                                //如果服务器出错了,就不进行上传了.
                                if(result == null) {
                                    return;
                                }
                                ycid = result.ycid;
                                mDisabledStatistics.clear();
                                mDisabledStatistics.addAll(result.disabled);
                                SystemPreferencesStore.getInstance().saveStatisticsId(BaseApplication.app, ycid);
                            }
                        }else if(event instanceof CommonStatistics) {//普通事件,先存入缓存文件
                            CommonStatistics statistics = (CommonStatistics) event;
                            StatisticsBean statisticsBean = new StatisticsBean();
                            statisticsBean.eventId = statistics.eventId;
                            statisticsBean.ycid = BaseApplication.appLike.getStatisticsId();
                            statisticsBean.uid = statistics.uid;
                            statisticsBean.plat = 1;
                            statisticsBean.packetId = BaseApplication.appLike.getPackageChannel().channelCode;
                            statisticsBean.appVersion = 350;
                            statisticsBean.time = statistics.time;
                            statisticsBean.openUuid = BaseApplication.appLike.getInstallationId();
                            StatisticsListBean statisticsList = SystemPreferencesStore.getInstance().getStatistics(BaseApplication.app);
                            if(statisticsList == null) {
                                statisticsList = new StatisticsListBean();
                            }
                            if(statisticsList.datas == null) {
                                statisticsList.datas = new ArrayList<StatisticsBean>(1);
                            }
                            statisticsList.datas.add(statisticsBean);
                            SystemPreferencesStore.getInstance().saveStatistics(BaseApplication.app, statisticsList);
                        }
                        // Re-read from preferences so the upload covers everything cached,
                        // including the event just saved.
                        StatisticsListBean statisticsList = SystemPreferencesStore.getInstance().getStatistics(BaseApplication.app);
                        // Events cached before the device had a statistics id go up with the one
                        // it has now.
                        if(statisticsList != null && statisticsList.datas != null) {
                            // The back-fill changes only the in-memory list. Preferences keep ycid
                            // 0 until a successful upload clears them, so the fill is repeated on
                            // each run.
                            long statisticsId = BaseApplication.appLike.getStatisticsId();
                            for(StatisticsBean data : statisticsList.datas) {
                                if(data.ycid == 0) {
                                    data.ycid = statisticsId;
                                }
                            }
                        }
                        // Worked example with the limit of 5: four cached common events give size
                        // 4, so nothing is sent. The fifth event makes size 5 and uploads all of
                        // them. Launch and crash events upload whatever is cached. An empty list
                        // falls into the multi-event branch and is reported as having no events.
                        if(statisticsList != null && statisticsList.datas != null && (isAllUpload || statisticsList.datas.size() >= MAX_BUFFER_STATISTICS_COUNT)) {
                            LogUtils.d("statistics", "上传缓存文件中的所有事件");
                            // Exactly one cached event uses the single-event endpoint. If that
                            // event is disabled, nothing is posted and the cache is not cleared,
                            // so it stays and later goes up with the multi-event path's filtering.
                            if(statisticsList.datas.size() == 1) {
                                StatisticsBean statisticsData = statisticsList.datas.get(0);
                                if(!mDisabledStatistics.contains(statisticsData.eventId)) {
                                    LogUtils.d("statistics", "经过过滤后,只有一个事件上传");
                                    if(mHttpStatisticsStore.postSingle(statisticsData)) {
                                        //上传成功,清除缓存文件
                                        LogUtils.d("statistics", "事件上传完成");
                                        // Clearing drops the whole cache, including events
                                        // filtered out as disabled, so those are discarded rather
                                        // than kept.
                                        SystemPreferencesStore.getInstance().clearStatistics(BaseApplication.app);
                                    }else {
                                        LogUtils.d("statistics", "事件上传失败");
                                    }
                                }else {
                                    LogUtils.d("statistics", "经过过滤后,缓存文件中没有事件");
                                }
                            }else {//需要上传的包含多条
                                // Disabled event ids are filtered out. If every event is filtered,
                                // nothing is posted and the cache is kept as is.
                                List<StatisticsBean> tempDatas = new ArrayList<StatisticsBean>(10);
                                for(StatisticsBean data : statisticsList.datas) {
                                    if(!mDisabledStatistics.contains(data.eventId)) {
                                        tempDatas.add(data);
                                    }
                                }
                                if(!tempDatas.isEmpty()) {
                                    StatisticsListBean tempData = new StatisticsListBean();
                                    tempData.datas = tempDatas;
                                    LogUtils.d("statistics", "经过过滤后,有" +tempDatas.size() + "个事件上传");
                                    // On success the entire cache is cleared, not just the posted
                                    // subset. On failure every cached event, filtered or not,
                                    // stays for the next attempt.
                                    if(mHttpStatisticsStore.postMultil(tempData)) {
                                        //上传成功,清除缓存文件
                                        LogUtils.d("statistics", "事件上传完成");
                                        SystemPreferencesStore.getInstance().clearStatistics(BaseApplication.app);
                                    }else {
                                        LogUtils.d("statistics", "事件上传失败");
                                    }
                                }else {
                                    LogUtils.d("statistics", "经过过滤后,缓存文件中没有事件");
                                }
                            }
                        }else {
                            LogUtils.d("statistics", "缓存文件中没有事件");
                        }
                        
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Gathers device, network, account, location and memory details, then sends them with the
     * current statistics id to the server's login call. It returns the result only when status is
     * 200. A null result, any other status, or any exception thrown while gathering or sending
     * yields null, which callers treat as a server error and stop.
     */
    private LoginStatisticsResultBean login(boolean auto) {
        try {
            long ycId = BaseApplication.appLike.getStatisticsId();
            String devId = DeviceUtils.getMac(BaseApplication.app);
            int plat = 1;
            String osVer = AndroidUtils.getPlatformVersion();
            String language = DeviceUtils.getLanguage(BaseApplication.app);
            String devName = DeviceUtils.getDeviceModel();
            String dpi = ScreenUtils.getScreenSize(BaseApplication.app);
            String net = String.valueOf(NetworkUtils.getNetworkType(BaseApplication.app));
            int packetId =  BaseApplication.appLike.getPackageChannel().channelCode;
            int version = 350;
            String openUuid = BaseApplication.appLike.getInstallationId();
            String imsi = DeviceUtils.getIMSI(BaseApplication.app);
            String operator = NetworkUtils.getSimOperatorInfo(BaseApplication.app);
            long uid = AccountManager.getInstance().getLoginAccount().getUid();
            //当前城市
            long cityId = 0;
            // cityId stays 0 when no client location has been recorded yet.
            ClientLocation clientLocation = ClientLocationStore.getInstance().getLastClientLocation();
            if(clientLocation!=null){
                cityId = ClientLocationStore.getInstance().getLastClientLocation().cityId;
            }
            
            
            //手机内存信息
            ActivityManager am = (ActivityManager)BaseApplication.getService(BaseApplication.app, Context.ACTIVITY_SERVICE);
            // getMemoryClass gives the per-app heap limit in megabytes. If the application runs
            // with largeHeap, the larger limit from getLargeMemoryClass is reported instead.
            int ram = am.getMemoryClass(); 
            if( (BaseApplication.app.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0 ) {
                ram = am.getLargeMemoryClass();
            }
            int imageVersion = 16112400;
            LoginStatisticsResultBean result = mHttpStatisticsStore.login(ycId, devId, plat, osVer, language, devName, dpi, net, packetId, version,
                   openUuid, imsi, operator, uid, cityId, ram, imageVersion,auto);
            if( (result != null)&&(result.status == 200) ) {
                return result;
            }else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
    
    
    private static class SingletonHolder {
        public static final StatisticsController INSTANCE = new StatisticsController();
    }
    
}
