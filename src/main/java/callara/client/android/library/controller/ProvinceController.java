/*
 * Maps a city name to a CityBean from a list bundled as an asset. The list is parsed once on first
 * use and then kept. findCity does a case-insensitive prefix scan over that list and returns the
 * first match or null. getCityByName runs the same lookup through runIOController and turns a miss
 * into a ClientException, so listeners get a failure instead of null.
 */
package callara.client.android.library.controller;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.CityBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.support.GsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * The built-in city list (assets/citys.json; ids are the cities' administrative codes), for
 * turning a city name from a location or a third-party profile into the city's id.
 */
public class ProvinceController extends BaseControllers {

    /**
     * Null until the first lookup that gets past the empty-name check, then the parsed list; only
     * read and written inside the synchronized getCitys.
     */
    private List<CityBean> mCitys;

    public static ProvinceController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ProvinceController() {
    }

    public Controller getCityByName(Account account, final String cityName, Listener<CityBean> listener) {
        return runIOController(account, listener, new ControllerRunnable<CityBean>() {
            @Override
            public CityBean run(Controller controller) {
                // Runs the same lookup as findCity, on the IO controller.
                CityBean city = findCity(cityName);
                if (city == null) {
                    // A miss fails with the localized not-found message.
                    throw new ClientException(PetStringUtil.getString(R.string.city_not_found));
                }
                return city;
            }
        });
    }

    /**
     * The city the name stands for, or null. A name may carry a suffix, so "Beijing Shi" finds Beijing.
     */
    public CityBean findCity(String cityName) {
        // Null or empty names return null without loading the list.
        if (TextUtils.isEmpty(cityName)) {
            return null;
        }
        for (CityBean city : getCitys()) {
            // The first city in file order whose lowercased name begins the lowercased input wins.
            // "beijing shi" starts with "beijing", so it matches. Order matters: a listed name
            // that is a prefix of a later one shadows it.
            if (cityName.toLowerCase().startsWith(city.name.toLowerCase())) {
                return city;
            }
        }
        return null;
    }

    private synchronized List<CityBean> getCitys() {
        // Loaded once; if reading throws, mCitys stays null and the next call tries again.
        if (mCitys == null) {
            try {
                InputStream in = BaseApplication.app.getAssets().open("citys.json");
                try {
                    mCitys = GsonUtils.getInstance().parse(new TypeToken<List<CityBean>>() {
                    }.getType(), IOUtils.toString(in, "UTF-8"));
                } finally {
                    // Closed in finally, so a parse failure does not leak the stream.
                    in.close();
                }
            } catch (IOException e) {
                throw new ClientException(e);
            }
        }
        return mCitys;
    }

    private static class SingletonHolder {
        public static final ProvinceController INSTANCE = new ProvinceController();
    }
}
