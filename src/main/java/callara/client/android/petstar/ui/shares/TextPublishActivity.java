/*
 * Lets the user write a text record for one pet and sends it with PetController.petRecordAddText.
 * The pet id comes from the "petId" extra, and a missing or non-positive id finishes the activity
 * before any view is built. The title bar's right button sends non-empty text and shows a progress
 * dialog while the request runs. On success the screen closes; on failure the error is toasted and
 * logged. SimpleInputBar is attached to the edit text after a delay and gets first claim on the
 * back key.
 */
package callara.client.android.petstar.ui.shares;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.PetRecordBean;
import callara.client.android.library.controller.PetController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.ExceptionLogUtils;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.input.SimpleInputBar;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.EditTextUtil;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;

public class TextPublishActivity extends PetstarActivity {
    
    public static void launch(Activity activity, long petId) {
        Intent intent = new Intent(activity, TextPublishActivity.class);
        // The receiving side treats ids of 0 or below as invalid and closes at once.
        intent.putExtra("petId", petId);
        activity.startActivity(intent);
    }

    private EditText mEditText;
    private SimpleInputBar mPublishInputBar;
    
    private long mPetId;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // A missing extra reads as 0, which takes the finish branch.
        mPetId = getIntent().getLongExtra("petId", 0);
        if (mPetId <= 0) {
            finish();
        } else {
            setContentView(R.layout.activity_event_public);
            mEditText = (EditText) findViewById(R.id.editText);
            initTitleBar();
            initPublishInputBar();
        }
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // The bar is made visible and attached through the base class's delayed runOnUiThread
        // overload with 200, not straight away during creation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPublishInputBar.setVisibility(View.VISIBLE);
                mPublishInputBar.attachEditText(mEditText, true, 100);
            }
        }, 200);
    }

    private void initPublishInputBar() {
        // Caps the editable text through EditTextUtil with a limit of 200.
        EditTextUtil.autoLimitLength(mEditText, 200);
        mPublishInputBar = (SimpleInputBar)findViewById(R.id.input_bar);
        mPublishInputBar.listenKeyBoard();
        mPublishInputBar.setPublishInputBarListener(new SimpleInputBar.PublishInputBarListener() {
            @Override
            public void onInputShowStatusChange(boolean isShow) {
                if (isShow) {
                    // Each time the input area shows again, the edit text is re-attached, here
                    // with false where the first attach passed true.
                    mPublishInputBar.attachEditText(mEditText, false, 100);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen closes on back only when the input bar does not consume the key.
        if (!mPublishInputBar.onBackKeyDown()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        // The null check covers the case where onSafeCreate finished early and never looked up the
        // bar.
        if (mPublishInputBar != null) {
            mPublishInputBar.release();
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_731));
        titleBar.setRightView(PetStringUtil.getString(R.string.pet_text_779));
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {

            @Override
            public void onSafeClickNotFast(View v) {
                String eventContent = mEditText.getText().toString();
                // Empty text sends nothing and gives no feedback. Text made only of spaces is not
                // empty and is sent.
                if (!TextUtils.isEmpty(eventContent)) {
                    registController(PetController.getInstance().petRecordAddText(getLoginAccount(), mPetId, eventContent, new Listener<PetRecordBean>() {
                        
                        @Override
                        public void onStart(Controller controller) {
                            // The progress dialog is passed false and stays up until onError or
                            // onNext dismisses it.
                            getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_426), false);
                        }

                        @Override
                        public void onError(Controller controller, ClientException error) {
                            getDialogModule().dismissDialog();
                            ToastUtils.show(getContext(), error.getDetail());
                            ExceptionLogUtils.postCatchedException("Publish", "publish pet text record fail", error);
                        }

                        @Override
                        public void onNext(Controller controller, PetRecordBean result) {
                            // The returned record is not used. Success only closes the screen.
                            getDialogModule().dismissDialog();
                            finish();
                        }
                    }));
                }
            }
        });
    }
}
