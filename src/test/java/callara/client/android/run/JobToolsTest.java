/*
 * Signs in with the WeChat account wx-lily and opens the tools grid, which must have six entries.
 * Pet age must open a web page, and Pet shows must return to the main screen with the show tab
 * selected. The grid is then reopened in custom mode and two tools are picked. After leaving
 * through a dialog, the test reads the result ToolsTypeActivity set: the switch result code and
 * the chosen tools.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import callara.client.android.library.bean.KnowledgeBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.services.tools.ToolsTypeActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

import java.util.List;

/** The pet tools: each opens its page or command; the custom choice goes back. */
public class JobToolsTest extends AppTest {

    @Test
    public void toolsOpenAndTheCustomChoiceGoesBack() throws Exception {
        openStartScreen();
        signIn("WeChat", "wx-lily");
        host.step("open:ToolsTypeActivity");
        host.run(1500);
        assertEquals(6, ((CommonRcvAdapter<?>) ((RecyclerView) host.topActivity().findViewById(R.id.gridview)).getAdapter()).getDataCount());
        host.step("click:Pet age");
        host.run(300);
        assertEquals(PublicWebViewActivity.class, host.topActivity().getClass());
        host.step("back");
        host.run(300);
        host.step("click:Pet shows");
        host.run(500);
        assertTrue(host.topActivity() instanceof MainActivity);
        assertTrue(host.topActivity().findViewById(R.id.main_tab_show).isSelected());

        host.step("open:ToolsTypeActivity");
        host.run(1500);
        // The activity is held so its result can still be read after it has finished and another
        // activity is on top.
        Activity tools = host.topActivity();
        // These steps run without waits in between, so Custom, the two choices and back follow one
        // another directly.
        host.step("click:Custom");
        host.step("click:Vaccine plan");
        host.step("click:Pet wiki");
        host.step("back");
        host.run(300);
        // Back brings up a dialog, and the result checked below is only read after Stay and then
        // OK have been clicked.
        assertNotNull(host.shownDialog());
        host.step("click:Stay");
        host.run(300);
        host.step("click:OK");
        host.run(300);
        assertEquals(ToolsTypeActivity.RESULT_CODE_SWITCH, shadowOf(tools).getResultCode());
        List<KnowledgeBean> chosen = shadowOf(tools).getResultIntent().getParcelableArrayListExtra(ToolsTypeActivity.USER_CENTER_TOOL);
        // The result holds only the two tools clicked after Custom, in the order they were
        // clicked.
        assertEquals(2, chosen.size());
        assertEquals("Vaccine plan", chosen.get(0).name);
        assertEquals("Pet wiki", chosen.get(1).name);
    }
}
