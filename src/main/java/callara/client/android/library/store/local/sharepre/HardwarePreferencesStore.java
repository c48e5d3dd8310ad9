/*
 * Keeps, per account, which pet each of the five device screens showed last, the last location of
 * each pet, and a counter for the power-save prompt. They live in preferences named "hardware"
 * followed by the uid. Screen choices are read through getPetId, which turns an unset 0 into -1.
 * Locations are stored as JSON under a key built from the pet id.
 */
package callara.client.android.library.store.local.sharepre;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.PetLocationBean;
import callara.client.android.support.GsonUtils;
import callara.client.android.utils.LocalPreferencesHelper;

/**
 * The account's choices on the device screens (the pet last shown on each; -1: none yet), each
 * pet's last known location, and how often the power-save prompt was shown.
 */
public class HardwarePreferencesStore {

    private static final String KEY_LOCATION_PET = "location_pet";
    private static final String KEY_TRACK_PET = "track_pet";
    private static final String KEY_HEALTH_PET = "health_pet";
    private static final String KEY_WALK_PET = "walk_pet";
    private static final String KEY_BLUE_WALK_PET = "blue_walk_pet";
    /**
     * This is only a prefix, and the pet id is appended to it. Pet 7 is kept under
     * "pet_location_7", so each pet has its own entry.
     */
    private static final String KEY_PET_LOCATION = "pet_location_";
    private static final String KEY_POWERSAVE_DIALOG_COUNT = "powersave_dialog_count";

    public static long getLastChoiceLocationPet(Account account) {
        return getPetId(account, KEY_LOCATION_PET);
    }

    public static void saveLastChoiceLocationPet(Account account, long petId) {
        getPreferences(account).saveOrUpdate(KEY_LOCATION_PET, petId);
    }

    public static long getLastChoiceTrackPet(Account account) {
        return getPetId(account, KEY_TRACK_PET);
    }

    public static void saveLastChoiceTrackPet(Account account, long petId) {
        getPreferences(account).saveOrUpdate(KEY_TRACK_PET, petId);
    }

    public static long getLastChoiceHealthPet(Account account) {
        return getPetId(account, KEY_HEALTH_PET);
    }

    public static void saveLastChoiceHealthPet(Account account, long petId) {
        getPreferences(account).saveOrUpdate(KEY_HEALTH_PET, petId);
    }

    public static long getLastChoiceWalkPet(Account account) {
        return getPetId(account, KEY_WALK_PET);
    }

    public static void saveLastChoiceWalkPet(Account account, long petId) {
        getPreferences(account).saveOrUpdate(KEY_WALK_PET, petId);
    }

    public static long getLastChoiceBlueWalkPet(Account account) {
        return getPetId(account, KEY_BLUE_WALK_PET);
    }

    public static void saveLastChoiceBlueWalkPet(Account account, long petId) {
        getPreferences(account).saveOrUpdate(KEY_BLUE_WALK_PET, petId);
    }

    /** The pet's last location the server gave, or null. */
    public static PetLocationBean getLastLocaPetLocation(Account account, long petId) {
        return GsonUtils.getInstance().parseIfNull(PetLocationBean.class, getPreferences(account).getString(KEY_PET_LOCATION + petId));
    }

    public static void saveLastLocaPetLocation(Account account, PetLocationBean location) {
        // The key comes from location.petId, so this replaces only that pet's previous location.
        // The same id must be passed to getLastLocaPetLocation for the read to find it.
        getPreferences(account).saveOrUpdate(KEY_PET_LOCATION + location.petId, GsonUtils.getInstance().parseIfNull(location));
    }

    public static int getShowPowersaveDialogCount(Account account) {
        return getPreferences(account).getInt(KEY_POWERSAVE_DIALOG_COUNT);
    }

    public static void setShowPowersaveDialogCount(Account account, int count) {
        // Stores the given count as it is, replacing the old value. Nothing here increments it, so
        // to count one more showing, read the value, add one and save it.
        getPreferences(account).saveOrUpdate(KEY_POWERSAVE_DIALOG_COUNT, count);
    }

    private static long getPetId(Account account, String key) {
        long petId = getPreferences(account).getLong(key);
        // 0 is mapped to -1, the screens' "none yet" value. A pet saved with id 0 therefore also
        // reads back as -1.
        return petId == 0 ? -1 : petId;
    }

    private static LocalPreferencesHelper getPreferences(Account account) {
        // Each account has its own file; uid 42, for example, uses "hardware42".
        return new LocalPreferencesHelper(BaseApplication.app, "hardware" + account.getUid());
    }
}
