/*
 * Collects a caption and a pet for one picked photo or video, then sends them together with the
 * media through ShareController.addShare. onSafeCreate reads the URIs and params from the
 * launching intent, shows the preview and the current pet, and wires the title bar's button to
 * publish. publish reads the same extras again when it is tapped. mPet is the state shared by the
 * pet taps and publish, and a progress dialog stays up until the listener finishes the screen or
 * shows the error.
 */
package callara.client.android.petstar.ui.shares;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.AddShareBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;

import java.util.List;

/**
 * Publish screen for a new share: a photo, or a video with its cover. "params" carries the
 * picker's choices (isNotChangePet, defaultPetId, partyId, partyTitle); without a default pet the
 * share is of the account's first pet, and a tap on the pet goes to the next one unless the pet
 * may not change. Publishing uploads the files and adds the share, then answers RESULT_OK.
 */
public class SharePublishActivity extends PetstarActivity {

    /**
     * Share type codes passed to addShare: TYPE_VIDEO when a "video" extra exists, TYPE_IMAGE
     * otherwise.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 3;

    /**
     * The photo variant puts the image under "data" and sets no "video" extra; that absence is how
     * the screen later tells it is publishing an image.
     */
    public static void launchForResult(Activity activity, Uri imageUri, int requestCode, Bundle params) {
        activity.startActivityForResult(new Intent(activity, SharePublishActivity.class)
                .putExtra("data", imageUri)
                .putExtra("params", params), requestCode);
    }

    /**
     * @param isPicked true for a video picked from the gallery, false for one just recorded
     */
    public static void launchForResult(Activity activity, Uri videoUri, Uri coverUri, boolean isPicked, int requestCode, Bundle params) {
        activity.startActivityForResult(new Intent(activity, SharePublishActivity.class)
                .putExtra("video", videoUri)
                .putExtra("cover", coverUri)
                .putExtra("isPicked", isPicked)
                .putExtra("params", params), requestCode);
    }

    private EditText mContentEdit;
    private TextView mPetView;
    private Bundle mParams;
    private PetBean mPet;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        Uri imageUri = getIntent().getParcelableExtra("data");
        Uri videoUri = getIntent().getParcelableExtra("video");
        Uri coverUri = getIntent().getParcelableExtra("cover");
        // Falls back to an empty Bundle, so the later getLong, getBoolean and getString calls
        // return their defaults instead of failing on null.
        mParams = getIntent().getBundleExtra("params");
        if (mParams == null) {
            mParams = new Bundle();
        }

        TitleBar titleBar = setTitleContent(R.layout.activity_share_publish, PetStringUtil.getString(R.string.share_publish_title));
        titleBar.setRightView(PetStringUtil.getString(R.string.pet_text_779));
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                publish();
            }
        });

        FrescoImageView previewView = (FrescoImageView) findViewById(R.id.preview);
        // A video previews its cover image, and a photo previews itself.
        previewView.setImageURI(videoUri != null ? coverUri : imageUri);
        mContentEdit = (EditText) findViewById(R.id.content_edit);

        mPetView = (TextView) findViewById(R.id.pet_name);
        long petId = mParams.getLong("defaultPetId", 0);
        List<PetBean> pets = getLoginAccount().makeUserBean().pets;
        // A defaultPetId above 0 is looked up in the account. Otherwise the account's first pet is
        // used, or none when it has no pets. For pets [A, B] with no default, mPet starts as A.
        mPet = petId > 0 ? getLoginAccount().getPet(petId) : pets == null || pets.isEmpty() ? null : pets.get(0);
        showPet();
        mPetView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                List<PetBean> pets = getLoginAccount().makeUserBean().pets;
                if (!mParams.getBoolean("isNotChangePet", false) && pets != null && !pets.isEmpty()) {
                    // Moves to the next pet and wraps around: with three pets and mPet at index 2,
                    // (2 + 1) % 3 picks index 0. If mPet is not in the list, indexOf gives -1 and
                    // the first pet is chosen.
                    mPet = pets.get((pets.indexOf(mPet) + 1) % pets.size());
                    showPet();
                }
            }
        });
    }

    private void showPet() {
        // With no pet, the format receives an empty name rather than null.
        mPetView.setText(getString(R.string.share_publish_pet, mPet == null ? "" : mPet.name));
    }

    private void publish() {
        Uri videoUri = getIntent().getParcelableExtra("video");
        // The video is uploaded when a "video" extra exists, the same test that selects TYPE_VIDEO
        // below.
        Uri mediaUri = videoUri != null ? videoUri : (Uri) getIntent().getParcelableExtra("data");
        Uri coverUri = getIntent().getParcelableExtra("cover");
        // Pet id 0 is sent when no pet is chosen. partyId defaults to 0 and partyTitle to null
        // when params lack them, and isPicked defaults to false for photos, which never set it.
        registController(ShareController.getInstance().addShare(getLoginAccount(), null, mPet == null ? 0 : mPet.id, mediaUri.getPath(),
                coverUri == null ? null : coverUri.getPath(), mContentEdit.getText().toString(), videoUri != null ? TYPE_VIDEO : TYPE_IMAGE,
                getIntent().getBooleanExtra("isPicked", false), mParams.getLong("partyId", 0), mParams.getString("partyTitle"),
                new Listener<AddShareBean>() {
                    @Override
                    public void onStart(Controller controller) {
                        // Both onNext and onError dismiss this dialog, so each outcome clears it.
                        getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_426), false);
                    }

                    @Override
                    public void onNext(Controller controller, AddShareBean result) {
                        getDialogModule().dismissDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        getDialogModule().dismissDialog();
                        // On failure the screen stays open with the caption and pet kept, so
                        // publish can be tapped again.
                        ToastUtils.show(getContext(), error.getDetail());
                    }
                }));
    }
}
