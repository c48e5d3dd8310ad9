/*
 * Renders a pet page header from the HTML template under assets/web_info/, using a WebInfoHeadItem
 * subclass that answers each data key and image key. The test checks the filled HTML and then how
 * the photo is handled. On first use the image tag is left empty, and the photo is set into the
 * page by a JavaScript call once it has been fetched. A second page finds the photo cached and
 * writes a file source directly, and a missing file ends in the failure call. showPage builds a
 * fresh list and item on the top screen, binds the item and waits until the load listener fires.
 */
package callara.client.android.run;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;

import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.bean.WebImageBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.adapteritem.WebInfoHeadItem;
import callara.client.android.petstar.ui.webview.WebDetailLoadingListener;

/** A template page header filled with values and images (README's example). */
public class JobTemplatePageTest extends AppTest {

    /** The README's example: a pet's page from assets/web_info/model.html. */
    static class PetPageHeadItem extends WebInfoHeadItem {
        private final Activity mActivity;
        private final String mName;
        private final String mPhotoUrl;

        PetPageHeadItem(Activity activity, RecyclerView recyclerView, String name, String photoUrl) {
            super(activity, recyclerView);
            mActivity = activity;
            mName = name;
            mPhotoUrl = photoUrl;
        }

        @Override
        protected String getAssetsPath() {
            return "web_info/";
        }

        @Override
        protected String onBindDataKey(String key) {
            // Every key other than title gets the same fixed sentence.
            return key.equals("title") ? mName : "Loves the snow. Costs $0 to follow.";
        }

        @Override
        protected WebImageBean onBindImageKey(String key) {
            // Every image key gets ref 1 and the same photo, so the page's image element is
            // expected with id '1'.
            WebImageBean image = new WebImageBean();
            image.ref = "1";
            image.src = mPhotoUrl;
            image.pixel = "64*64";
            return image;
        }

        @Override
        public int getContentLayoutResId() {
            return R.layout.view_web_info_head;
        }

        @Override
        public int getWebViewId() {
            return R.id.web_view;
        }

        @Override
        public int getLoadingViewHeight() {
            return 0;
        }

        @Override
        public void onClickLoadFailView() {
            // Tapping the failure view binds the data again, which reloads the template and its
            // images.
            bindData();
        }

        @Override
        public Activity getActivity() {
            return mActivity;
        }
    }

    @Test
    public void templateFilledAndImagesLoadedOrFailed() throws Exception {
        openStartScreen();
        String photo = WebUrlConfig.getServerUrl() + "/files/seed/pet_20001.png";
        WebView page = showPage("Mochi", photo);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The name must appear inside the h2, and the value's "$0" must appear exactly as written.
        assertTrue(html.contains("<h2>Mochi</h2>") && html.contains("Costs $0 to follow."));
        // not cached: the photo is fetched once the page has finished, then put into the page
        assertTrue(html.contains("id='1'  src=''"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:setSrcElementById('1','file\\u003a"));
        // cached now: the next page has it at once
        assertTrue(shadowOf(showPage("Mochi", photo)).getLastLoadDataWithBaseURL().data.contains("src='file:"));
        String missing = WebUrlConfig.getServerUrl() + "/files/seed/none.png";
        // A URL the server has no file for ends in setLoadingFailedElementById for image 1 instead
        // of a source.
        assertTrue(shadowOf(showPage("Lost", missing)).getLastLoadedUrl().startsWith("javascript:setLoadingFailedElementById('1'"));
    }

    /** A page header shown on the screen on top, once it has finished loading. */
    private WebView showPage(String name, String photoUrl) throws Exception {
        Activity activity = host.topActivity();
        // The fresh RecyclerView is only handed to the item's constructor; the item's root is
        // added to the activity's content view so that its WebView is attached.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        PetPageHeadItem item = new PetPageHeadItem(activity, list, name, photoUrl);
        // A one-element array lets the anonymous listener set a flag that this method can then
        // read.
        final boolean[] loaded = new boolean[1];
        item.setLoadListener(new WebDetailLoadingListener() {
            @Override
            public void onDataLoadComplete() {
                loaded[0] = true;
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(item.root);
        item.bindData();
        host.run(1500);
        // Fails if the listener has not fired within the 1500 ms run.
        assertTrue(loaded[0]);
        return (WebView) item.root.findViewById(R.id.web_view);
    }
}
