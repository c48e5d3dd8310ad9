package callara.client.android.library.store.local.sharepre;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.AddressBean;
import callara.client.android.support.GsonUtils;
import callara.client.android.utils.LocalPreferencesHelper;

/**
 * The area the account last chose for the city shops, kept for its next visit.
 */
public class CityServicePreferencesStore {

    private static final String KEY_LAST_CHOICE_ADDRESS = "last_choice_address";

    /** The last choice, or null before the first list was loaded. */
    public static AddressBean getLastChoiceAddress(Account account) {
        return GsonUtils.getInstance().parseIfNull(AddressBean.class, getPreferences(account).getString(KEY_LAST_CHOICE_ADDRESS));
    }

    /** lat and lng in millionths of a degree. */
    public static void saveLastChoiceAddress(Account account, int choiceCityId, int choiceCountyId, String choiceCountyName, int distance, long lat, long lng) {
        AddressBean addressBean = new AddressBean();
        addressBean.choiceCityID = choiceCityId;
        addressBean.choiceCountyID = choiceCountyId;
        addressBean.choiceCountyName = choiceCountyName;
        addressBean.distance = distance;
        addressBean.latitude = lat / 1000000d;
        addressBean.longitude = lng / 1000000d;
        getPreferences(account).saveOrUpdate(KEY_LAST_CHOICE_ADDRESS, GsonUtils.getInstance().parseIfNull(addressBean));
    }

    private static LocalPreferencesHelper getPreferences(Account account) {
        return new LocalPreferencesHelper(BaseApplication.app, "city_service" + account.getUid());
    }
}
