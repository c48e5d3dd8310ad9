/*
 * Stores app-wide values in the single preferences file "system": the launch configuration, a
 * shortcut flag, the last patch time, the statistics id, the events waiting for upload and the
 * soft keyboard height. Beans go in and come out as JSON. Only the professional task counts are
 * kept per account, by appending the uid to their key. The single instance is created by a holder
 * class, and each method takes the Context the helper needs.
 */
package callara.client.android.library.store.local.sharepre;

import android.content.Context;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.StatisticsListBean;
import callara.client.android.library.http.bean.ConfigureBean;
import callara.client.android.library.socket.bean.ReceiveProfessionalTaskNumBody;
import callara.client.android.support.GsonUtils;
import callara.client.android.utils.LocalPreferencesHelper;

/**
 * App-wide settings that do not belong to an account, in the "system" preferences. Beans are kept
 * as JSON.
 */
public class SystemPreferencesStore {

    private static final String KEY_LAUNCH_AD = "launch_ad";
    private static final String KEY_LAUNCHER_SHORTCUT = "launcher_shortcut";
    private static final String KEY_LAST_APK_PATCH_TIME = "last_apk_patch_time";
    private static final String KEY_STATISTICS_ID = "statistics_id";
    private static final String KEY_STATISTICS = "statistics";
    private static final String KEY_SOFT_KEYBOARD_HEIGHT = "soft_keyboard_height";
    private static final String KEY_PROFESSIONAL_TASK_NUM = "professional_task_num_";

    /**
     * The holder class is loaded on the first call, so the instance is created then, once, and the
     * JVM's class initialisation makes it visible to every thread.
     */
    public static SystemPreferencesStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SystemPreferencesStore() {
    }

    /** The configuration of the last start, whose ad the launcher shows. */
    public ConfigureBean getLaunchAd(Context context) {
        return GsonUtils.getInstance().parseIfNull(ConfigureBean.class, getPreferences(context).getString(KEY_LAUNCH_AD));
    }

    public void saveLaunchAd(Context context, ConfigureBean configureBean) {
        getPreferences(context).saveOrUpdate(KEY_LAUNCH_AD, GsonUtils.getInstance().parseIfNull(configureBean));
    }

    public boolean isSetLauncherShortcut(Context context) {
        return getPreferences(context).getBoolean(KEY_LAUNCHER_SHORTCUT);
    }

    public void setLauncherShortcut(Context context) {
        // This only ever sets true; nothing in this class clears the flag again.
        getPreferences(context).saveOrUpdate(KEY_LAUNCHER_SHORTCUT, true);
    }

    public long getLastApkPatchTime(Context context) {
        return getPreferences(context).getLong(KEY_LAST_APK_PATCH_TIME);
    }

    public void saveLastApkPatchTime(Context context, long time) {
        getPreferences(context).saveOrUpdate(KEY_LAST_APK_PATCH_TIME, time);
    }

    /** The id the statistics server gave this installation; 0 until it gave one. */
    public long getStatisticsId(Context context) {
        return getPreferences(context).getLong(KEY_STATISTICS_ID);
    }

    public void saveStatisticsId(Context context, long statisticsId) {
        getPreferences(context).saveOrUpdate(KEY_STATISTICS_ID, statisticsId);
    }

    /** Events waiting to be uploaded, or null when none are kept. */
    public StatisticsListBean getStatistics(Context context) {
        return GsonUtils.getInstance().parseIfNull(StatisticsListBean.class, getPreferences(context).getString(KEY_STATISTICS));
    }

    public void saveStatistics(Context context, StatisticsListBean statisticsList) {
        // This replaces the whole stored list. To add one event, read the list, add the event and
        // save the list back.
        getPreferences(context).saveOrUpdate(KEY_STATISTICS, GsonUtils.getInstance().parseIfNull(statisticsList));
    }

    public void clearStatistics(Context context) {
        // Removes the key, so the next getStatistics is back in the state it had before any save.
        getPreferences(context).remove(KEY_STATISTICS);
    }

    public int getSoftKeyBoardHeight(Context context) {
        return getPreferences(context).getInt(KEY_SOFT_KEYBOARD_HEIGHT);
    }

    public void saveSoftKeyBoardHeight(Context context, int height) {
        getPreferences(context).saveOrUpdate(KEY_SOFT_KEYBOARD_HEIGHT, height);
    }

    /** The account's unread professional task counts last pushed, or null when none came. */
    public ReceiveProfessionalTaskNumBody getReceiveProfessionalTaskNumBody(Context context, Account account) {
        // The key ends in the uid, e.g. "professional_task_num_42", so accounts that share this
        // file keep separate counts.
        return GsonUtils.getInstance().parseIfNull(ReceiveProfessionalTaskNumBody.class, getPreferences(context).getString(KEY_PROFESSIONAL_TASK_NUM + account.getUid()));
    }

    public void saveReceiveProfessionalTaskNumBody(Context context, Account account, ReceiveProfessionalTaskNumBody body) {
        // Unlike the other beans, this one is written by its own toJsonString, not by GsonUtils.
        // The read above parses it with GsonUtils, so the two must agree on the JSON form.
        getPreferences(context).saveOrUpdate(KEY_PROFESSIONAL_TASK_NUM + account.getUid(), body.toJsonString());
    }

    private LocalPreferencesHelper getPreferences(Context context) {
        // The context only supplies access to the file. Every caller shares "system", whatever
        // context it passes.
        return new LocalPreferencesHelper(context, "system");
    }

    private static class SingletonHolder {
        public static final SystemPreferencesStore INSTANCE = new SystemPreferencesStore();
    }
}
