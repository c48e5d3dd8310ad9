/*
 * Checks the Me tab's tools as a signed-in user. One tool opens the public web view, and a tool
 * that is an app command shows its page in a web view. The tools screen's custom choice is saved
 * on the server and shown on the tab.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.server.PetServer;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** The Me tab's tools: a tap opens the tool; the customised choice is saved and shown. */
public class JobMeToolsTest extends AppTest {

    @Test
    public void toolsOpenAndTheChoiceIsSavedAndShown() throws Exception {
        openStartScreen();
        signIn("WeChat", "wx-lily");
        host.step("click:Me");
        host.run(1500);
        host.step("swipe:up");
        host.step("swipe:up");
        host.step("click:Pet age");
        host.run(500);
        assertEquals(PublicWebViewActivity.class, host.topActivity().getClass());
        host.step("back");
        host.run(300);
        // a tool that is an app command
        host.step("click:Pet wiki");
        host.run(500);
        assertTrue(host.webPage((WebView) host.topActivity().findViewById(R.id.web_view)).contains("from A to Z"));
        host.step("back");
        host.run(300);

        host.step("click:tools_layout");
        host.run(1500);
        // After Food guide and Pet age are toggled in custom mode, the tab shows three tools and
        // the server holds their ids.
        host.step("click:Custom");
        host.step("click:Food guide");
        host.step("click:Pet age");
        host.run(600);
        host.step("click:OK");
        host.run(1500);
        RecyclerView tools = (RecyclerView) host.topActivity().findViewById(R.id.tools_girdview);
        assertEquals(3, ((CommonRcvAdapter<?>) tools.getAdapter()).getDataCount());
        // The JSON text is compared, so the ids must be stored in exactly this order.
        assertEquals("[1,3,5]", PetServer.getData().list("userCenters").get(0).get("tools").toString());
    }
}
