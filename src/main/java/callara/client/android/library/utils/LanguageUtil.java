package callara.client.android.library.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.utils.LocalPreferencesHelper;

import java.util.Locale;

/**
 * The app language: an account's choice ("zh_CN", "zh_TW", "en"), or empty to follow the system.
 */
public class LanguageUtil {

    private static final String PREFERENCES_NAME = "language";

    /**
     * The language chosen by this account, or "" when it follows the system.
     */
    public static String getCurrentLanguage(Account account) {
        String lan = new LocalPreferencesHelper(BaseApplication.app, PREFERENCES_NAME).getString("language_" + account.getUid());
        return lan == null ? "" : lan;
    }

    /**
     * Puts the language into the app's resources; an empty one keeps the system language.
     */
    public static void swapLanguage(Context context, String lan) {
        if (TextUtils.isEmpty(lan)) {
            return;
        }
        String[] parts = lan.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The server's code of a language: 1 simplified Chinese, 2 traditional Chinese, 3 English.
     * An empty language gives the code of the system language.
     */
    public static int getLanguageCode(String lan) {
        if (TextUtils.isEmpty(lan)) {
            Locale locale = Locale.getDefault();
            lan = locale.getLanguage() + "_" + locale.getCountry();
        }
        if (lan.startsWith("zh")) {
            return lan.endsWith("CN") ? 1 : 2;
        }
        return 3;
    }

    /**
     * True when the current locale is Chinese for mainland China.
     */
    public static boolean isCNWithCountry() {
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    /**
     * A count as shown: in full below 10000, else in ten thousands ("1.2万") in Chinese and in
     * thousands ("12.3k") otherwise.
     */
    public static String getUnitString2(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            return String.format(Locale.US, "%.1f万", count / 10000f);
        }
        return String.format(Locale.US, "%.1fk", count / 1000f);
    }
}
