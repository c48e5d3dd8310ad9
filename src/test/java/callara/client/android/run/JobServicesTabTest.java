package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.setting.bind.BindMobileActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;

/** The Services tab, its ads and tiles, as each account may use them. */
public class JobServicesTabTest extends AppTest {

    @Test
    public void adsAndTilesOpenTheirScreens() throws Exception {
        openStartScreen();
        signIn("WeChat", "wx-lily");
        host.step("click:Services");
        host.run(1000);
        MainActivity main = (MainActivity) host.topActivity();
        ViewPager ads = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
        assertEquals(2, ads.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.commonweal_layout).getVisibility());
        // the ads of the Services place, as the server has them
        host.step("click:Spring vaccine week");
        host.run(300);
        assertTrue(host.webPage((WebView) host.topActivity().findViewById(R.id.web_view)).contains("Vaccines at partner clinics"));
        host.step("back");
        host.run(300);
        // a mobile-bound account opens the merchant page at once
        host.step("click:Open a shop");
        host.run(300);
        assertEquals(PublicWebViewActivity.class, host.topActivity().getClass());
    }

    @Test
    public void entriesFollowTheAccount() throws Exception {
        openStartScreen();
        // Tom has no mobile bound and the charity entry switched off
        host.step("click:More ways to sign in");
        host.run(300);
        signIn("QQ", "qq-tom");
        host.step("click:Services");
        host.run(500);
        assertEquals(View.GONE, host.topActivity().findViewById(R.id.commonweal_layout).getVisibility());
        host.step("click:Open a shop");
        host.run(300);
        assertEquals(BindMobileActivity.class, host.topActivity().getClass());
    }
}
