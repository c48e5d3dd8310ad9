/*
 * Starts camera, gallery-picker, crop, share and chat-video screens for the host activity, then
 * turns their results into calls on a PickerMediaModuleCallback. Each launch method passes its own
 * request code, and onActivityResult branches on that code to decide what happens next. A single
 * or camera picture goes through PictureController.rotationPicReturnFile before the callback
 * receives it. An avatar picture first goes to PhotoCropActivity and is only processed once the
 * crop returns. Camera flows share mLastCameraPicOutPath: it is set just before the camera starts,
 * kept across instance-state save and restore, and cleared when the camera result arrives.
 */
package callara.client.android.petstar.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.gallery.MultiMediaSelectorActivity;
import callara.client.android.petstar.ui.media.photo.inside.PhotoCropActivity;
import callara.client.android.petstar.ui.media.photo.inside.PhotoPrettifyActivity;
import callara.client.android.petstar.ui.media.picker.PickerMainActivity;
import callara.client.android.petstar.ui.media.picker.VideoMainActivity;
import callara.client.android.petstar.ui.media.video.record.FloatRecordActivity;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.java.FileUtils;
import callara.client.android.utils.java.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A module that ModuleManager drives through the activity lifecycle hooks it overrides. Every
 * screen it starts is started from mModuleManager.getActivity(), so results come back through that
 * activity's onActivityResult.
 */
public class PickerModule extends BaseModule {

    /**头像-系统相机*/
    private static final int REQUEST_CODE_SYSTEM_CAMERA_AVATAR = 0xFA01;
    /**头像-图片选择*/
    private static final int REQUEST_CODE_PICKER_SINGLE_AVATAR = 0xFA02;
    /**图片选择-系统相机*/
    private static final int REQUEST_CODE_SYSTEM_CAMERA_PICKER = 0xFA03;
    /**图片选择-图片选择*/
    private static final int REQUEST_CODE_PICKER_SINGLE_PICKER = 0xFA04;
    /**
     * Multi-select gallery; its result is handed over as a list without passing through
     * PictureController.
     */
    private static final int REQUEST_CODE_PICKER_MULTI_PICKER = 0xFA05;

    /**
     * Shared by every share launcher below, from the plain camera, picker and recorder entries to
     * the party variants.
     */
    private static final int REQUEST_CODE_SHARE = 0xFA21;
    /**图片裁剪*/
    private static final int REQUEST_CODE_CROP = 0xFA31;

    /**
     * Its result carries a string extra that is forwarded to onPickerVideoYuv.
     */
    private static final int REQUEST_CODE_FLOAT_RECORD_VIDEO = 0xFA10;

    /**
     * Holds the most recent PictureController job so onActivityFinish can cancel it. Each new job
     * overwrites the reference without cancelling the previous one.
     */
    private Controller mController;
    /**
     * Set to null in onActivityRelease, so every delivery below checks it first and drops results
     * that arrive after release.
     */
    private PickerMediaModuleCallback mPickerMediaModuleCallback;
    /**
     * Absolute path the camera was asked to write to. makeLastCameraOutputFile sets it, and the
     * camera branches of onActivityResult read it and then clear it.
     */
    private String mLastCameraPicOutPath;
    private ModuleManager mModuleManager;
    
    /**
     * Receives the final media: one processed image file, a list of picked URIs, or the recorder's
     * string result.
     */
    public static interface PickerMediaModuleCallback {
        void onPickerImage(Uri mediaUri);

        void onPickerImages(List<Uri> mediaUris);

        void onPickerVideoYuv(String yuvUri);
    }

    /**
     * Stores references only; the module starts no work until a launch method is called.
     */
    public PickerModule(ModuleManager moduleManager, PickerMediaModuleCallback pickerMediaModuleCallback) {
        mModuleManager = moduleManager;
        mPickerMediaModuleCallback = pickerMediaModuleCallback;
    }

    @Override
    public void onActivityCreateView(View contentView) {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {
        // The activity may be recreated while the camera is open; restoring the path lets the
        // camera branch still find the file afterwards.
        if (savedInstanceState != null) {
            mLastCameraPicOutPath = savedInstanceState.getString("LastCameraPicOutPath");
        }
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityFinish() {
        // Cancels an unfinished picture job so its listener cannot touch dialogs after the
        // activity is gone.
        if (mController != null) {
            mController.cancelController();
            mController = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Bundle outState) {
        // Written under the same key that onActivityRestoreInstanceState reads; a null path is
        // stored as null.
        if (outState != null) {
            outState.putString("LastCameraPicOutPath", mLastCameraPicOutPath);
        }
    }

    @Override
    public void onActivityRelease() {
        mPickerMediaModuleCallback = null;
    }

    /**
     * Only one branch runs per call. Unknown request codes, including REQUEST_CODE_SHARE, fall
     * through without any action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first selected entry is used, even if the picker returned more.
        if (requestCode == REQUEST_CODE_PICKER_SINGLE_AVATAR && resultCode == Activity.RESULT_OK && data != null) {
            List<String> uris = data.getStringArrayListExtra("select_result");
            if (uris != null && !uris.isEmpty()) {
                Uri photoUri = UriUtils.parseUri(uris.get(0));
                if (photoUri != null) {
                    Uri thumbUri = null;
                    // The thumbnail list is optional; if it is missing or empty, the crop screen
                    // gets a null thumbnail.
                    List<String> thumbUris = data.getStringArrayListExtra("select_result_thumb");
                    if (thumbUris != null && !thumbUris.isEmpty()) {
                        thumbUri = UriUtils.parseUri(thumbUris.get(0));
                    }
                    PhotoCropActivity.launchForResult(mModuleManager.getActivity(), photoUri, thumbUri, REQUEST_CODE_CROP);
                }
            }
        } else if (requestCode == REQUEST_CODE_SYSTEM_CAMERA_AVATAR) {
            // A cancelled camera, or a path lost before the result arrived, skips the crop step.
            // The path is cleared either way, so a stale file is not reused later.
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mLastCameraPicOutPath)) {
                PhotoCropActivity.launchForResult(mModuleManager.getActivity(), Uri.fromFile(new File(mLastCameraPicOutPath)), REQUEST_CODE_CROP);
            }
            mLastCameraPicOutPath = null;
        } else if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK && data != null) {
            // The cropped image comes back as the intent's data URI, and only its path is used to
            // build the File.
            Uri photoUri = data.getData();
            if (photoUri != null) {
                Account account = AccountManager.getInstance().getLoginAccount();
                mController = PictureController.getInstance().rotationPicReturnFile(account, new File(photoUri.getPath()), new Listener<File>(){

                    @Override
                    public void onStart(callara.client.android.library.controller.core.Controller controller) {
                        // Shown when the job starts and dismissed in both onNext and onError, so
                        // it never stays open after either outcome.
                        mModuleManager.getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_480), false);
                    }

                    @Override
                    public void onNext(callara.client.android.library.controller.core.Controller controller, File t) {
                        mModuleManager.getDialogModule().dismissDialog();
                        // The returned file is checked with FileUtils.checkFile before its file
                        // URI goes to onPickerImage.
                        if (FileUtils.checkFile(t) && mPickerMediaModuleCallback != null) {
                            mPickerMediaModuleCallback.onPickerImage(Uri.fromFile(t));
                        }
                    }

                    @Override
                    public void onError(callara.client.android.library.controller.core.Controller controller, ClientException clientException) {
                        mModuleManager.getDialogModule().dismissDialog();
                    }
                });
            }
        } else if (requestCode == REQUEST_CODE_PICKER_SINGLE_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            // Same flow as the crop result, but the first picker entry is processed directly
            // without cropping.
            List<String> uriStrs = data.getStringArrayListExtra("select_result");
            if (uriStrs != null && !uriStrs.isEmpty()) {
                Uri photoUri = UriUtils.parseUri(uriStrs.get(0));
                if (photoUri != null) {
                    Account account = AccountManager.getInstance().getLoginAccount();
                    mController = PictureController.getInstance().rotationPicReturnFile(account, new File(photoUri.getPath()), new Listener<File>(){

                        @Override
                        public void onStart(callara.client.android.library.controller.core.Controller controller) {
                            mModuleManager.getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_480), false);
                        }

                        @Override
                        public void onNext(callara.client.android.library.controller.core.Controller controller, File t) {
                            mModuleManager.getDialogModule().dismissDialog();
                            if (FileUtils.checkFile(t) && mPickerMediaModuleCallback != null) {
                                mPickerMediaModuleCallback.onPickerImage(Uri.fromFile(t));
                            }
                        }

                        @Override
                        public void onError(callara.client.android.library.controller.core.Controller controller, ClientException clientException) {
                            mModuleManager.getDialogModule().dismissDialog();
                        }
                    });
                }
            }
        } else if (requestCode == REQUEST_CODE_PICKER_MULTI_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            // Entries that UriUtils.parseUri returns null for are skipped silently. For example,
            // three strings with one unparsable give a two-element list.
            List<String> uriStrs = data.getStringArrayListExtra("select_result");
            if (uriStrs != null && !uriStrs.isEmpty()) {
                List<Uri> uris = new ArrayList<Uri>();
                for (int i = 0; i < uriStrs.size(); i ++) {
                    Uri photoUri = UriUtils.parseUri(uriStrs.get(i));
                    if (photoUri != null) {
                        uris.add(photoUri);
                    }
                }
                // The callback is reached only when the picker returned a non-empty list. If every
                // entry fails to parse, it still receives an empty list.
                if (mPickerMediaModuleCallback != null) {
                    mPickerMediaModuleCallback.onPickerImages(uris);
                }
            }
        } else if (requestCode == REQUEST_CODE_SYSTEM_CAMERA_PICKER) {
            // Unlike the avatar camera flow, the captured file goes straight to PictureController
            // with no crop.
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mLastCameraPicOutPath)) {
                Account account = AccountManager.getInstance().getLoginAccount();
                mController = PictureController.getInstance().rotationPicReturnFile(account, new File(mLastCameraPicOutPath), new Listener<File>(){

                    @Override
                    public void onStart(callara.client.android.library.controller.core.Controller controller) {
                        mModuleManager.getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_480), false);
                    }

                    @Override
                    public void onNext(callara.client.android.library.controller.core.Controller controller, File t) {
                        mModuleManager.getDialogModule().dismissDialog();
                        if (FileUtils.checkFile(t) && mPickerMediaModuleCallback != null) {
                            mPickerMediaModuleCallback.onPickerImage(Uri.fromFile(t));
                        }
                    }

                    @Override
                    public void onError(callara.client.android.library.controller.core.Controller controller, ClientException clientException) {
                        mModuleManager.getDialogModule().dismissDialog();
                    }
                });
            }

            // Cleared whether or not the capture succeeded, matching the avatar camera branch.
            mLastCameraPicOutPath = null;
        } else if (requestCode == REQUEST_CODE_FLOAT_RECORD_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
            // An empty or missing "data" extra produces no callback.
            String yuvs = data.getStringExtra("data");
            if (!TextUtils.isEmpty(yuvs)) {
                if (mPickerMediaModuleCallback != null) {
                    mPickerMediaModuleCallback.onPickerVideoYuv(yuvs);
                }
            }
        }
    }

    @Override
    public String getModuleName() {
        // Also used as the log tag in launchPrettifyPhotoToShareForResult.
        return "PickerModule";
    }

    /**
     * Order matters: the output file must be created, and its path stored, before the intent is
     * built, because the result branch reads that stored path.
     */
    public void launchSystemCameraToAvatarForResult() {
        File lastCameraOutputFile = makeLastCameraOutputFile();
        if (lastCameraOutputFile != null) {
            Intent intent = IntentUtils.photoCapture(lastCameraOutputFile.getAbsolutePath());
            // Checks that some app can handle the capture intent before starting it. Otherwise a
            // long toast is shown and nothing is launched.
            if(IntentUtils.isIntentAvailable(mModuleManager.getActivity(), intent)) {
                mModuleManager.getActivity().startActivityForResult(intent, REQUEST_CODE_SYSTEM_CAMERA_AVATAR);
            } else {
                ToastUtils.show(mModuleManager.getActivity(), PetStringUtil.getString(R.string.pet_text_788), Toast.LENGTH_LONG);
            }
        } else {
            // Shown when no output file could be created; in that case mLastCameraPicOutPath has
            // already been set to null.
            ToastUtils.show(mModuleManager.getActivity(), PetStringUtil.getString(R.string.pet_text_691));
        }
    }

    public void launchPickerToAvatarForResult() {
        // The picked image returns with REQUEST_CODE_PICKER_SINGLE_AVATAR and then goes to the
        // crop screen.
        MultiMediaSelectorActivity.launchSingleForResult(mModuleManager.getActivity(), 0, REQUEST_CODE_PICKER_SINGLE_AVATAR);
    }

    /**
     * Same steps as the avatar camera launcher, but under a request code whose result skips
     * cropping.
     */
    public void launchSystemCameraToPictureForResult() {
        File lastCameraOutputFile = makeLastCameraOutputFile();
        if (lastCameraOutputFile != null) {
            Intent intent = IntentUtils.photoCapture(lastCameraOutputFile.getAbsolutePath());
            if(IntentUtils.isIntentAvailable(mModuleManager.getActivity(), intent)) {
                mModuleManager.getActivity().startActivityForResult(intent, REQUEST_CODE_SYSTEM_CAMERA_PICKER);
            } else {
                ToastUtils.show(mModuleManager.getActivity(), PetStringUtil.getString(R.string.pet_text_788), Toast.LENGTH_LONG);
            }
        } else {
            ToastUtils.show(mModuleManager.getActivity(), PetStringUtil.getString(R.string.pet_text_691));
        }
    }

    public void launchPickerForResult() {
        // The result goes through PictureController without cropping.
        MultiMediaSelectorActivity.launchSingleForResult(mModuleManager.getActivity(), 0, REQUEST_CODE_PICKER_SINGLE_PICKER);
    }
    
    /**
     * maxSelectCount and the already selected strings are passed to the selector unchanged; the
     * result arrives as onPickerImages.
     */
    public void launchMultilPickerForResult(int maxSelectCount, ArrayList<String> selected) {
        MultiMediaSelectorActivity.launchMultiForResult(mModuleManager.getActivity(), maxSelectCount, selected, 0, REQUEST_CODE_PICKER_MULTI_PICKER);
    }
    
    public void launchPrettifyPhotoToShareForResult(Uri imageUri) {
        try {
            // The media URI is turned into a file path and then back into a file URI for
            // PhotoPrettifyActivity. Any exception on the way, such as a path that cannot be
            // resolved, is logged and the screen is not opened.
            File file = new File(UriUtils.getFromMediaUri(mModuleManager.getActivity(), imageUri));
            Uri newImageUri = Uri.fromFile(file);
            PhotoPrettifyActivity.launchToShareForResult(mModuleManager.getActivity(), newImageUri, REQUEST_CODE_SHARE, null);
        } catch (Exception e) {
            Log.e(getModuleName(), "launchPrettifyPhotoToShareForResult failed for " + imageUri, e);
        }
    }
    
    /**
     * Uses 0 for defaultPetId and false for isNotChangePet.
     */
    public void launchCameraToShareForResult() {
        launchCameraToShareForResult(0, false);
    }
    
    /**
     * Builds the same Bundle keys as the picker and recorder share launchers, so
     * PickerMainActivity reads them the same way whichever entry was used.
     */
    public void launchCameraToShareForResult(long publicPetId, boolean isNotChangePet) {
        Bundle params = new Bundle();
        params.putBoolean("isNotChangePet", isNotChangePet);
        params.putLong("defaultPetId", publicPetId);
        PickerMainActivity.launchToShareForResult(mModuleManager.getActivity(), REQUEST_CODE_SHARE, params);
    }
    
    /**
     * Uses 0 and false, like the camera overload above.
     */
    public void launchPickerToShareForResult() {
        launchPickerToShareForResult(0, false);
    }
    
    /**
     * Identical to the camera share launcher with the same arguments.
     */
    public void launchPickerToShareForResult(long publicPetId, boolean isNotChangePet) {
        Bundle params = new Bundle();
        params.putBoolean("isNotChangePet", isNotChangePet);
        params.putLong("defaultPetId", publicPetId);
        PickerMainActivity.launchToShareForResult(mModuleManager.getActivity(), REQUEST_CODE_SHARE, params);
    }
    
    public void launchRecorderToShare() {
        launchRecorderToShare(0, false);
    }
    
    /**
     * Differs from the picker launcher only in the extra trailing argument passed to
     * PickerMainActivity.
     */
    public void launchRecorderToShare(long publicPetId, boolean isNotChangePet) {
        Bundle params = new Bundle();
        params.putBoolean("isNotChangePet", isNotChangePet);
        params.putLong("defaultPetId", publicPetId);
        PickerMainActivity.launchToShareForResult(mModuleManager.getActivity(), REQUEST_CODE_SHARE, params, 2);
    }
    
    /**
     * Party variants use "partyId" and "partyTitle" in place of the pet keys; this one opens
     * VideoMainActivity.
     */
    public void launchRecorderToShareOnlyVideo(long partyId, String partyTitle) {
        Bundle params = new Bundle();
        params.putLong("partyId", partyId);
        params.putString("partyTitle", partyTitle);
        VideoMainActivity.launchToShareForResult(mModuleManager.getActivity(), REQUEST_CODE_SHARE, params);
    }
    
    /**
     * Goes through the photo-only entry of PickerMainActivity.
     */
    public void launchRecorderToShareOnlyPhoto(long partyId, String partyTitle) {
        Bundle params = new Bundle();
        params.putLong("partyId", partyId);
        params.putString("partyTitle", partyTitle);
        PickerMainActivity.launchToShareOnlyPhotoForResult(mModuleManager.getActivity(), REQUEST_CODE_SHARE, params);
    }
    
    /**
     * Overloads launchRecorderToShare(long, boolean) by parameter type. A call with a String
     * second argument lands here and sends party keys instead of pet keys.
     */
    public void launchRecorderToShare(long partyId, String partyTitle) {
        Bundle params = new Bundle();
        params.putLong("partyId", partyId);
        params.putString("partyTitle", partyTitle);
        PickerMainActivity.launchToShareForResult(mModuleManager.getActivity(), REQUEST_CODE_SHARE, params);
    }

    public void launchRecordChatVideo() {
        // The recorder's string result reaches onPickerVideoYuv through the
        // REQUEST_CODE_FLOAT_RECORD_VIDEO branch.
        FloatRecordActivity.launchForResult(mModuleManager.getActivity(), REQUEST_CODE_FLOAT_RECORD_VIDEO);
    }

    /**
     * Also sets mLastCameraPicOutPath as a side effect, to the new path or to null. Calling it
     * outside the camera launchers replaces any path a pending camera result is waiting for.
     */
    public File makeLastCameraOutputFile() {
        Account account = AccountManager.getInstance().getLoginAccount();
        // Gets the file from the logged-in account's file store, so the account is expected to be
        // present when this runs.
        File file = account.getFileStoreManager().makeSystemCameraOutputFile();
        if (file != null) {
            mLastCameraPicOutPath = file.getAbsolutePath();
        } else {
            mLastCameraPicOutPath = null;
        }

        return file;
    }
}
