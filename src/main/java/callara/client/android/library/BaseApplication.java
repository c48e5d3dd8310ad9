package callara.client.android.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.statistics.LoginStatistics;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;
import callara.client.android.utils.ActivitiesHelper;
import callara.client.android.utils.AndroidUtils;
import callara.client.android.utils.LocalPreferencesHelper;
import callara.client.android.utils.StringUtils;
import callara.client.android.videocache.VideoCacheProxy;

import java.util.UUID;

/**
 * The app's base, run by Tinker's application as its delegate. It keeps the app and itself in
 * statics, sets up the libraries in the main process and holds the session hooks: the app
 * starts with the stored account (login(true)) or the visitor (vistorLogin(false)).
 */
public class BaseApplication extends DefaultApplicationLike {

    /**
     * After a third-party sign-up from single sign-on, the user completes the account.
     */
    public static final boolean REGISTER_OPEN_SUBMIT_ACCOUNT_INFO = true;

    public static Application app;
    public static BaseApplication appLike;
    private VideoCacheProxy mVideoCacheProxy;

    private static boolean isNeedRestartMainActivityEvent = true;
    private static long sLastLoginSessionTime;

    private PackageChannel mPackageChannel;

    /**
     * The channel the app was published through, from the system properties
     * "petstar.channel.code" (default 1), "petstar.channel.installPatch" and
     * "petstar.channel.recommendApp" (both default true).
     */
    public static class PackageChannel {
        public final int channelCode;
        public final boolean isInstallPatch;
        public final boolean isRecommendApp;

        PackageChannel() {
            channelCode = Integer.parseInt(System.getProperty("petstar.channel.code", "1"));
            isInstallPatch = Boolean.parseBoolean(System.getProperty("petstar.channel.installPatch", "true"));
            isRecommendApp = Boolean.parseBoolean(System.getProperty("petstar.channel.recommendApp", "true"));
        }
    }

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent, Resources[] resources, ClassLoader[] classLoader, AssetManager[] assetManager) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent, resources, classLoader, assetManager);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        app = getApplication();
        appLike = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app.registerActivityLifecycleCallbacks(ActivitiesHelper.getInstance());
        if (StringUtils.equals(AndroidUtils.getCurProcessName(app), getPackageName())) {
            onPostCreateMainProcess();
        }
    }

    /**
     * Runs once in the main process, after the application is created.
     */
    protected void onPostCreateMainProcess() {
        // Fresco's pipeline on Java memory, without its native code
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
        FileDownloader.setup(app);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        StatisticsController.getInstance().onStatisticsEvent(new LoginStatistics(false));

        Account account = AccountManager.getInstance().getLoginAccount();
        if (account.isVistor()) {
            vistorLogin(false);
        } else {
            login(true);
        }
    }

    /**
     * The visitor is the login account; openLoginActivity asks to let the user sign in.
     */
    public void vistorLogin(boolean openLoginActivity) {
    }

    /**
     * An account is logged in: a new login, or the stored one again (relogin) at start.
     */
    public void login(boolean relogin) {
        sLastLoginSessionTime = System.currentTimeMillis();
    }

    /**
     * The session ended (error tells why, or null): the visitor takes the account's place.
     */
    public void logout(ClientException error) {
        AccountManager.getInstance().logout();
    }

    public String getPackageName() {
        return app.getPackageName();
    }

    public PackageChannel getPackageChannel() {
        if (mPackageChannel == null) {
            mPackageChannel = new PackageChannel();
        }
        return mPackageChannel;
    }

    /**
     * The id the statistics server gave this installation; 0 until it gave one.
     */
    public long getStatisticsId() {
        return SystemPreferencesStore.getInstance().getStatisticsId(app);
    }

    /**
     * A random id made once for this installation.
     */
    public String getInstallationId() {
        LocalPreferencesHelper preferences = new LocalPreferencesHelper(app, "installation");
        String id = preferences.getString("installation_id");
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.saveOrUpdate("installation_id", id);
        }
        return id;
    }

    public static Object getService(Context context, String name) {
        return context.getSystemService(name);
    }

    /**
     * When the current account's session started.
     */
    public static long getLastLoginSessionTime() {
        return sLastLoginSessionTime;
    }

    /**
     * True while none of the app's screens is started.
     */
    public static boolean isBackground() {
        return ActivitiesHelper.getInstance().isBackground();
    }

    /**
     * False once the app was started through its launch screen; while true, a screen that Android
     * restores alone after the process died starts the app anew.
     */
    public static void setNeedRestartMainActivityEvent(boolean needRestart) {
        isNeedRestartMainActivityEvent = needRestart;
    }

    public static boolean isNeedRestartMainActivityEvent() {
        return isNeedRestartMainActivityEvent;
    }

    /** Plays videos from the device's cache where it has them. */
    public synchronized VideoCacheProxy getVideoCacheProxy() {
        if (mVideoCacheProxy == null) {
            mVideoCacheProxy = new VideoCacheProxy(app);
        }
        return mVideoCacheProxy;
    }
}
