/*
 * Takes an album photo through the picker's continue step into prettify, adds a filter, a sticker
 * and a bubble, publishes it, and checks after a refresh that it is the first item in the Show
 * tab's choice list. The filter layout's child count is read before the sticker and bubble are
 * added, so they can be checked as exactly two added layers.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/**
 * An album photo, cropped, prettified (filter, sticker, bubble) and published; it
 * heads the Show tab's choices.
 */
public class JobPublishGalleryTest extends PublishTest {

    @Test
    public void prettifiedAlbumPhotoHeadsTheChoices() throws Exception {
        openPicker();
        host.step("click:继续");
        host.run(1500);
        host.step("click:Vivid");
        host.step("click:Vivid");
        assertEquals(View.VISIBLE, host.topActivity().findViewById(R.id.option_layout).getVisibility());
        ViewGroup layer = (ViewGroup) host.topActivity().findViewById(R.id.filter_layout);
        int layers = layer.getChildCount();
        host.step("click:Stickers");
        host.run(1000);
        host.step("click:Cute");
        host.run(1500);
        host.step("click:icon");
        host.run(3000);
        host.step("click:filter_layout");
        host.run(1000);
        host.step("click:Bubbles");
        host.run(1000);
        host.step("click:icon");
        host.run(3000);
        assertEquals(layers + 2, layer.getChildCount());
        host.step("click:Next");
        host.run(2000);

        JsonObject share = publish("Mochi in the sun", 1);
        host.step("swipe:down");
        host.run(3000);
        RecyclerView choices = (RecyclerView) host.topActivity().findViewById(R.id.choice_shares_list_view);
        // The adapter's first data item is cast to ShareBean and compared by id with the share
        // record that publish returned.
        ShareBean first = (ShareBean) ((CommonRcvAdapter<?>) choices.getAdapter()).getData().get(0);
        assertEquals(share.get("id").getAsLong(), first.id);
    }
}
