/*
 * Exercises expert help through the UI and the server's stored data. The first test loads the
 * experts and the paged posts, narrows both with the category and type menus, and answers the one
 * matching post. It checks the answer count rises on screen and on the server, then opens the
 * disease check page and the search. The second test checks asking: a busy expert is refused with
 * a toast, a free one opens the publish screen, and a user without a bound mobile is sent to bind
 * one. The private helpers find the list adapters and tap an expert's ask button by name.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.library.bean.ExpertHelpBean;
import callara.client.android.library.bean.ProfessionalBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.services.help.ExpertHelpPublishActivity;
import callara.client.android.petstar.ui.services.help.SearchExpertHelpActivity;
import callara.client.android.petstar.ui.setting.bind.BindMobileActivity;
import callara.client.android.server.PetServer;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

import java.util.List;

/** Expert help: categories, experts, the two menus, the posts and an answer. */
public class JobExpertHelpTest extends AppTest {

    @Test
    public void menusFilterThePostsAndAnAnswerComesBack() throws Exception {
        openHelp("WeChat", "wx-lily");
        assertEquals(6, adapter(R.id.brain_teams_recycler_view).getDataCount());
        assertEquals(20, posts().size());
        assertTrue(posts().get(0).isTop());
        ((RecyclerView) host.topActivity().findViewById(R.id.post_list_view)).scrollToPosition(20);
        host.run(1500);
        assertEquals(26, posts().size());

        host.step("click:classify");
        host.run(300);
        host.step("click:Health");
        host.run(1500);
        // The category menu filters the experts as well as the posts: the six experts shown before
        // become three for Health.
        assertEquals(3, adapter(R.id.brain_teams_recycler_view).getDataCount());
        host.step("click:type");
        host.run(300);
        host.step("click:Tortoise");
        host.run(1500);
        assertEquals(1, posts().size());
        ExpertHelpBean post = posts().get(0);
        assertEquals(1, post.type);
        assertTrue(post.title.contains("tortoise"));
        // The answer count is read before posting so that the check after returning can expect
        // exactly one more.
        int answers = post.reviewCount;

        host.step("click:" + post.title);
        host.run(1000);
        host.step("type:answer=Keep it warm");
        host.step("click:send");
        host.run(1000);
        host.step("back");
        host.run(500);
        // posts() is read again after going back, so the list on screen must have been refreshed;
        // the server check below finds the same post by its id.
        assertEquals(answers + 1, posts().get(0).reviewCount);
        for (JsonObject help : PetServer.getData().list("helps")) {
            if (help.get("id").getAsLong() == post.id) {
                assertEquals(answers + 1, help.getAsJsonArray("reviews").size());
            }
        }

        host.step("click:Disease check");
        host.run(500);
        assertTrue(host.webPage((WebView) host.topActivity().findViewById(R.id.web_view)).contains("whether to see a vet"));
        host.step("back");
        host.run(300);
        host.step("click:search_view");
        host.run(300);
        assertEquals(SearchExpertHelpActivity.class, host.topActivity().getClass());
    }

    @Test
    public void askingNeedsABoundMobileAndAFreeExpert() throws Exception {
        openHelp("WeChat", "wx-lily");
        askExpert("Mark Li");
        assertEquals("This expert is busy now. Please ask another one.", toast());
        askExpert("Dr. Chen");
        assertEquals(ExpertHelpPublishActivity.class, host.topActivity().getClass());
        assertEquals("Dr. Chen", ((ProfessionalBean) host.topActivity().getIntent().getSerializableExtra("professionalBean")).name);
        // The app is left and started again so that the second account signs in from a fresh start
        // screen.
        leaveApp();
        startApp();

        openStartScreen();
        host.step("click:More ways to sign in");
        host.run(300);
        signIn("QQ", "qq-tom");
        host.step("click:Services");
        host.run(300);
        host.step("click:Expert help");
        host.run(1500);
        host.step("click:title_bar_right_text");
        host.run(300);
        assertEquals(BindMobileActivity.class, host.topActivity().getClass());
    }

    private void openHelp(String platform, String account) throws Exception {
        openStartScreen();
        signIn(platform, account);
        host.step("click:Services");
        host.run(300);
        host.step("click:Expert help");
        host.run(1500);
    }

    private void askExpert(String name) throws Exception {
        RecyclerView experts = (RecyclerView) host.topActivity().findViewById(R.id.brain_teams_recycler_view);
        for (int i = 0; i < experts.getChildCount(); i++) {
            // Only attached children are checked, so the expert must be on screen; each child's
            // adapter position maps it back to its ProfessionalBean in the adapter's data.
            if (((ProfessionalBean) adapter(R.id.brain_teams_recycler_view).getData().get(experts.getChildAdapterPosition(experts.getChildAt(i)))).name.equals(name)) {
                // Every child whose name matches has its button clicked, and the host runs once,
                // only after the loop.
                experts.getChildAt(i).findViewById(R.id.anser_him).performClick();
            }
        }
        host.run(300);
    }

    /**
     * Casts the RecyclerView's adapter to CommonRcvAdapter; a view holding another adapter type
     * throws ClassCastException.
     */
    private CommonRcvAdapter<?> adapter(int id) {
        return (CommonRcvAdapter<?>) ((RecyclerView) host.topActivity().findViewById(id)).getAdapter();
    }

    @SuppressWarnings("unchecked")
    private List<ExpertHelpBean> posts() {
        return (List<ExpertHelpBean>) adapter(R.id.post_list_view).getData();
    }
}
