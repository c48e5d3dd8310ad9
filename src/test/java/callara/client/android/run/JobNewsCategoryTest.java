/*
 * Drives the app through host steps to open the News tab's category editor, then checks what
 * adding or removing a category does to the main pager and to the categories stored on the
 * backend. Both tests start from openNewsCategories, which signs in, opens News, shows the
 * Training page and taps the add-tag button, so each test begins on NewsCategoryActivity with
 * Training as the current page. Each step is followed by host.run so the app's work and server
 * replies finish before the asserts read the views.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.news.NewsCategoryActivity;
import callara.client.android.server.PetServer;

/** Choosing the News tab's categories. */
public class JobNewsCategoryTest extends AppTest {

    @Test
    public void addedCategoryComesBackSelectedInRebuiltPager() throws Exception {
        openNewsCategories();
        host.step("click:Food");
        host.run(1500);
        assertEquals(MainActivity.class, host.topActivity().getClass());
        ViewPager pager = (ViewPager) host.topActivity().findViewById(R.id.view_pager);
        // There were four pages before Food was added, so there are now five; Food is last, at
        // index 4, and becomes the current page.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Food", pager.getAdapter().getPageTitle(4));
        // The first entry in the backend's newsUserCategories list holds the chosen ids, in order,
        // as the app sent them.
        JsonObject chosen = PetServer.getData().list("newsUserCategories").get(0);
        assertEquals("[0,7,1,2,3]", chosen.get("ids").toString());
    }

    @Test
    public void removedCategoryGoesButTheShownPageStays() throws Exception {
        openNewsCategories();
        // the recommended category can't be removed
        host.findView("For you").performLongClick();
        host.run(500);
        host.findView("Health").performLongClick();
        host.run(1000);
        assertEquals(NewsCategoryActivity.class, host.topActivity().getClass());
        host.step("back");
        host.run(1000);
        ViewPager pager = (ViewPager) host.topActivity().findViewById(R.id.view_pager);
        // Removing Health from four pages leaves three, and Training, which was current before the
        // editor opened, is still the current page after back.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Training", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    /** The News tab on its Training page, then its add-tag button. */
    private void openNewsCategories() throws Exception {
        openStartScreen();
        signIn("WeChat", null);
        host.step("click:News");
        host.run(1500);
        host.step("click:Training");
        host.run(500);
        host.step("click:" + host.topActivity().getString(R.string.news_tag_add));
        host.run(500);
        assertEquals(NewsCategoryActivity.class, host.topActivity().getClass());
    }
}
