/*
 * Opens Smart products from the Services tab as Lily and checks for two products and one ad. It
 * then opens a product whose app is missing, which goes to a web page, and the Smart feeder, which
 * opens its hardware screen.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.hardware.HardwareActivity;
import callara.client.android.petstar.ui.hardware.beibei.HardwareMainActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** The smart products under their ads. */
public class JobSmartProductsTest extends AppTest {

    @Test
    public void productsUnderTheirAds() throws Exception {
        openStartScreen();
        signIn("WeChat", "wx-lily");
        host.step("click:Services");
        host.run(300);
        host.step("click:Smart products");
        host.run(1500);
        HardwareActivity products = (HardwareActivity) host.topActivity();
        // The product list's adapter must hold two products from the server data.
        assertEquals(2, ((CommonRcvAdapter<?>) ((RecyclerView) products.findViewById(R.id.recycle_view)).getAdapter()).getDataCount());
        ViewPager ads = (ViewPager) ((ViewGroup) products.findViewById(R.id.ad_view)).getChildAt(0);
        assertEquals(1, ads.getAdapter().getCount());

        // the product's app is not on the device: its page
        host.step("click:Open");
        host.run(300);
        assertEquals(PublicWebViewActivity.class, host.topActivity().getClass());
        host.step("back");
        // Back returns to the product list for the next tap.
        host.run(300);
        host.step("click:Smart feeder");
        host.run(300);
        assertEquals(HardwareMainActivity.class, host.topActivity().getClass());
    }
}
