/*
 * Signs Lily in and opens the Discover list of recommend sections. It checks the order of the
 * section tags and the first nearby pet, then clicks a section header, a user, a share and two
 * more headers. After each click it checks which screen opened and closes that screen again. The
 * assertOpens helper does each click and check, and finishes the opened screen so that the next
 * click lands back on the list.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import callara.client.android.library.http.bean.MomentsRecomdBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.main.share.RecommendSharesFragment;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.shares.FriendsLikePetsActivity;
import callara.client.android.petstar.ui.shares.NearPetsActivity;
import callara.client.android.petstar.ui.shares.ShareDetailActivity;
import callara.client.android.petstar.ui.shares.StarAndPetsActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

import java.util.ArrayList;
import java.util.List;

/** The Show tab's recommend page. */
public class JobRecommendPageTest extends ShowTest {

    @Test
    public void sectionsInTheirOrderOpenTheirListsSharesAndUsers() throws Exception {
        signInAsLily();
        host.step("click:Discover");
        host.run(1000);
        RecyclerView list = list(RecommendSharesFragment.class, R.id.recycler_view);
        CommonRcvAdapter<MomentsRecomdBean> sections = adapter(list);
        List<Integer> tags = new ArrayList<Integer>();
        for (MomentsRecomdBean section : sections.getData()) {
            tags.add(section.tag);
        }
        // The tags are read in adapter order. Index 8, the ninth and last section, is the one with
        // tag 4.
        assertEquals("[5, 0, 6, 7, 8, 1, 2, 3, 4]", tags.toString());
        // nearby from the device's place: Pepper's beach in Hangzhou first
        assertEquals(20003, sections.getData().get(8).shares.get(0).pet.id);

        assertOpens("More: Star pets", StarAndPetsActivity.class);
        assertOpens("Tom", UserSpaceActivity.class);
        assertOpens("Coco", ShareDetailActivity.class);
        // The last two headers sit below the first screenful, so the list is scrolled to its last
        // section before they are clicked.
        list.scrollToPosition(sections.getItemCount() - 1);
        host.run(300);
        assertOpens("More: Friends like", FriendsLikePetsActivity.class);
        assertOpens("More: Nearby", NearPetsActivity.class);
    }

    private void assertOpens(String name, Class<?> screen) throws Exception {
        host.step("click:" + name);
        host.run(500);
        assertEquals(screen, host.topActivity().getClass());
        // Finishing the opened screen returns to the list, which the next call needs; the 500 ms
        // run lets that close take effect.
        host.topActivity().finish();
        host.run(500);
    }
}
