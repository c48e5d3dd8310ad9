/*
 * Application delegate that prepares the process, then wires app-wide services once the main
 * process is created. When the base context is attached, it may block the main process until a dex
 * digest saved in shared preferences matches the current APK. It then installs MultiDex outside
 * the ":mini" process and installs Tinker hot patching. After creation it sets up skin and
 * language on the calling thread, and runs the pay callback, event-bus handlers, pull-to-refresh
 * bitmaps and the patch check on a background executor. The login, visitor-login and logout
 * overrides keep skin state, hardware managers and the StartActivity screen in step with the
 * account.
 */
package callara.client.android.petstar;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.switfpass.pay.handle.PayHandlerManager;
import com.switfpass.pay.lib.PayHandler;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.patch.RepairPatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.ApkPatchBean;
import callara.client.android.library.controller.BusinessControllers;
import callara.client.android.library.controller.DownloadController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.message.MessagingApplication;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;
import callara.client.android.library.utils.ExceptionLogUtils;
import callara.client.android.library.utils.LanguageUtil;
import callara.client.android.pay.event.PayFailEvent;
import callara.client.android.pay.event.PaySuccessEvent;
import callara.client.android.petstar.eventhandler.AccountEventHandler;
import callara.client.android.petstar.eventhandler.DownloadEventHandler;
import callara.client.android.petstar.eventhandler.HardwareBeiBeiEventHandler;
import callara.client.android.petstar.eventhandler.MessageEventHandler;
import callara.client.android.petstar.eventhandler.OtherEventHandler;
import callara.client.android.petstar.service.LowMemoryService;
import callara.client.android.petstar.service.TinkerResultService;
import callara.client.android.petstar.tinker.TinkerLoadReporter;
import callara.client.android.petstar.tinker.TinkerPatchReporter;
import callara.client.android.petstar.ui.LoadDexActivity;
import callara.client.android.petstar.ui.event.CheckDataEvent;
import callara.client.android.petstar.ui.event.LoginEvent;
import callara.client.android.petstar.ui.event.SkinChangeEvent;
import callara.client.android.petstar.ui.hardware.beibei.manager.HardwareManager;
import callara.client.android.petstar.ui.login.StartActivity;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.petstar.ui.walk.WalkPetManager;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.pulltorefresh.YourPetPullToRefreshHeader;
import callara.client.android.utils.ActivitiesHelper;
import callara.client.android.utils.AndroidUtils;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.StartActivitysUtil;
import callara.client.android.utils.StringUtils;
import callara.client.android.utils.executor.AsyncExecutor;
import callara.client.android.utils.executor.MainThreadExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class ProxyApplication extends MessagingApplication {

    /**
     * Counts background trim callbacks on pre-Jelly Bean MR2 devices. onTrimMemory uses it to
     * limit how often the service is started.
     */
    private int mTrimMemoryCount = 0;

    /**
     * Kept as a field, unlike the other handlers, so the two stop methods can reach it. It stays
     * null until registerEventHandler has run on the background executor.
     */
    private HardwareBeiBeiEventHandler mHardwareBeiBeiEventHandler;


    public ProxyApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent, Resources[] resources, ClassLoader[] classLoader, AssetManager[] assetManager) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent, resources, classLoader, assetManager);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // The dex wait runs only in the process named after the package, only when a digest could
        // be read, and only on devices older than Lollipop. In every other case startup continues
        // at once.
        if (StringUtils.equals(AndroidUtils.getCurProcessName(app), getPackageName())) {
            String flag = getDexSHA1(base);

            if (!TextUtils.isEmpty(flag) && !AndroidUtils.hasLollipop()) {
                if (needWait(base, flag)) {
                    waitForDexopt(base, flag);
                }
            }
        }

        // Any process whose name contains ":mini" skips MultiDex installation. Every other
        // process, including the main one, installs it.
        if (!StringUtils.contains(AndroidUtils.getCurProcessName(app), ":mini")) {
            MultiDex.install(app);
        }

        // The reporters, the listener and the upgrade and repair processors are passed to
        // TinkerInstaller.install, with TinkerResultService receiving the patch results. This runs
        // in every process.
        LoadReporter loadReporter = new TinkerLoadReporter(appLike.getApplication());
        PatchReporter patchReporter = new TinkerPatchReporter(appLike.getApplication());
        PatchListener patchListener = new DefaultPatchListener(appLike.getApplication());
        AbstractPatch upgradePatchProcessor = new UpgradePatch();
        AbstractPatch repairPatchProcessor = new RepairPatch();

        TinkerInstaller.install(appLike, loadReporter, patchReporter, patchListener, TinkerResultService.class, upgradePatchProcessor, repairPatchProcessor);
    }

    @Override
    protected void onPostCreateMainProcess() {
        super.onPostCreateMainProcess();

        // Skin and language are set up on the calling thread before the background work starts, so
        // they are ready when the first screens read them.
        initSkinModule();
        initLanguage();

        // Pay callbacks, event handlers, header bitmaps and the patch check run on the background
        // executor. Code that uses mHardwareBeiBeiEventHandler must cope with it being null until
        // this finishes.
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initPayModule();
                registerEventHandler();
                YourPetPullToRefreshHeader.loadBitmaps(app);

                loadApkPatch();
            }
        });
    }


    /**
     * 加载APK补丁包
     */
    private void loadApkPatch() {
        // The whole check is skipped unless the package channel enables patch installation.
        if (getPackageChannel().isInstallPatch) {
            final Account account = AccountManager.getInstance().getLoginAccount();
            long lastGetPatchTime = SystemPreferencesStore.getInstance().getLastApkPatchTime(getApplication());
            // Sends the logged-in account, the last saved patch time and the fixed number
            // 16112400, which is also the prefix of the patch file names below.
            BusinessControllers.getInstance().getAPKPatch(account,lastGetPatchTime,16112400,new Listener<ApkPatchBean>() {
                @Override
                public void onNext(Controller controller, ApkPatchBean result) {
                    // A null result or an empty url means there is no new patch, so the newest
                    // cached patch, if any, is applied instead.
                    if (result == null || TextUtils.isEmpty(result.url)) {
                        //没有补丁，安装本地已有补丁
                        installLocalTinkerPatch();
                        return;
                    }
                    //保存上一次获取补丁的时间
                    SystemPreferencesStore.getInstance().saveLastApkPatchTime(ProxyApplication.this.getApplication(),result.time);
                    //有新补丁，下载补丁
                    downloadTinkerPatch(result.url,result.patchVersion);

                }

                // A failed request also falls back to the cached patch, so a patch downloaded
                // earlier is still applied.
                @Override
                public void onError(Controller controller, ClientException error) {
                    //加载错误，安装本地已有补丁
                    installLocalTinkerPatch();
                }
            });
        }

    }

    /**
     * 下载补丁包
     *
     * @param patchDownloadPath 补丁包下载路径
     * @param patchVersion      补丁版本号
     */
    private void downloadTinkerPatch(String patchDownloadPath, int patchVersion) {
        // The cache file name is "16112400_" plus the version, for example "16112400_5.patch" for
        // version 5. installLocalTinkerPatch parses this exact format back.
        File saveFile = new File(getApplication().getCacheDir(),"16112400_"+patchVersion+".patch");
        DownloadController.getInstance().download(patchDownloadPath, saveFile, new DownloadController.BaseDownloadListener() {
            @Override
            public void completed(final BaseDownloadTask task) {
                // Only completion is handled. The downloaded file is handed to Tinker as an
                // upgrade patch by its target path.
                TinkerInstaller.onReceiveUpgradePatch(getApplication(), task.getTargetFilePath());
            }
        });
    }

    /**
     * 启动已有补丁包
     */
    private void installLocalTinkerPatch() {
        List<File> patchFileList = new ArrayList<>();
        // listFiles returns null when the cache directory cannot be listed, which leaves the
        // candidate list empty.
        File[] files = getApplication().getCacheDir().listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith("16112400_") && name.endsWith(".patch")) {
                    patchFileList.add(file);
                }
            }
        }
        // The search starts at 0 and uses strict greater-than, so a version of 0 or a non-numeric
        // name is never chosen. With "16112400_3.patch" and "16112400_7.patch", version 7 wins.
        int maxPatchVersion = 0;
        File maxPatchFile = null;
        for (File patchFile : patchFileList) {
            // Removing the prefix and suffix leaves the version text, for example "7" from
            // "16112400_7.patch".
            String patchVersionStr = patchFile.getName().replace("16112400_", "").replace(".patch", "");
            if (StringUtils.isNumber(patchVersionStr)) {
                int patchVersion = Integer.valueOf(patchVersionStr);
                if (patchVersion > maxPatchVersion) {
                    maxPatchVersion = patchVersion;
                    maxPatchFile = patchFile;
                }
            }
        }

        // When a newest file is found, every other matching file, non-numeric ones included, is
        // deleted, and only the newest is passed to Tinker. When no file qualifies, nothing is
        // deleted.
        if (maxPatchFile != null) {
            for (File patchFile : patchFileList) {
                if (patchFile != maxPatchFile) {
                    patchFile.delete();
                }
            }
            TinkerInstaller.onReceiveUpgradePatch(getApplication(), maxPatchFile.getAbsolutePath());
        }
    }


    private void registerEventHandler() {
        // Handlers go on the message bus, the common bus or both. The download handler listens
        // only to the common bus, and the message handler only to the message bus.
        MessageEventHandler mMessageEventHandler = new MessageEventHandler(this);
        mHardwareBeiBeiEventHandler = new HardwareBeiBeiEventHandler(this);
        DownloadEventHandler mDownloadEventHandler = new DownloadEventHandler(this);
        AccountEventHandler mAccountEventHandler = new AccountEventHandler(this);
        OtherEventHandler mOtherEventHandler = new OtherEventHandler(this);

        EventBusUtil.getInstance().getMessageEventBus().register(mMessageEventHandler);
        EventBusUtil.getInstance().getMessageEventBus().register(mHardwareBeiBeiEventHandler);
        EventBusUtil.getInstance().getCommonEventBus().register(mHardwareBeiBeiEventHandler);
        EventBusUtil.getInstance().getCommonEventBus().register(mDownloadEventHandler);
        EventBusUtil.getInstance().getMessageEventBus().register(mAccountEventHandler);
        EventBusUtil.getInstance().getCommonEventBus().register(mAccountEventHandler);
        EventBusUtil.getInstance().getMessageEventBus().register(mOtherEventHandler);
        EventBusUtil.getInstance().getCommonEventBus().register(mOtherEventHandler);
    }

    private void initLanguage() {
        Account account = AccountManager.getInstance().getLoginAccount();
        // Applies the account's language to the app context. For non-visitor accounts the server
        // is also sent the language code, with a null listener, so the reply is ignored.
        String lan = LanguageUtil.getCurrentLanguage(account);
        LanguageUtil.swapLanguage(app, lan);
        if (!account.isVistor()) {
            BusinessControllers.getInstance().languageUpdate(account, LanguageUtil.getLanguageCode(lan), null);
        }
    }

    private void initPayModule() {
        PayHandler payHandler = PayHandler.getInstance();
        // Both outcomes are posted on the common event bus, keyed by payKey. Failures are also
        // logged with their status.
        payHandler.setPayHandlerCallback(new PayHandler.PayHandlerCallback() {
            @Override
            public void paySuccess(long payKey) {
                EventBusUtil.getInstance().getCommonEventBus().post(new PaySuccessEvent(payKey));
            }

            @Override
            public void payError(long payKey, int status) {
                ExceptionLogUtils.postCatchedException("Pay", "pay fail:" + status);
                EventBusUtil.getInstance().getCommonEventBus().post(new PayFailEvent(payKey));
            }
        });
        // Registers the handler with the pay library under key 1.
        PayHandlerManager.registerHandler(1, PayHandler.getInstance());
    }

    private void initSkinModule() {
        // The skin is chosen from the logged-in account at startup. Login and logout change it
        // again later.
        SkinManager.getInstance().init(AccountManager.getInstance().getLoginAccount());
    }

    @Override
    public void vistorLogin(final boolean openLoginActivity) {
        super.vistorLogin(openLoginActivity);
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // StartActivity is launched from the top activity only when requested, and only if
                // no StartActivity is already in the activity stack.
                if (openLoginActivity) {
                    Activity startActivity = ActivitiesHelper.getInstance().getTopTargetActivity(StartActivity.class);
                    if (startActivity == null) {
                        Activity topActivivty = ActivitiesHelper.getInstance().getTopActivity();
                        if (topActivivty != null) {
                            StartActivity.launch(topActivivty);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void login(final boolean relogin) {
        super.login(relogin);
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Only a first login, not a relogin, reloads the skin for the new account. It then
                // posts the skin, data-check and login events in that order, so SkinChangeEvent
                // listeners already see the new skin.
                if (!relogin) {
                    SkinManager.getInstance().init(AccountManager.getInstance().getLoginAccount());
                    EventBusUtil.getInstance().getCommonEventBus().post(new SkinChangeEvent());
                    EventBusUtil.getInstance().getCommonEventBus().post(new CheckDataEvent());
                    EventBusUtil.getInstance().getCommonEventBus().post(new LoginEvent());

                }

            }
        });
    }

    @Override
    public void logout(ClientException error) {
        if (error != null) {
            LogUtils.d("demo", "logout tip:" + error.getDetail());
        }

        // Walking, Bluetooth scanning and location are stopped, and the walk manager released,
        // before the base logout runs.
        HardwareManager.getInstance().stopWalk();
        HardwareManager.getInstance().stopScanBluetoothDevice();
        HardwareManager.getInstance().stopLocation();
        WalkPetManager.getInstance().release();

        super.logout(error);

        // After the base logout the skin returns to the default and listeners are told to refresh.
        SkinManager.getInstance().restoreToDefaultSkin();
        EventBusUtil.getInstance().getCommonEventBus().post(new SkinChangeEvent());

        Activity topActivivty = ActivitiesHelper.getInstance().getTopActivity();
        // Navigation happens only when a top activity exists and is not already StartActivity.
        // Otherwise the current screen is left in place after all activities stay open.
        if (topActivivty != null && !(topActivivty instanceof StartActivity)) {
            ActivitiesHelper.getInstance().closeAll();

            // Error code 4103 opens StartActivity with both code and detail. Any other non-zero
            // code with a non-empty detail passes only the detail. A null error, code 0 or an
            // empty detail opens the plain start screen.
            if (error != null && error.getCode() == 4103) {
                StartActivitysUtil startActivitysUtil = new StartActivitysUtil();
                startActivitysUtil.addIntent(StartActivity.getLaunchIntent(topActivivty, error.getCode(), error.getDetail()));
                startActivitysUtil.start(topActivivty);
            } else if (error != null && error.getCode() != 0 && !TextUtils.isEmpty(error.getDetail())) {
                StartActivitysUtil startActivitysUtil = new StartActivitysUtil();
                startActivitysUtil.addIntent(StartActivity.getLaunchIntent(topActivivty, error.getDetail()));
                startActivitysUtil.start(topActivivty);
            } else {
                StartActivitysUtil startActivitysUtil = new StartActivitysUtil();
                startActivitysUtil.addIntent(StartActivity.getLaunchIntent(topActivivty));
                startActivitysUtil.start(topActivivty);
            }
        }

    }

    public void stopBluetoothFenceBeepManager() {
        // Null until registerEventHandler has run, in which case there is nothing to stop.
        if (mHardwareBeiBeiEventHandler != null) {
            mHardwareBeiBeiEventHandler.stopBluetoothFenceBeepManager();
        }
    }

    public void stopGPSFenceBeepManager() {
        if (mHardwareBeiBeiEventHandler != null) {
            mHardwareBeiBeiEventHandler.stopGPSFenceBeepManager();
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Only the main process reacts. On pre-Jelly Bean MR2 devices the counter increments on
        // every background callback, before the level is checked. The service therefore starts
        // only when a complete-level trim arrives while the counter reads 0 to 3, that is, within
        // the first four such callbacks.
        if (getPackageName().equals(AndroidUtils.getCurProcessName(app))) {
            if (!AndroidUtils.hasJellyBeanMr2() && isBackground() && mTrimMemoryCount++ <= 3 && level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {

                Intent intent = new Intent(app, LowMemoryService.class);
                // LowMemoryService is started here, then stopped 5 seconds later on the main
                // thread.
                app.startService(intent);

                MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(app, LowMemoryService.class);
                        app.stopService(intent);
                    }
                }, 5 * 1000);
            }
        }
    }


    /**
     * Key for the saved dex digest, kept in a preferences file named after the app's versionName.
     */
    private static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";

    /**
     * 如果当前版本与上一次保存的不同，那么认为是升级了，会出现优化的情况，此时需要等待
     */
    private boolean needWait(Context context, String flag) {
        LogUtils.d("LoadDex", "dex-sha1 " + flag);

        // With one preferences file per versionName, a new version starts with no saved digest.
        // The empty default then differs from any non-empty flag and forces a wait.
        // MODE_MULTI_PROCESS makes each call reread the file, so a write from another process is
        // seen while polling.
        String saveValue = context.getSharedPreferences(AndroidUtils.getPackageInfo(context).versionName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getString(KEY_DEX2_SHA1, "");

        return !StringUtils.equals(flag, saveValue);
    }

    /**
     * 获取当前代码的SHA1值，作为版本的唯一标志
     */
    private String getDexSHA1(Context context) {
        JarFile jar = null;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            String source = ai.sourceDir;
            jar = new JarFile(source);
            Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            StringBuilder sb = new StringBuilder();
            // Probes map.size() names: "classes.dex" for index 0, then "classes" followed by the
            // index. Missing entries or digests are skipped, and the digests found are joined in
            // index order.
            for (int i = 0; i < map.size(); i++) {
                String key = "classes" + (i == 0 ? "" : i) + ".dex";
                Attributes a = map.get(key);
                if (a != null) {
                    String value = a.getValue("SHA1-Digest");
                    if (value != null) {
                        sb.append(value);
                    }
                }
            }
            // The result can be an empty string if no digest was found, and the caller treats that
            // as no flag.
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Exception e) {
                    // ignore;
                }
            }
        }
        // Any failure, such as an unreadable APK or a missing manifest, yields null, and the
        // caller then skips the wait.
        return null;
    }

    /**
     * 安装完成后，打一个标志
     */
    public void installFinish(Context context) {
        // Saves the current digest under the versionName file. Once it is written, needWait
        // returns false and any polling waitForDexopt loop ends.
        SharedPreferences sp = context.getSharedPreferences(AndroidUtils.getPackageInfo(context).versionName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        sp.edit().putString(KEY_DEX2_SHA1, getDexSHA1(context)).commit();
    }

    private void waitForDexopt(Context base, String flag) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(base, LoadDexActivity.class);
        intent.setComponent(componentName);
        // FLAG_ACTIVITY_NEW_TASK is required because base is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
        long startWait = System.currentTimeMillis();
        long waitTime = 30 * 1000;
        // Checks the preference every 200 ms and gives up after 30 seconds, so the startup thread
        // blocks for at most about that long.
        while (needWait(base, flag)) {
            try {

                long nowWait = System.currentTimeMillis() - startWait;
                LogUtils.d("LoadDex", "wait ms :" + nowWait);
                if (nowWait >= waitTime) {
                    return;
                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
