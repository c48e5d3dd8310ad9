/*
 * Screen where the signed-in user sets a nickname and gender, and optionally an avatar, then
 * submits them. onSafeCreate restores saved state and binds views. onSafePostCreate wires the
 * listeners. onSafePostResume fills the fields from the login account once and re-shows any picked
 * photo. Tapping done runs checkBeforRegister and shows a progress dialog; if there is a photo
 * file it uploads it first, then it passes the resulting url, or null, to updateAccountInfo, which
 * finishes the activity on success. The four state fields carry progress between these steps and
 * across recreation.
 */
package callara.client.android.petstar.ui.person.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.UploadFileResultBean;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.UploadController;
import callara.client.android.library.controller.UserController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.actionsheet.ActionSheet;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.EditTextUtil;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.KeyBoardUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.ValidationUtils;
import callara.client.android.utils.java.FileUtils;
import callara.client.android.utils.java.UriUtils;

import java.io.File;

public class SubmitAccountInfoActivity extends PetstarActivity {

    /**
     * Local path of the picked or captured avatar. Null means the update is sent without uploading
     * an image.
     */
    private String mPhotoFilePath = null;
    /**
     * The pending account-update request. It is cancelled before a new one starts and again in
     * onSafeRelease.
     */
    private Controller mLastController;

    private FrescoImageView mProfileImageView;
    private EditText mNickNameEditText;
    private ImageView mSexGirlRadioButton;
    private ImageView mSexBoyRadioButton;
    private Button mDoneButton;
    /**
     * True when the length reported by the limit listener is in 1..32. It only drives the done
     * button's background; it does not decide whether submitting is allowed.
     */
    private boolean isNickNameComplete;
    /**
     * Set on the first onSafePostResume so account defaults load once. It is saved with the
     * instance, so a recreated screen keeps the user's edits.
     */
    private boolean isDataInited;
    /**
     * Gender code from the last setGenderOnClick call; it is sent with the account update.
     */
    private int mGender;

    /**
     * Returns null for a null activity, so launch skips starting anything.
     */
    public static Intent getLaunchIntent(Activity activity) {
        if (activity == null) {
            return null;
        }
        return new Intent(activity, SubmitAccountInfoActivity.class);
    }

    public static void launch(Activity activity) {
        Intent intent = getLaunchIntent(activity);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_person_info);
        if (savedInstanceState != null) {
            // The picked photo path, gender, nickname flag and init flag are restored after recreation.
            // Otherwise a photo chosen before the activity was killed would be lost when
            // onSafePostResume runs.
            mPhotoFilePath = savedInstanceState.getString("mPhotoFilePath", mPhotoFilePath);
            mGender = savedInstanceState.getInt("mGender", mGender);
            isNickNameComplete = savedInstanceState.getBoolean("isNickNameComplete", isNickNameComplete);
            isDataInited = savedInstanceState.getBoolean("isDataInited", isDataInited);
        }
        initTitleBar();
        initView();
        // After recreation initData will not run again, so the gender highlight is re-applied
        // here. For logins other than type 1 the account icon is re-applied too; a saved photo
        // replaces that icon later in onSafePostResume.
        if (isDataInited) {
            setGenderOnClick(mGender);
            if (getLoginAccount().getLoginType() != 1) {
                mProfileImageView.setImageURI(getLoginAccount().getBigIconUri());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mPhotoFilePath", mPhotoFilePath);
        outState.putInt("mGender", mGender);
        outState.putBoolean("isNickNameComplete", isNickNameComplete);
        outState.putBoolean("isDataInited", isDataInited);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();

        setListener();

        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.OPEN_SUBMIT_ACCOUNT_INFO_ACTIVITY));
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // This runs on every resume; account values are applied on the first only, so a nickname
        // and gender chosen before picking an avatar stay. The saved
        // photo is re-applied after it, so a picked avatar wins over the account icon; reversing
        // the order would show the account icon instead.
        if (!isDataInited) {
            isDataInited = true;
            initData();
        }
        // Registers a keyboard listener on every resume. Whenever a shown keyboard reports a
        // positive height that differs from the stored one, the listener saves it to
        // SystemPreferencesStore.
        getKeyBordHeight();

        if(!TextUtils.isEmpty(mPhotoFilePath)){
            // The path stored by onPickerImage is parsed back into a Uri and passed through
            // onPickerImage again to redisplay the photo.
            Uri mPhotoUri = UriUtils.parseUri(mPhotoFilePath);
            if (mPhotoUri != null) {
                onPickerImage(mPhotoUri);
            }
        }
        // The button background is refreshed here because isNickNameComplete may have been
        // restored without the limit listener firing.
        setCompleteButtonBg();
    }

    private void initData() {
        // Login type 1 gets no account avatar or nickname, only gender code 2 as the default.
        // Other logins copy the icon, nickname and gender from the account; isBoy false maps to
        // code 2.
        if (getLoginAccount().getLoginType() == 1) {
            setGenderOnClick(2);
        } else {
            mProfileImageView.setImageURI(getLoginAccount().getBigIconUri());
            mNickNameEditText.setText(getLoginAccount().getNickName());
            if (getLoginAccount().isBoy()) {
                setGenderOnClick(1);
            } else {
                setGenderOnClick(2);
            }
        }
    }

    private void initView() {
        mProfileImageView = (FrescoImageView) findViewById(R.id.profile_image);
        mNickNameEditText = (EditText) findViewById(R.id.nickname_edit);
        mSexGirlRadioButton = (ImageView) findViewById(R.id.sex_girl);
        mSexBoyRadioButton = (ImageView) findViewById(R.id.sex_boy);
        mDoneButton = (Button) findViewById(R.id.done_button);
    }

    // 1 = boy, 2 = girl
    private void setGenderOnClick(int gender) {
        // The code is stored whatever its value, but only 1 and 2 swap the light and grey
        // drawables; any other value leaves the icons as they were.
        mGender = gender;
        if (gender == 1) {
            mSexBoyRadioButton.setBackgroundResource(R.drawable.icon_boy_light);
            mSexGirlRadioButton.setBackgroundResource(R.drawable.icon_girl_grey);
        } else if (gender == 2) {
            mSexBoyRadioButton.setBackgroundResource(R.drawable.icon_boy_grey);
            mSexGirlRadioButton.setBackgroundResource(R.drawable.icon_girl_light);
        }
    }

    private void setListener() {
        findViewById(R.id.profile_image_layout).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
               ActionSheet.createBuilder(getActivity(), getSupportFragmentManager())
                        .setCancelButtonTitle(PetStringUtil.getString(R.string.pet_text_802))
                        .setOtherButtonTitles(PetStringUtil.getString(R.string.pet_text_36), PetStringUtil.getString(R.string.pet_text_108))
                        .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 opens the system camera and index 1 the image picker; the cancel
                        // button and outside touches do nothing further.
                        if (index == 0) {
                            getPickerModule().launchSystemCameraToAvatarForResult();
                        } else if (index == 1) {
                            getPickerModule().launchPickerToAvatarForResult();
                        }
                    }
                }).show();
            }
        });

        mDoneButton.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                uploadAvatar();
            }
        });

        // The limit is 16*2 = 32 in EditTextUtil's length units, the same bound checkBeforRegister
        // enforces. For example, an overCount of 0 or 33 sets isNickNameComplete false, and 10
        // sets it true.
        EditTextUtil.autoLimitLength(mNickNameEditText, 16*2, new EditTextUtil.OnLimitLengthListener() {
            @Override
            public void limit(long limitCount, long overCount) {
                isNickNameComplete = overCount <= limitCount && overCount > 0;
                setCompleteButtonBg();
            }
        });

        mSexBoyRadioButton.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                setGenderOnClick(1);
            }
        });

        mSexGirlRadioButton.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                setGenderOnClick(2);
            }
        });
    }

    private void getKeyBordHeight() {
        KeyBoardUtils.listenKeyBoard(KeyBoardUtils.getActivityRoot(this), new KeyBoardUtils.OnKeyBoardListener() {
            @Override
            public void onKeyBoardShow(int height) {
                if (SystemPreferencesStore.getInstance().getSoftKeyBoardHeight(getContext()) != height && height > 0) {
                    SystemPreferencesStore.getInstance().saveSoftKeyBoardHeight(getContext(), height);
                }
            }

            @Override
            public void onKeyBoardHide() {

            }
        });
    }

    /**
     * The back key is consumed without any action, so back cannot dismiss this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Only the account-update request is held in mLastController; the upload request is handed
        // to registController without being stored.
        cancelController(mLastController);
        if (mNickNameEditText != null) {
            KeyBoardUtils.hideSoftInput(getActivity(), mNickNameEditText);
            KeyBoardUtils.clearKeyBoardListener(mNickNameEditText);
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        // Both side views of the title bar are hidden, leaving only the title text.
        titleBar.setLeftViewIsGone();
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_39));
        titleBar.setRightViewIsGone();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    /**
     * Trims the nickname, then requires it to be non-empty and its EditTextUtil length, counted
     * with the true flag, to be in 1..32. Each failure shows its own toast and returns false.
     */
    private boolean checkBeforRegister() {
        boolean checkResult = false;
        String nickName = mNickNameEditText.getText().toString().trim();

        int mNickNameCount = EditTextUtil.calculateLength(nickName, true);

        if (ValidationUtils.isEmpty(nickName)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1339));
        } else if (mNickNameCount > 16 * 2 || mNickNameCount <= 0) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_410));
        } else {
            checkResult = true;
        }

        return checkResult;
    }

    /**
     * Returns true once validation passes and a request has started. Returns false when validation
     * fails and nothing is sent.
     */
    private boolean uploadAvatar() {
        boolean registAsync = false;

        if (checkBeforRegister()) {
            // The dialog stays up until a request's onNext or onError dismisses it.
            getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_1036), false);
            // Uploading happens only when a path is set and FileUtils.checkFile accepts the file;
            // otherwise the update goes out with a null avatar.
            if (mPhotoFilePath != null && FileUtils.checkFile(new File(mPhotoFilePath))) {
                registController(UploadController.getInstance().uploadFile(Account.newAccount(0), 1, 0, mPhotoFilePath, new Listener<UploadFileResultBean>() {
                    @Override
                    public void onNext(Controller controller, UploadFileResultBean result) {
                        // The uploaded file's url becomes the avatar in the account update. The
                        // dialog stays open until that update finishes.
                        updateAccountInfo(result.url);
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        // When the upload fails, no update is sent, so the nickname and gender
                        // changes are not submitted either.
                        getDialogModule().dismissDialog();
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_150));
                    }
                }));
            } else {
                updateAccountInfo(null);
            }
            registAsync = true;
        }

        return registAsync;
    }

    /**
     * Sends the trimmed nickname, the avatar url (possibly null) and mGender for the login
     * account. Success dismisses the dialog and closes the screen; failure keeps the screen open
     * and shows the error detail in a toast.
     */
    private void updateAccountInfo(String avatar) {
        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.CLICK_SUBMIT_ACCOUNT_INFO_ACTIVITY_DONE));
        String nickName = mNickNameEditText.getText().toString().trim();
        // Cancelling any earlier request first means only the newest submit can finish the
        // activity.
        cancelController(mLastController);
        registController(mLastController = UserController.getInstance().updateAccountInfo(getLoginAccount(), nickName, avatar, mGender, new Listener<Boolean>() {
            @Override
            public void onNext(Controller controller, Boolean result) {
                getDialogModule().dismissDialog();
                finish();
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                getDialogModule().dismissDialog();
                ToastUtils.show(getContext(), error.getDetail());
            }
        }));
    }

    @Override
    public void onPickerImage(Uri imageUri) {
        if (imageUri != null) {
            // Only imageUri.getPath() is kept. onSafePostResume parses this path back, and
            // uploadAvatar checks it as a File. The preview is requested at 64 by 64 dp.
            mPhotoFilePath = imageUri.getPath();
            mProfileImageView.setImageURI(imageUri, ScreenUtils.dp2px(getContext(), 64), ScreenUtils.dp2px(getContext(), 64));
        } else {
            // A null Uri clears both the path and the preview, so a later submit sends a null
            // avatar.
            mPhotoFilePath = null;
            mProfileImageView.setImageURI(Uri.EMPTY);
        }
    }

    /**
     * Uses the selector background when isNickNameComplete is true and the pressed background
     * otherwise. The click listener runs in both cases.
     */
    private void setCompleteButtonBg() {
        if (isNickNameComplete) {
            mDoneButton.setBackgroundResource(R.drawable.corners_vi_button_selector);
        } else {
            mDoneButton.setBackgroundResource(R.drawable.corners_vi_background_pressed);
        }
    }
}
