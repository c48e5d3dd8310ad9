/*
 * Signs in, takes the screen's PickerModule and puts in a callback that collects every delivered
 * Uri in mPicked, then calls the module's launchers one after another and checks how many Uris
 * each one adds. Camera, album pick and avatar each deliver one, for three in total. A two-item
 * multi-pick adds two, making five, and the last Uri goes to prettify, which leads on to the
 * publish screen.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.module.PickerModule;
import callara.client.android.petstar.ui.media.photo.inside.PhotoPrettifyActivity;
import callara.client.android.petstar.ui.shares.SharePublishActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PickerModule's launchers, called by a screen that registers the module (its
 * callback records what they deliver).
 */
public class JobPickerModuleTest extends ShareTest {

    private final List<Uri> mPicked = new ArrayList<Uri>();

    @Test
    public void cameraAlbumMultiPickAndPrettify() throws Exception {
        PickerModule module = ((PetstarActivity) signInAsLily()).getPickerModule();
        // The callback field is private, so it is replaced by reflection; its video method is left
        // empty, and no step here checks video.
        ReflectionHelpers.setField(module, "mPickerMediaModuleCallback", new PickerModule.PickerMediaModuleCallback() {
            @Override
            public void onPickerImage(Uri mediaUri) {
                mPicked.add(mediaUri);
            }

            @Override
            public void onPickerImages(List<Uri> mediaUris) {
                mPicked.addAll(mediaUris);
            }

            @Override
            public void onPickerVideoYuv(String yuvUri) {
            }
        });
        module.launchSystemCameraToPictureForResult();
        host.run(1500);
        module.launchPickerForResult();
        host.run(1500);
        host.step("click:image");
        host.run(1500);
        module.launchSystemCameraToAvatarForResult();
        host.run(1500);
        host.step("click:Done");
        host.run(1500);
        assertEquals(3, mPicked.size());
        for (Uri picked : mPicked) {
            // Each delivered Uri must point to a file that has content.
            assertTrue(new File(picked.getPath()).length() > 0);
        }

        module.launchMultilPickerForResult(2, new ArrayList<String>());
        host.run(3000);
        RecyclerView grid = (RecyclerView) host.topActivity().findViewById(R.id.grid);
        // Tapping the first two grid cells reaches the limit of 2 passed to the launcher, which
        // gives the Done (2/2) label.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        host.run(300);
        host.step("click:Done (2/2)");
        host.run(1000);
        assertEquals(5, mPicked.size());

        module.launchPrettifyPhotoToShareForResult(mPicked.get(4));
        host.run(2000);
        assertEquals(PhotoPrettifyActivity.class, host.topActivity().getClass());
        host.step("click:Next");
        host.run(1000);
        assertEquals(SharePublishActivity.class, host.topActivity().getClass());
    }
}
