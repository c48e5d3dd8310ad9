/*
 * Signs in as Lily, opens her bought faces and checks the first page of 20. It then checks that a
 * download is refused with a toast while offline and completes once online, and that the store
 * holds exactly one downloaded face. Last, it checks that two upward swipes load a second page and
 * that tapping a face opens its detail screen.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.FaceBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.face.FaceBuyListActivity;
import callara.client.android.petstar.ui.face.FaceDetailActivity;

/** Lily's bought faces, 20 a page; a download; a face's detail; no network. */
public class JobBoughtFacesTest extends ShareTest {

    @Test
    public void boughtFacesDownloadAndDetail() throws Exception {
        FaceBuyListActivity.launch(signInAsLily());
        host.run(1500);
        RecyclerView list = (RecyclerView) host.topActivity().findViewById(R.id.face_list);
        assertEquals(20, list.getAdapter().getItemCount());

        host.step("network:off");
        host.step("click:Download");
        assertEquals("No network connection. Please check your network.", toast());
        host.step("network:on");
        host.run(1000);
        host.step("click:Download");
        // The download finishes asynchronously, so the host runs in 500 ms slices, at most 20
        // times (10 s), until a "Downloaded" label appears.
        for (int i = 0; i < 20 && host.findView("Downloaded") == null; i++) {
            host.run(500);
        }
        assertNotNull(host.findView("Downloaded"));
        int downloaded = 0;
        // Ids 501 to 522 are 22 ids, as many as the two pages hold; counting local sources shows
        // that one tap stored exactly one face.
        for (long id = 501; id <= 522; id++) {
            FaceBean face = new FaceBean();
            face.id = id;
            downloaded += AccountManager.getInstance().getLoginAccount().getFaceMapStoreManager().isLocalSourceExist(face) ? 1 : 0;
        }
        assertEquals(1, downloaded);

        // Two upward swipes reach the list's end and load the rest, bringing the list to 22 items.
        host.step("swipe:up");
        host.step("swipe:up");
        host.run(1000);
        assertEquals(22, list.getAdapter().getItemCount());
        host.step("click:Happy Paws");
        host.run(500);
        assertEquals(FaceDetailActivity.class, host.topActivity().getClass());
    }
}
