/*
 * Checks how the phone screens get a country code. The first case runs with a Chinese locale,
 * expects the login screen to show China's code and lets a pick from the list replace it. The
 * second case calls the country-code controller directly: a known SIM country gives its code, an
 * unrecognised one gives China, and no SIM gives the United States. It also checks that a
 * countryCode.json in the files dir becomes the list once its memory-cache entry is removed.
 * Results arrive through listeners, so each call is followed by host.run before they are read.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import callara.client.android.cache.http.memory.HttpMemoryCacheManager;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.CounrtyCodeInfoBean;
import callara.client.android.library.bean.CounrtyCodeListResultBean;
import callara.client.android.library.controller.CounrtyCodeController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.petstar.ui.login.LoginActivity;

import java.io.File;

/** Country codes on the phone screens, from the SIM, the locale or the default. */
public class JobCountryCodesTest extends AppTest {

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void phoneScreenShowsSimCountryAndPicksFromList() throws Exception {
        openStartScreen();
        host.step("click:login_button");
        host.run(500);
        assertEquals(LoginActivity.class, host.topActivity().getClass());
        assertNotNull(host.findView("+86 China"));
        host.step("click:country_code");
        host.run(300);
        host.step("click:+81 Japan");
        host.run(300);
        assertNotNull(host.findView("+81 Japan"));
    }

    @Test
    public void codeFromSimElseLocaleElseChinaAndListFromFileFirst() throws Exception {
        openStartScreen();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With a SIM present, its country is read first: "jp" gives "+81 Japan".
        shadowOf(telephony).setSimCountryIso("jp");
        assertEquals("+81 Japan", deviceCountry());
        shadowOf(telephony).setSimCountryIso("zz");
        assertEquals("+86 China", deviceCountry());
        // Marking the SIM absent stops the SIM country from being used, and the result becomes "+1
        // United States".
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("+1 United States", deviceCountry());

        Application app = RuntimeEnvironment.getApplication();
        FileUtils.writeStringToFile(new File(app.getFilesDir(), "countryCode.json"), "[{\"countryCode\":\"+44\",\"countryName\":\"UK\"}]", "UTF-8");
        // The country list is held in the memory cache under this key; removing it makes the
        // controller read the file just written rather than a list cached earlier.
        HttpMemoryCacheManager.getInstance().remove("BusinessControllers.CounrtyCodeInfos");
        // A one-element array lets the anonymous listener pass its result out, since a local it
        // captures must be effectively final.
        final CounrtyCodeListResultBean[] list = new CounrtyCodeListResultBean[1];
        CounrtyCodeController.getInstance().getCounrtyList(AccountManager.getInstance().getLoginAccount(), new Listener<CounrtyCodeListResultBean>() {
            @Override
            public void onNext(Controller controller, CounrtyCodeListResultBean result) {
                list[0] = result;
            }
        });
        // Running the looper delivers the listener's result; without this run list[0] would still
        // be null.
        host.run(300);
        assertEquals(1, list[0].CounrtyCodeBeans.size());
        assertEquals("UK", list[0].CounrtyCodeBeans.get(0).countryName);
    }

    /**
     * Asks the controller for the device's country and returns the code and name joined by a
     * space, such as "+81 Japan"; it returns null if no result arrives within the 300 ms run.
     */
    private String deviceCountry() throws Exception {
        final String[] country = new String[1];
        CounrtyCodeController.getInstance().getCounrtyCodeInfoByLanguage(AccountManager.getInstance().getLoginAccount(), new Listener<CounrtyCodeInfoBean>() {
            @Override
            public void onNext(Controller controller, CounrtyCodeInfoBean result) {
                country[0] = result.countryCode + " " + result.countryName;
            }
        });
        host.run(300);
        return country[0];
    }
}
