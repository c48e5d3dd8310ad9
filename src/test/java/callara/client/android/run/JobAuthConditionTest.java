/*
 * Opens the verification-conditions web page from the start screen and checks it against the
 * backend: the URL loaded, the page text, the title bar, the hidden loading view and where the
 * bottom button leads. A second case opens the page with the network off and expects the
 * loading-failure text. It then restores the network and taps the loading view to retry, and the
 * loading view must be gone.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

import callara.client.android.library.WebUrlConfig;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.person.me.AuthConditionActivity;
import callara.client.android.petstar.ui.webview.AuthConditionWebViewActivity;

/** The verification conditions page from the backend, and its button. */
public class JobAuthConditionTest extends AppTest {

    @Test
    public void pageFromBackendAndButtonOpensApplying() throws Exception {
        openStartScreen();
        host.step("open:AuthConditionWebViewActivity");
        host.run(500);
        assertEquals(AuthConditionWebViewActivity.class, host.topActivity().getClass());
        WebView webView = (WebView) host.topActivity().findViewById(R.id.web_view);
        // The expected URL is built from WebUrlConfig.getServerUrl(), so the check follows
        // whatever server address the app is configured with.
        assertEquals(WebUrlConfig.getServerUrl() + "/web/auth/condition", shadowOf(webView).getLastLoadedUrl());
        // the page came: its title is the title bar's, the loading view has gone
        assertNotNull(host.findView("Verification conditions"));
        assertTrue(host.webPage(webView).contains("A bound phone number"));
        assertEquals(View.GONE, host.topActivity().findViewById(R.id.loadingView).getVisibility());
        host.step("click:bottom_view");
        host.run(300);
        assertEquals(AuthConditionActivity.class, host.topActivity().getClass());
    }

    @Test
    public void pageThatFailedReloadsOnTap() throws Exception {
        openStartScreen();
        // The network goes off before the screen opens, so its first load fails and the failure
        // text is shown.
        host.step("network:off");
        host.step("open:AuthConditionWebViewActivity");
        host.run(500);
        assertNotNull(host.findView(host.topActivity().getString(R.string.loading_fail)));
        // The network comes back before the tap, so the reload that loadingView starts can succeed
        // and hide the view.
        host.step("network:on");
        host.step("click:loadingView");
        host.run(500);
        assertEquals(View.GONE, host.topActivity().findViewById(R.id.loadingView).getVisibility());
    }
}
