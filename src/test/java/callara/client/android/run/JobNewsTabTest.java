/*
 * Checks the News tab: its four category tags and pager pages, paging of the first list, switching
 * pages by tag, pull to refresh, opening a row in the web view and showing it as read, and loading
 * the tags again after a failed first load. shownList finds the list by its view id name through
 * the host, so it follows whichever pager page is on screen. Records added to PetServer's news
 * list under its lock show up on the app's next request.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import callara.client.android.library.WebUrlConfig;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.server.PetServer;

/** The News tab's category tags, a list page per category, its rows. */
public class JobNewsTabTest extends AppTest {

    @Test
    public void tagsSwitchPagesThatRefreshLoadMoreAndOpenRows() throws Exception {
        openNewsTab();
        ViewPager pager = (ViewPager) host.topActivity().findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Health", pager.getAdapter().getPageTitle(2));
        // the first page shows 10 of all 23 news; scrolling on loads the rest
        assertEquals(10, shownList().getAdapter().getItemCount());
        // Each swipe up, with its wait, gives the list a chance to load its next page; four swipes
        // reach all 23 rows.
        for (int i = 0; i < 4; i++) {
            host.step("swipe:up");
            host.run(800);
        }
        assertEquals(23, shownList().getAdapter().getItemCount());

        host.step("click:Health");
        host.run(1500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4, shownList().getAdapter().getItemCount());
        // news the backend got since are there after a pull
        synchronized (PetServer.getData()) {
            // A record in category 1 is added to the backend while the Health page is shown; the
            // pull down then takes that list from 4 to 5 rows.
            PetServer.getData().list("news").add(new JsonParser().parse("{\"newsId\": 11, \"categoryId\": 1, \"title\": \"Fleas in winter\","
                    + " \"createTime\": 1800000000000}").getAsJsonObject());
        }
        host.step("swipe:down");
        host.run(2000);
        assertEquals(5, shownList().getAdapter().getItemCount());

        host.step("click:Ticks after a walk in the park");
        host.run(500);
        assertEquals(PublicWebViewActivity.class, host.topActivity().getClass());
        // The row opens PublicWebViewActivity with a page URL built from the server base URL and
        // newsId 10.
        assertEquals(WebUrlConfig.getServerUrl() + "/web/news/10", host.topActivity().getIntent().getStringExtra("url"));
        assertTrue(host.webPage((WebView) host.topActivity().findViewById(R.id.web_view)).contains("Remove a tick with a tick hook"));
        host.step("back");
        host.run(500);
        // the opened news shows as read
        TextView title = (TextView) host.findView("Ticks after a walk in the park").findViewById(R.id.news_title);
        assertEquals(host.topActivity().getResources().getColor(R.color.c999999), title.getCurrentTextColor());
    }

    @Test
    public void tagsThatFailToLoadLoadAgainOnTap() throws Exception {
        openStartScreen();
        // a user that has no categories cached from another test
        signIn("Facebook", "fb-tom");
        // Stopping the server makes the first category request fail, which leaves the loading view
        // showing its retry text.
        PetServer.stop();
        host.step("click:News");
        host.run(1500);
        View loadingView = ((MainActivity) host.topActivity()).getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.loadingView);
        assertTrue(loadingView.isShown());
        // A server started on port 0 gets a new URL, so the property has to be set before the
        // retry tap sends its request.
        System.setProperty(WebUrlConfig.SERVER_URL_PROPERTY, PetServer.start(0));
        host.step("click:" + host.topActivity().getString(R.string.loading_fail));
        host.run(1500);
        assertEquals(4, ((ViewPager) host.topActivity().findViewById(R.id.view_pager)).getAdapter().getCount());
        assertNotNull(host.findView("Spring vaccines: what your dog needs"));
    }

    private void openNewsTab() throws Exception {
        openStartScreen();
        signIn("WeChat", null);
        host.step("click:News");
        host.run(1500);
    }

    /** The list on screen: the pager's shown page. */
    private RecyclerView shownList() {
        return (RecyclerView) host.findView("recycler_view");
    }
}
