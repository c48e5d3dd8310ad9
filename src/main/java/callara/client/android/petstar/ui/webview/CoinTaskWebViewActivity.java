/*
 * A web page screen for one coin task. launch passes a task type and a URL, and onSafeCreate turns
 * the type into an index (type minus one), closing the screen when that index is negative or the
 * URL is empty. onLoadWebView loads the URL and asks ShopController whether the task is finished.
 * The answer decides whether the bottom task button shows a completed state, or a label and click
 * action chosen by the index. The AddPetActivity path reports back through onSafeActivityResult,
 * which posts a SynTaskEvent and closes the screen.
 */
package callara.client.android.petstar.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import callara.client.android.library.controller.ShopController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.SynTaskEvent;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.petstar.commandhandler.CommandHandlers;
import callara.client.android.petstar.commandhandler.YourPetCommandHandlers;
import callara.client.android.petstar.ui.event.JumpToChoiceSharesEvent;
import callara.client.android.petstar.ui.event.JumpToShowEvent;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.person.me.AccountInfoActivity;
import callara.client.android.petstar.ui.pet.me.AddPetActivity;
import callara.client.android.petstar.ui.setting.invite.InviteFriendActivity;
import callara.client.android.petstar.ui.walk.WalkNearListActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.utils.ActivitiesHelper;
import callara.client.android.utils.executor.MainThreadExecutor;

import java.util.ArrayList;
import java.util.List;

public class CoinTaskWebViewActivity extends WebViewActivity {

    /**
     * Request code for the AddPetActivity launch; onSafeActivityResult reacts only to results
     * carrying it.
     */
    private static final int REQUEST_CODE_COMPLETE_TASK = 1209;

    /**
     * Static, so the index-to-label map is shared by every instance. Each instance that passes the
     * checks in onSafeCreate puts the same pairs into it again.
     */
    private static final SparseIntArray mButtonNameArray = new SparseIntArray();

    private final List<CommandHandlers> mCommandHandlersList = new ArrayList<CommandHandlers>();

    private int mType;

    private int mIndex;

    private String mUrl;

    private TextView mTaskButtonView;

    public static void launch(Activity activity, long type, String url) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, CoinTaskWebViewActivity.class).putExtra("type", type).putExtra("url", url));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // A missing type extra yields -1, so mIndex becomes -2 and the screen finishes. Type 1
        // maps to index 0, and type 33 to index 32.
        mType = (int) getIntent().getLongExtra("type", -1);
        mIndex = mType - 1;
        mUrl = getIntent().getStringExtra("url");
        if (mIndex < 0 || TextUtils.isEmpty(mUrl)) {
            finish();
        } else {
            initButtonNameArray();
        }
    }

    /**
     * Only indices 0, 1, 4, 5, 6, 8 and 32 have labels; for any other index, onNext returns
     * without touching the task button.
     */
    private void initButtonNameArray() {
        mButtonNameArray.put(0, R.string.pet_text_372);
        mButtonNameArray.put(1, R.string.pet_text_688);
        mButtonNameArray.put(4, R.string.pet_text_381);
        mButtonNameArray.put(5, R.string.pet_text_19);
        mButtonNameArray.put(6, R.string.pet_text_38);
        mButtonNameArray.put(8, R.string.pet_text_1009);
        mButtonNameArray.put(32, R.string.go_to_walk_pet);
    }

    @Override
    public int onGetContentViewLayoutId() {
        return R.layout.activity_cointask_webview;
    }

    @Override
    public void onInitTitleBar(TitleBar titleBar) {
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_245));
    }

    @Override
    public void onInitView() {
        mTaskButtonView = (TextView) findViewById(R.id.task_button);
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COMPLETE_TASK && resultCode == RESULT_OK) {
            // Only an OK result whose data has completeTask set to true posts the sync event and
            // closes this screen. A missing or false extra leaves it open.
            if (data != null && data.getBooleanExtra("completeTask", false)) {
                EventBusUtil.getInstance().getCommonEventBus().post(new SynTaskEvent());
                finish();
            }
        }
    }

    @Override
    public void onLoadWebView(WebView webview, LoadingView loadingView) {
        mCommandHandlersList.add(new YourPetCommandHandlers(this));
        loadUrl(mUrl);

        registController(ShopController.getInstance().isFinishTask(getLoginAccount(), mType, new Listener<Boolean>() {
            @Override
            public void onNext(Controller controller, Boolean isFished) {
                // indexOfKey returns a negative value when the key is absent, so an index without
                // a label, such as 2, returns here before the button is made visible.
                int index = mButtonNameArray.indexOfKey(mIndex);
                if (mIndex < 0 || index <= -1) {
                    return;
                }

                String str = PetStringUtil.getString(mButtonNameArray.get(mIndex));
                if (TextUtils.isEmpty(str)) {
                    return;
                }

                mTaskButtonView.setVisibility(View.VISIBLE);
                // A finished task gets the completed text and the gray background, and no click
                // listener.
                if (isFished) {
                    mTaskButtonView.setText(PetStringUtil.getString(R.string.already_completed));
                    mTaskButtonView.setBackgroundResource(R.drawable.corners_gray_background);
                } else {
                    mTaskButtonView.setText(PetStringUtil.getString(mButtonNameArray.get(mIndex)));
                    mTaskButtonView.setOnClickListener(new OnNotFastClickListener() {
                        @Override
                        public void onSafeClickNotFast(View v) {
                            // Each labelled index has its own target. Index 1 starts
                            // AddPetActivity for a result, so finishing the task there can close
                            // this screen.
                            if (mIndex == 0) {
                                AccountInfoActivity.launch(getActivity());
                            } else if (mIndex == 1) {
                                AddPetActivity.launchCompleteTask(getActivity(), REQUEST_CODE_COMPLETE_TASK);
                            } else if (mIndex == 4) {
                                InviteFriendActivity.launch(getActivity());
                            } else if (mIndex == 5 || mIndex == 6 || mIndex == 8) {
                                // For indices 5, 6 and 8, the mall is opened in MainActivity and
                                // every activity except MainActivity is closed. Then, 200 ms later
                                // on the main thread, the two jump events are posted on the common
                                // bus.
                                MainActivity.launchToMall(getActivity());
                                ActivitiesHelper.getInstance().closeExcept(MainActivity.class);
                                MainThreadExecutor.getInstance().executeDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        EventBusUtil.getInstance().getCommonEventBus().post(new JumpToShowEvent());
                                        EventBusUtil.getInstance().getCommonEventBus().post(new JumpToChoiceSharesEvent());
                                    }
                                }, 200);
                            } else if (mIndex == 32) {
                                WalkNearListActivity.launch(getActivity());
                            }
                        }
                    });
                }
            }
        }));
    }

    @Override
    public List<CommandHandlers> onGetCommandHandlers() {
        return mCommandHandlersList;
    }

    @Override
    public boolean isInterceptUrlShowRightButton() {
        return true;
    }

    @Override
    public boolean isInterceptUrlTitle() {
        return false;
    }
}
