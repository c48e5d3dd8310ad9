/*
 * Shows the welcome screen where a user picks password login, registration or a third-party
 * platform, and routes each choice by whether LanguageUtil.isCNWithCountry() returned true. A
 * platform click checks the network, shows a progress dialog, asks ThirdShareModule for
 * authorization, and passes the returned user id and token to UserController.login with a platform
 * type from 2 to 6. LoginListener then opens MainActivity or posts an SsoEvent. When the server
 * answers with HttpException code 4101, it fetches the platform profile, resolves its city and
 * calls autoRegister, which also copies the platform avatar by download, upload and updateAvatar.
 * mLastController is the shared handle that lets a new login, a dismissed progress dialog or
 * onSafeRelease cancel the login in flight.
 */
package callara.client.android.petstar.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.CityBean;
import callara.client.android.library.bean.UploadFileResultBean;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.ProvinceController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.UploadController;
import callara.client.android.library.controller.UserController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.exception.HttpException;
import callara.client.android.library.http.bean.LoginBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.ExceptionLogUtils;
import callara.client.android.library.utils.LanguageUtil;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.module.ThirdShareModule;
import callara.client.android.petstar.ui.anim.WelcomePetAnim;
import callara.client.android.petstar.ui.login.email.LoginEmailActivity;
import callara.client.android.petstar.ui.login.email.RegisterEmailActivity;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.person.me.SubmitAccountInfoActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.sharelib.OnAuthListener;
import callara.client.android.sharelib.OnGetPlatformAccountInfoListener;
import callara.client.android.sso.SsoEvent;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.actionsheet.ActionSheet;
import callara.client.android.uilibrary.dialog.YourPetDialogBuilder;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.DeviceUtils;
import callara.client.android.utils.NetworkUtils;
import callara.client.android.utils.java.FileUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Lifecycle work happens in the onSafe* overrides of PetstarActivity. Views are bound in initView
 * during onSafeCreate, and click listeners are attached only later, in onSafePostCreate.
 */
public class StartActivity extends PetstarActivity {
    /**
     * Starts false and is assigned only in onSafeResume, so initView's first setThirdLoginButton
     * call uses the non-CN choice until the first resume. It selects the login and register
     * screens, the visible platform icons and the action-sheet entries, and is read at tap time.
     */
    private boolean isCN;

    private Button mLoginButton;
    private Button mRegisterButton;
    private TextView mMorePlatform;
    private ImageView mWeiChatLoginButton;
    private ImageView mSinaLoginButton;
    private ImageView mQQLoginButton;
    private ImageView mLineLoginButton;
    private ImageView mFacebookLoginButton;
    /**
     * The login request in flight, set by LoginListener.onStart and reset to null when that
     * request reports a result. cancelController receives it, possibly null, before each new
     * platform login, when the progress dialog is dismissed, and in onSafeRelease.
     */
    private Controller mLastController;

    /**
     * Animation over the logo_2 and logo_3 images: started on each resume, stopped on each pause,
     * released on destroy.
     */
    private WelcomePetAnim mWelcomePetAnim;

    /**
     * Read once from the "isSsoLogin" extra in onSafeCreate; a missing extra means false. When
     * true, a successful login or registration posts an SsoEvent and finishes instead of opening
     * MainActivity. The flag is also passed on to the login and register screens.
     */
    private boolean isSsoLogin;

    /**
     * Returns null rather than throwing when activity is null; each launch overload checks for
     * that null before starting anything.
     */
    public static Intent getLaunchIntent(Activity activity) {
        return activity == null ? null : new Intent(activity, StartActivity.class);
    }

    /**
     * Only this no-tip variant overrides the transition, sliding the screen in with
     * slide_activityin while the caller uses none_activity.
     */
    public static void launch(Activity activity) {
        Intent intent = getLaunchIntent(activity);
        if (intent != null) {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_activityin, R.anim.none_activity);
        }
    }

    /**
     * onSafePostResume shows the tipMessage extra in a one-button dialog when it is non-empty and
     * no tipCode 4103 was sent.
     */
    public static Intent getLaunchIntent(Activity activity, String tipMessage) {
        return activity == null ? null :
                new Intent(activity, StartActivity.class)
                        .putExtra("tipMessage", tipMessage);
    }

    public static void launch(Activity activity, String tipMessage) {
        Intent intent = getLaunchIntent(activity, tipMessage);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * With tipCode 4103, onSafePostResume shows the appeal dialog and expects tipMessage to be
     * JSON holding an int "uid" and a string "code". Any other code falls back to the plain
     * tipMessage dialog.
     */
    public static Intent getLaunchIntent(Activity activity, int tipCode, String tipMessage) {
        return activity == null ? null :
                new Intent(activity, StartActivity.class)
                        .putExtra("tipCode", tipCode)
                        .putExtra("tipMessage", tipMessage);
    }

    public static void launch(Activity activity, int tipCode, String tipMessage) {
        Intent intent = getLaunchIntent(activity, tipCode, tipMessage);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Sets only the isSsoLogin extra, with no tip, and keeps the default transition.
     */
    public static void launchFromSso(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, StartActivity.class).putExtra("isSsoLogin", true));
        }
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds content, and
        // throws otherwise. So this call and the fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registered before onSafePostCreate and the click handlers call getThirdShareModule().
        registerModule(ThirdShareModule.class);
        setContentView(R.layout.activity_start);
        isSsoLogin = getIntent().getBooleanExtra("isSsoLogin", false);

        // Tablets still get the full screen; the long toast is the only difference.
        if (DeviceUtils.isTablet(getContext())) {
            ToastUtils.show(getContext(), R.string.use_tablet_tip, Toast.LENGTH_LONG);
        }
        // Must follow setContentView, because initView looks up views from activity_start and
        // would get nulls before it is inflated.
        initView();
    }

    private void initView() {
        mMorePlatform = (TextView) findViewById(R.id.more);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mRegisterButton = (Button) findViewById(R.id.register_button);
        mWeiChatLoginButton = (ImageView) findViewById(R.id.weichat_login_button);
        mQQLoginButton = (ImageView) findViewById(R.id.qq_login_button);
        mSinaLoginButton = (ImageView) findViewById(R.id.sina_login_button);
        mFacebookLoginButton = (ImageView) findViewById(R.id.facebook_login_button);
        mLineLoginButton = (ImageView) findViewById(R.id.line_login_button);
        setThirdLoginButton();
        // The layout's close view is hidden on this screen.
        findViewById(R.id.close).setVisibility(View.GONE);

        mWelcomePetAnim = new WelcomePetAnim((ImageView) findViewById(R.id.logo_2), (ImageView) findViewById(R.id.logo_3));
    }

    /**
     * Toggles only the Weibo, QQ, Facebook and Line icons; the WeChat icon keeps its layout
     * visibility. With isCN true, Weibo and QQ show and Facebook and Line hide; with false it is
     * the reverse. Called from initView and again on each resume after isCN is refreshed.
     */
    private void setThirdLoginButton() {
        mSinaLoginButton.setVisibility(isCN ? View.VISIBLE : View.GONE);
        mQQLoginButton.setVisibility(isCN ? View.VISIBLE : View.GONE);
        mFacebookLoginButton.setVisibility(isCN ? View.GONE : View.VISIBLE);
        mLineLoginButton.setVisibility(!isCN ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // All five platform authorizations are cleared before setListener runs, so this happens
        // before any auth request this screen can start. The open-screen statistics event follows.
        getThirdShareModule().clearWeiboAuth();
        getThirdShareModule().clearWechatAuth();
        getThirdShareModule().clearQQAuth();
        getThirdShareModule().clearLineAuth();
        getThirdShareModule().clearFacebookAuth();
        setListener();
        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.OPEN_START_ACTIVITY));

    }

    /**
     * Every listener is an OnNotFastClickListener, so handling goes through onSafeClickNotFast.
     * Running this after initView matters because each field used here is assigned there.
     */
    private void setListener() {
        mLoginButton.setOnClickListener(new OnNotFastClickListener() {

            @Override

            public void onSafeClickNotFast(View view) {
                // isCN true opens LoginActivity and false opens LoginEmailActivity. The "more"
                // action sheet offers the opposite screen as its third entry.
                if (isCN) {
                    LoginActivity.launch(getActivity(), isSsoLogin);
                } else {
                    LoginEmailActivity.launch(getActivity(), isSsoLogin);
                }
            }
        });

        mRegisterButton.setOnClickListener(new OnNotFastClickListener() {

            @Override

            public void onSafeClickNotFast(View view) {
                // Only the register click logs a statistics event here. The register screen is
                // chosen by isCN, and the SSO launch variant by isSsoLogin.
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.CLICK_START_ACTIVITY_REGISTER));
                if (isCN) {
                    if (isSsoLogin) {
                        RegisterActivity.launchFromSso(getActivity());
                    } else {
                        RegisterActivity.launch(getActivity());
                    }
                } else {
                    if (isSsoLogin) {
                        RegisterEmailActivity.launchFromSso(getActivity());
                    } else {
                        RegisterEmailActivity.launch(getActivity());
                    }
                }
            }
        });

        mMorePlatform.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                showMorePlatformActionMenu();
            }
        });

        mWeiChatLoginButton.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                clickWechat();
            }
        });

        mSinaLoginButton.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                clickWeibo();
            }
        });

        mQQLoginButton.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                clickQQ();
            }
        });

        mFacebookLoginButton.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                clickFacebook();
            }
        });

        mLineLoginButton.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                clickLine();
            }
        });
    }

    /**
     * Unlike the other platforms, WeChat first checks checkWechatClientValid and shows an
     * explanatory dialog if that fails, then runs the same network check as the rest. A successful
     * auth logs in with type 4 and a LoginListener(4), so a later 4101 reply reaches the WeChat
     * branch of onError.
     */
    private void clickWechat() {
        if (!getThirdShareModule().checkWechatClientValid()) {
            new YourPetDialogBuilder(getActivity())
                    .title(PetStringUtil.getString(R.string.pet_text_1362))
                    .content(PetStringUtil.getString(R.string.pet_text_289))
                    .positiveText(PetStringUtil.getString(R.string.pet_text_136))
                    .show();
        } else if(!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1459));
        } else {
            // This progress dialog is shown before auth begins. LoginListener.onStart later shows
            // one whose dismissal cancels the request, and every result path calls dismissDialog.
            getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_490), true);
            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.CLICK_THIRD_LOGIN));
            getThirdShareModule().wechatAuth(new OnAuthListener() {
                @Override
                public void onComplete(String userId, String token, long userExpire) {
                    // The previous request is cancelled first because mLastController tracks only
                    // one login; LoginListener.onStart then replaces it with this request's
                    // controller.
                    cancelController(mLastController);
                    // All five click methods share this argument shape; only the type and the
                    // LoginListener type differ. The two must stay equal, because onError branches
                    // on the listener's type to fetch the right profile.
                    registController(UserController.getInstance()
                            .login(Account.newAccount(0), 4, userId, "", token, userExpire, "86",
                                    "", new LoginListener(4)));
                }

                // Nothing happens on cancel. onSafeResume calls dismissDialog on every resume,
                // which closes any dialog the module shows.
                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable throwable) {
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_185));
                }
            });
        }
    }

    /**
     * Same flow as clickWechat without the client check, using login type 3 and a QQ-specific
     * failure toast.
     */
    private void clickQQ() {
        if(!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1459));
        } else {
            getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_490), true);
            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.CLICK_THIRD_LOGIN));
            getThirdShareModule().qqAuth(new OnAuthListener() {
                @Override
                public void onComplete(String userId, String token, long userExpire) {
                    cancelController(mLastController);
                    registController(UserController.getInstance()
                            .login(Account.newAccount(0), 3, userId, "", token, userExpire, "86",
                                    "", new LoginListener(3)));
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable throwable) {
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_579));
                }
            });
        }
    }

    /**
     * Same flow with login type 2; onError's type 2 branch fetches the Weibo profile.
     */
    private void clickWeibo() {
        if(!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1459));
        } else {
            getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_490), true);
            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.CLICK_THIRD_LOGIN));
            getThirdShareModule().weiboAuth(new OnAuthListener() {
                @Override
                public void onComplete(String userId, String token, long userExpire) {
                    cancelController(mLastController);
                    registController(UserController.getInstance().login(Account.newAccount(0),
                            2, userId, "", token, userExpire, "86", "", new LoginListener(2)));
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable throwable) {
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1063));
                }
            });
        }
    }

    /**
     * Same flow with login type 5; onError's type 5 branch fetches the Facebook profile.
     */
    private void clickFacebook() {
        if(!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1459));
        } else {
            getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_490), true);
            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.CLICK_THIRD_LOGIN));
            getThirdShareModule().facebookAuth(new OnAuthListener() {
                @Override
                public void onComplete(String userId, String token, long userExpire) {
                    cancelController(mLastController);
                    registController(UserController.getInstance().login(Account.newAccount(0),
                            5, userId, "", token, userExpire, "86", "", new LoginListener(5)));
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable throwable) {
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.facebook_auth_fail));
                }
            });
        }
    }

    /**
     * Same flow with login type 6; onError's type 6 branch fetches the Line profile.
     */
    private void clickLine() {
        if(!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1459));
        } else {
            getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_490), true);
            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.CLICK_THIRD_LOGIN));
            getThirdShareModule().lineAuth(new OnAuthListener() {
                @Override
                public void onComplete(String userId, String token, long userExpire) {
                    cancelController(mLastController);
                    registController(UserController.getInstance().login(Account.newAccount(0),
                            6, userId, "", token, userExpire, "86", "", new LoginListener(6)));
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable throwable) {
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.line_auth_fail));
                }
            });
        }
    }

    /**
     * Kept so onBackPressed can dismiss the sheet before leaving the screen; it stays null until
     * the menu is first opened.
     */
    private ActionSheet mActionSheet;

    /**
     * Offers the platforms hidden as icons for the current isCN value, plus the other password
     * login. Example: with isCN false the entries are Weibo, QQ and mobile; index 1 calls clickQQ
     * and index 2 opens LoginActivity.
     */
    private void showMorePlatformActionMenu() {
        String platformStr1;
        String platformStr2;
        String platformStr3;
        if (isCN) {
            platformStr1 = PetStringUtil.getString(R.string.facebook);
        } else {
            platformStr1 = PetStringUtil.getString(R.string.weibo);
        }

        if (isCN) {
            platformStr2 = PetStringUtil.getString(R.string.line);
        } else {
            platformStr2 = PetStringUtil.getString(R.string.QQ);
        }

        if (isCN) {
            platformStr3= PetStringUtil.getString(R.string.email);
        } else {
            platformStr3= PetStringUtil.getString(R.string.mobile);
        }

        mActionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(PetStringUtil.getString(R.string.pet_text_802))
                .setOtherButtonTitles(platformStr1, platformStr2, platformStr3)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean b) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int i) {

                        // Indexes 0 to 2 follow the order given to setOtherButtonTitles, so
                        // reordering the titles above must be mirrored here.
                        if (i==0) {
                            if (isCN) {
                                clickFacebook();
                            } else {
                                clickWeibo();
                            }
                        } else if (i==1) {
                            if (isCN) {
                                clickLine();
                            } else {
                                clickQQ();
                            }
                        } else if (i==2) {
                            if (isCN) {
                                LoginEmailActivity.launch(getActivity(), isSsoLogin);
                            } else {
                                LoginActivity.launch(getActivity(), isSsoLogin);
                            }
                        }

                    }
                }).show();
    }

    @Override
    protected void onSafeResume() {
        super.onSafeResume();
        // isCN is refreshed on each resume, so a locale change made while the screen was away
        // updates the icons before the next tap.
        isCN=LanguageUtil.isCNWithCountry();
        setThirdLoginButton();
        // Dismisses whatever dialog the module is showing, including a progress dialog from an
        // auth attempt, each time the screen resumes.
        getDialogModule().dismissDialog();
        mWelcomePetAnim.start();
    }

    /**
     * Runs after each resume and reads the launching intent's extras each time.
     */
    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // -1 is the default when there is no tipCode extra; only 4103 selects the two-button
        // appeal dialog.
        if (getIntent().getIntExtra("tipCode", -1) == 4103) {
            getDialogModule().showTwoBtnDialog(PetStringUtil.getString(R.string.account_unenable_error_tip),
                   PetStringUtil.getString(R.string.account_unenable_appeal),
                    PetStringUtil.getString(R.string.account_unenable_cancel),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            try {
                                // If tipMessage is null or not JSON, or lacks an int "uid" or a
                                // string "code", the catch takes the exception and the click opens
                                // nothing.
                                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("tipMessage"));
                                PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getAccountAppealWebUrl(jsonObject.getInt("uid"), jsonObject.getString("code")), "账号申诉");
                            } catch (Exception e){

                            }
                        }
                    }, null);
        } else {
            // Any non-empty tipMessage is shown as-is, including one sent with a tipCode other
            // than 4103.
            String tipMessage = getIntent().getStringExtra("tipMessage");
            if (!TextUtils.isEmpty(tipMessage)) {
                getDialogModule().showOneButtonDialog(
                        PetStringUtil.getString(R.string.pet_text_1362),
                        tipMessage,
                        PetStringUtil.getString(R.string.pet_text_136),
                        null);
            }
        }

    }

    /**
     * Pairs with onSafeResume: the animation runs only while the screen is in the foreground.
     */
    @Override
    protected void onSafePause() {
        super.onSafePause();
        mWelcomePetAnim.stop();
    }

    /**
     * Cancels the login in flight, if any, when the screen is released; a null mLastController is
     * passed through as is.
     */
    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        cancelController(mLastController);
    }

    /**
     * The animation is released here, after onSafePause has already stopped it.
     */
    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        mWelcomePetAnim.release();
    }

    /**
     * Back first closes an open action sheet. Only a later press, with the sheet dismissed or
     * never shown, leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mActionSheet != null && !mActionSheet.isDismissed()) {
            mActionSheet.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reached only from LoginListener.onError after a 4101 reply and a platform profile fetch;
     * cityId is the resolved id, or -1 if the lookup failed. On success it dismisses the dialog,
     * starts the avatar copy when icon is non-empty, and routes by
     * REGISTER_OPEN_SUBMIT_ACCOUNT_INFO and isSsoLogin. On error it reports the exception,
     * dismisses the dialog and toasts the detail.
     */
    private void autoRegister(int type, final String thirdUserId, final String token,
               long userExpire, final String nickName, final int gender, final String icon, int cityId, String cityName) {
        // any gender other than 1 is registered as 2
        int sex = gender == 1 ? 1 : 2;
        // nickName fills two argument slots and "86" is passed as in login. The returned
        // controller is registered but never stored in mLastController, so this class's
        // cancelController calls never target it.
        registController(UserController.getInstance()
                .register(Account.newAccount(0), type, thirdUserId, "", token, userExpire, nickName,
                        "", "86", nickName, null, sex, cityId, new Listener<LoginBean>() {
                            @Override
                            public void onNext(Controller controller, LoginBean s) {
                                getDialogModule().dismissDialog();
                                if (!TextUtils.isEmpty(icon)) {
                                    downloadThirdAppIcon(icon);
                                }
                                // With the flag set, SSO registration also opens
                                // SubmitAccountInfoActivity before posting SsoEvent. Non-SSO
                                // registration opens MainActivity.launchFromRegister whether or
                                // not the flag is set, and every success branch finishes the
                                // activity.
                                if(BaseApplication.REGISTER_OPEN_SUBMIT_ACCOUNT_INFO) {
                                    if (isSsoLogin) {
                                        SubmitAccountInfoActivity.launch(getActivity());
                                        EventBusUtil.getInstance().getCommonEventBus().post(new SsoEvent());
                                        finish();
                                    } else {
                                        MainActivity.launchFromRegister(getActivity());
                                        finish();
                                    }
                                } else {
                                    if (isSsoLogin) {
                                        EventBusUtil.getInstance().getCommonEventBus().post(new SsoEvent());
                                        finish();
                                    } else {
                                        MainActivity.launchFromRegister(getActivity());
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onError(Controller controller, ClientException e) {
                                ExceptionLogUtils.postCatchedException("Register", e.getDetail(), e.getException());
                                getDialogModule().dismissDialog();
                                ToastUtils.show(getContext(), e.getDetail());
                            }
                        }));
    }

    /**
     * Download, upload and avatar update run one after another through nested listeners. Only
     * onNext continues the chain, so a failure at any step skips the later steps.
     */
    private void downloadThirdAppIcon(final String thirdIconUrl) {
        registController(PictureController.getInstance().downloadPic(getLoginAccount(), thirdIconUrl, new Listener<File>() {
            @Override
            public void onNext(Controller controller, File result) {
                // FileUtils.checkFile gates the upload, so a downloaded result it rejects is never
                // uploaded.
                if (FileUtils.checkFile(result)) {
                    uploadIcon(result);
                }
            }
        }));
    }

    private void uploadIcon(final File iconFile) {
        // uploadFile gets 1 and 0 as its two numeric arguments. The resulting url is set as the
        // avatar by updateAvatar, with a null listener, so that outcome is not observed here.
        registController(UploadController.getInstance().uploadFile(getLoginAccount(), 1, 0,
                iconFile.getAbsolutePath(), new Listener<UploadFileResultBean>() {
                    @Override
                    public void onNext(Controller controller, UploadFileResultBean result) {
                        UserController.getInstance().updateAvatar(getLoginAccount(), result.url, null);
                    }
                }));
    }

    /**
     * mLoginType must equal the type given to UserController.login, because onError uses it to
     * pick which platform profile to fetch and which type to register with.
     */
    private class LoginListener extends Listener<Boolean> {

        private int mLoginType;

        public LoginListener(int registerType) {
            mLoginType = registerType;
        }

        @Override
        public void onStart(Controller controller) {
            // Records the controller so the dismiss listener below, and the next click, can cancel
            // it. Dismissing this dialog, by the user or by any dismissDialog call, runs
            // cancelController on whatever mLastController holds at that moment.
            mLastController = controller;
            getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_490), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelController(mLastController);
                }
            });
        }

        @Override
        public void onNext(Controller controller, Boolean loginResult) {
            // Cleared before dismissDialog, so the dialog's dismiss listener passes null to
            // cancelController instead of this finished request.
            mLastController = null;
            getDialogModule().dismissDialog();
            // SSO logins post SsoEvent and finish without opening MainActivity.
            if (isSsoLogin) {
                EventBusUtil.getInstance().getCommonEventBus().post(new SsoEvent());
                finish();
            } else {
                MainActivity.launch(getActivity());
                finish();
            }
        }

        @Override
        public void onError(Controller controller, final ClientException e) {
            // Cleared first for the same reason as in onNext: any later dismissDialog triggers the
            // dismiss listener, which must not cancel this finished request.
            mLastController = null;
            // Only an HttpException with code 4101 enters auto-registration; any other exception,
            // HTTP or not, goes to the else branch. Example: a Weibo login (type 2) rejected with
            // 4101 fetches the Weibo profile and looks up its cityName. It then calls
            // autoRegister(2, ...) with the found city, or with -1 and an empty name if the lookup
            // errors.
            if (e instanceof HttpException && e.getCode() == 4101) {
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.THIRD_LOGIN_NO_REGISTER));
                // The progress dialog stays open through the profile fetch, city lookup and
                // registration. Each branch dismisses it on cancel or fail, and autoRegister
                // dismisses it when registration reports a result.
                if (mLoginType == 2) { //新浪微博
                    getThirdShareModule().getWeiboPlatformInfo(new OnGetPlatformAccountInfoListener() {
                        @Override
                        public void onComplete(final String userId, final String token, final long userExpire,
                                               final String userNickName, final int gender, final String userIcon, final String cityName) {
                            // Both the success and the error of the city lookup lead to
                            // autoRegister, so registration goes ahead without a city match; only
                            // cityId and the city name differ.
                            registController(ProvinceController.getInstance().getCityByName(getLoginAccount(), cityName, new Listener<CityBean>() {
                                @Override
                                public void onNext(Controller controller, CityBean cityBean) {
                                    autoRegister(2, userId, token, userExpire, userNickName, gender, userIcon, cityBean.cityID, cityBean.name);
                                }

                                @Override
                                public void onError(Controller controller, ClientException e) {
                                    autoRegister(2, userId, token, userExpire, userNickName, gender, userIcon, -1, "");
                                }
                            }));
                        }

                        @Override
                        public void onCancel() {
                            getDialogModule().dismissDialog();
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            getDialogModule().dismissDialog();
                            ToastUtils.show(getContext(),
                                    PetStringUtil.getString(R.string.pet_text_298));
                        }
                    });
                } else if (mLoginType == 3) {  //QQ
                    getThirdShareModule().getQQPlatformInfo(new OnGetPlatformAccountInfoListener() {
                        @Override
                        public void onComplete(final String userId, final String token, final long userExpire,
                                               final String userNickName, final int gender, final String userIcon, final String cityName) {
                            registController(ProvinceController.getInstance().getCityByName(getLoginAccount(), cityName, new Listener<CityBean>() {
                                @Override
                                public void onNext(Controller controller, CityBean cityBean) {
                                    autoRegister(3, userId, token, userExpire, userNickName, gender, userIcon, cityBean.cityID, cityBean.name);
                                }

                                @Override
                                public void onError(Controller controller, ClientException e) {
                                    autoRegister(3, userId, token, userExpire, userNickName, gender, userIcon, -1, "");
                                }
                            }));
                        }

                        @Override
                        public void onCancel() {
                            getDialogModule().dismissDialog();
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            getDialogModule().dismissDialog();
                            ToastUtils.show(getContext(),
                                    PetStringUtil.getString(R.string.pet_text_669));
                        }
                    });
                } else if (mLoginType == 4) {  // 微信
                    getThirdShareModule().getWeChatPlatformInfo(new OnGetPlatformAccountInfoListener() {
                        @Override
                        public void onComplete(final String userId, final String token, final long userExpire,
                                               final String userNickName, final int gender, final String userIcon, final String cityName) {
                            registController(ProvinceController.getInstance().getCityByName(getLoginAccount(), cityName , new Listener<CityBean> () {
                                @Override
                                public void onNext(Controller controller, CityBean cityBean) {
                                    autoRegister(4, userId, token, userExpire, userNickName, gender, userIcon, cityBean.cityID, cityBean.name);
                                }

                                @Override
                                public void onError(Controller controller, ClientException e) {
                                    autoRegister(4, userId, token, userExpire, userNickName, gender, userIcon, -1, "");
                                }
                            }));
                        }

                        @Override
                        public void onCancel() {
                            getDialogModule().dismissDialog();
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            getDialogModule().dismissDialog();
                            ToastUtils.show(getContext(),
                                    PetStringUtil.getString(R.string.pet_text_1318));
                        }
                    });
                } else if (mLoginType == 5) { // Facebook
                    getThirdShareModule().getFacebookPlatformInfo(new OnGetPlatformAccountInfoListener() {
                        @Override
                        public void onComplete(final String userId, final String token, final long userExpire,
                                               final String userNickName, final int gender, final String userIcon, final String cityName) {
                            registController(ProvinceController.getInstance().getCityByName(getLoginAccount(), cityName , new Listener<CityBean> () {
                                @Override
                                public void onNext(Controller controller, CityBean cityBean) {
                                    autoRegister(5, userId, token, userExpire, userNickName, gender, userIcon, cityBean.cityID, cityBean.name);
                                }

                                @Override
                                public void onError(Controller controller, ClientException e) {
                                    autoRegister(5, userId, token, userExpire, userNickName, gender, userIcon, -1, "");
                                }
                            }));
                        }

                        @Override
                        public void onCancel() {
                            getDialogModule().dismissDialog();
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            getDialogModule().dismissDialog();
                            ToastUtils.show(getContext(),
                                    PetStringUtil.getString(R.string.facebook_get_platform_info_fail));
                        }
                    });
                } else if (mLoginType == 6) { // Line
                    getThirdShareModule().getLinePlatformInfo(new OnGetPlatformAccountInfoListener() {
                        @Override
                        public void onComplete(final String userId, final String token, final long userExpire,
                                               final String userNickName, final int gender, final String userIcon, final String cityName) {
                            registController(ProvinceController.getInstance().getCityByName(getLoginAccount(), cityName , new Listener<CityBean> () {
                                @Override
                                public void onNext(Controller controller, CityBean cityBean) {
                                    autoRegister(6, userId, token, userExpire, userNickName, gender, userIcon, cityBean.cityID, cityBean.name);
                                }

                                @Override
                                public void onError(Controller controller, ClientException e) {
                                    autoRegister(6, userId, token, userExpire, userNickName, gender, userIcon, -1, "");
                                }
                            }));
                        }

                        @Override
                        public void onCancel() {
                            getDialogModule().dismissDialog();
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            getDialogModule().dismissDialog();
                            ToastUtils.show(getContext(),
                                    PetStringUtil.getString(R.string.line_get_platform_info_fail));
                        }
                    });
                } else {
                    // A login type outside 2 to 6 just closes the dialog, with no profile fetch or
                    // registration.
                    getDialogModule().dismissDialog();
                }
            } else {
                getDialogModule().dismissDialog();
                // 4103 is checked for any ClientException here, not only HttpException. It shows
                // the same appeal dialog as onSafePostResume, but parses e.getDetail() as the JSON
                // instead of the tipMessage extra.
                if (e.getCode() == 4103) {
                    getDialogModule().showTwoBtnDialog(PetStringUtil.getString(R.string.account_unenable_error_tip),
                            PetStringUtil.getString(R.string.account_unenable_appeal),
                            PetStringUtil.getString(R.string.account_unenable_cancel),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(e.getDetail());
                                        PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getAccountAppealWebUrl(jsonObject.getInt("uid"), jsonObject.getString("code")), "账号申诉");
                                    } catch (Exception e1){

                                    }
                                }
                            }, null);
                } else {
                    // Every other error is reported through ExceptionLogUtils, and its detail text
                    // is shown as a toast.
                    ExceptionLogUtils.postCatchedException("Login", e.getDetail(), e.getException());
                    ToastUtils.show(getContext(), e.getDetail());
                }
            }
        }
    }
}
