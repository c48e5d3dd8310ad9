package callara.client.android.petstar.ui.skin;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.utils.LocalPreferencesHelper;

/**
 * The app skin. The default skin is the app's own "skin_*" resources; a theme skin named "x"
 * overrides a resource "skin_a" with "skin_a_x" where the app has one. Each account keeps its
 * own theme.
 */
public class SkinManager {

    private static final String PREFERENCES_NAME = "skin";

    private String mSkinName = "";

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final SkinManager INSTANCE = new SkinManager();
    }

    /**
     * Takes the theme that this account chose, or the default skin.
     */
    public void init(Account account) {
        String skinName = new LocalPreferencesHelper(BaseApplication.app, PREFERENCES_NAME).getString("skin_" + account.getUid());
        mSkinName = skinName == null ? "" : skinName;
    }

    public void restoreToDefaultSkin() {
        mSkinName = "";
    }

    public int getColor(String name, int defaultColorId) {
        Resources resources = BaseApplication.app.getResources();
        int id = getSkinResourceId(name, "color");
        return resources.getColor(id != 0 ? id : defaultColorId);
    }

    public Drawable getDrawableByName(String name) {
        int id = getSkinResourceId(name, "drawable");
        return id != 0 ? BaseApplication.app.getResources().getDrawable(id) : null;
    }

    private int getSkinResourceId(String name, String type) {
        Resources resources = BaseApplication.app.getResources();
        String packageName = BaseApplication.app.getPackageName();
        if (!TextUtils.isEmpty(mSkinName)) {
            int id = resources.getIdentifier(name + "_" + mSkinName, type, packageName);
            if (id != 0) {
                return id;
            }
        }
        return resources.getIdentifier(name, type, packageName);
    }
}
