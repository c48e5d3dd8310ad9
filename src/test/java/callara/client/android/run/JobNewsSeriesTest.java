/*
 * Opens a series video news from the News tab and checks the series list beside its player: page
 * size, marking and playing the chosen entry, loading more, closing, and the message shown when
 * the news is gone from the backend. openNewsTab signs in with WeChat, with the given account or
 * with the default one when it is null, and then opens News.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.news.NewsVideoDetailActivity;
import callara.client.android.server.PetServer;

/** The list of a video news's series beside its player. */
public class JobNewsSeriesTest extends AppTest {

    @Test
    public void seriesListsTenAPageMarksAndPlaysTheChosenAndCloses() throws Exception {
        openNewsTab(null);
        host.step("click:Puppy school 12: Go to bed");
        host.run(1500);
        assertEquals(NewsVideoDetailActivity.class, host.topActivity().getClass());
        RecyclerView list = (RecyclerView) host.topActivity().findViewById(R.id.recycler_view);
        // The series list shows ten entries at first; one swipe up brings it to all twelve.
        assertEquals(10, list.getAdapter().getItemCount());
        host.step("click:Puppy school 3: Down");
        host.run(1000);
        TextView title = (TextView) host.topActivity().findViewById(R.id.titleBar).findViewById(R.id.title_bar_title);
        assertEquals("Puppy school 3: Down", title.getText().toString());
        assertEquals(303, JobNewsInlineVideoTest.findNews(103).get("viewsNum").getAsInt());
        TextView row = (TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.news_title);
        // The chosen entry is the third row (adapter position 2) and is drawn in the marking
        // colour.
        assertEquals(host.topActivity().getResources().getColor(R.color.c507daf), row.getCurrentTextColor());

        host.step("swipe:up");
        host.run(1000);
        assertEquals(12, list.getAdapter().getItemCount());
        host.step("click:Close");
        host.run(500);
        // Close removes the series fragment from its container, so the lookup finds nothing.
        assertNull(((NewsVideoDetailActivity) host.topActivity()).getSupportFragmentManager().findFragmentById(R.id.news_series_container));
    }

    @Test
    public void seriesOfANewsNoLongerThereSaysSo() throws Exception {
        // a user that has no series cached from another test
        openNewsTab("wx-lily");
        synchronized (PetServer.getData()) {
            // The record is removed under the data lock before the row is tapped, so the detail
            // request finds nothing and the app shows its no-longer-there message.
            PetServer.getData().list("news").remove(JobNewsInlineVideoTest.findNews(112));
        }
        host.step("click:Puppy school 12: Go to bed");
        host.run(1500);
        assertNotNull(host.findView("This news is no longer there"));
    }

    private void openNewsTab(String weChatUser) throws Exception {
        openStartScreen();
        signIn("WeChat", weChatUser);
        host.step("click:News");
        host.run(1500);
    }
}
