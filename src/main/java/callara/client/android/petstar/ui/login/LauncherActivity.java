/*
 * Shows a full-screen splash screen, then about three seconds later starts the main screen for
 * logged-in accounts or the start screen for visitors, adding a guide screen when one is due. Each
 * post-resume trims the activity stack, shows the launch ad cached from the previous run, fetches
 * fresh configuration to cache and prefetch the next ad, adds a home shortcut once and requests
 * location. isGotoNext and isGotoPending link the delayed jump to visibility: if the timer fires
 * while the screen is hidden, the jump waits for the next resume. Tapping the skip label leaves
 * early, and tapping the ad opens its redirect page.
 */
package callara.client.android.petstar.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.controller.BusinessControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.ConfigureBean;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.ui.guide.GuideActivity;
import callara.client.android.petstar.ui.guide.GuideVersionActivity;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.ActivitiesHelper;
import callara.client.android.utils.ClientUtils;
import callara.client.android.utils.StartActivitysUtil;
import callara.client.android.utils.java.CollectionUtils;
import callara.client.android.utils.shortcut.ShortcutSuperUtils;
import callara.client.android.utils.shortcut.ShortcutUtils;

public class LauncherActivity extends PetstarActivity {

    private FrescoImageView mLauncherImageView;
    private TextView mJumpToMainView;

    /**
     * Set as soon as jumpNext runs, so a later timer or resume cannot start the next screens a
     * second time.
     */
    private boolean isGotoNext;
    /**
     * Set when the delayed check fires while the screen is not visible; onSafeResume then performs
     * the jump.
     */
    private boolean isGotoPending;

    /**
     * Does nothing when given a null activity.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, LauncherActivity.class));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BaseApplication.setNeedRestartMainActivityEvent(false);

        registerModule(LocationModule.class);

        setContentView(R.layout.activity_launcher);
        initView();
    }

    @Override
    protected void onSafeResume() {
        super.onSafeResume();
        // Only the deferred case jumps here; a normal resume waits for the timer scheduled in
        // onSafePostResume.
        if (!isGotoNext) {
            if (isGotoPending) {
                jumpNext();
            }
        }
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // Logged-in accounts keep an existing MainActivity through closeToTarget when one is
        // found; visitors, and accounts with no MainActivity on the stack, go through closeExcept
        // for this class.
        if (!getLoginAccount().isVistor()) {
            Activity activity = ActivitiesHelper.getInstance().getTopTargetActivity(MainActivity.class);
            if (activity != null) {
                ActivitiesHelper.getInstance().closeToTarget(activity);
            } else {
                ActivitiesHelper.getInstance().closeExcept(LauncherActivity.class);
            }
        } else {
            ActivitiesHelper.getInstance().closeExcept(LauncherActivity.class);
        }

        // Runs on every post-resume, so each return to this screen schedules another delayed
        // gotoNext; isGotoNext makes the extra ones do nothing.
        checkConfigure();
        checkShortcut();
        requestLocation();//在闪屏页面激活定位
        gotoNext();
    }

    private void initView() {
        mLauncherImageView = (FrescoImageView) findViewById(R.id.img);
        mJumpToMainView = (TextView) findViewById(R.id.jump);
    }

    private void requestLocation() {
        getLocationModule().getClientLocation(false, true, true);
    }

    private void checkConfigure() {
        // Reads the configuration saved by getConfigure on an earlier launch, and only its first
        // ad URL is used, so the first launch with no saved configuration shows no ad.
        ConfigureBean configureBean = SystemPreferencesStore.getInstance().getLaunchAd(BaseApplication.app);
        if (configureBean != null) {
            if (!CollectionUtils.isEmpty(configureBean.ads)) {
                String url = configureBean.ads.get(0);
                if (!TextUtils.isEmpty(url)) {
                    loadServerAd(url, configureBean.redirectUrl);
                }
            }
        }

        // Always refreshes the configuration, whether or not a cached ad was shown.
        getConfigure();
    }

    private void loadServerAd(String url, final String redirectUrl) {
        // DISK_CACHE limits Fresco to memory and disk, so only an ad prefetched by an earlier
        // getConfigure appears and the network is never waited on.
        mLauncherImageView.setImageURI(url, ImageRequest.RequestLevel.DISK_CACHE, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // The skip label is wired and shown only after the ad image is set, and not at all
                // once the activity is destroyed.
                if (!isDestroyedActivity()) {
                    mJumpToMainView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            jumpNext();
                        }
                    });
                    mJumpToMainView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Set whether or not the image loads, and the fast-click filter keeps repeated taps from
        // opening several web pages.
        mLauncherImageView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                PublicWebViewActivity.launch(getActivity(), redirectUrl, "");
            }
        });
    }

    private void getConfigure() {
        registController(BusinessControllers.getInstance().getConfigure(getLoginAccount(), new Listener<ConfigureBean>() {
            @Override
            public void onNext(Controller controller, ConfigureBean configureBean) {
                // The response is saved exactly as received, before the null check, so the next
                // launch's checkConfigure reads this value.
                SystemPreferencesStore.getInstance().saveLaunchAd(BaseApplication.app, configureBean);
                if (configureBean != null) {
                    if (!CollectionUtils.isEmpty(configureBean.ads)) {
                        String url = configureBean.ads.get(0);
                        if (!TextUtils.isEmpty(url)) {
                            // Prefetching to disk is what lets the DISK_CACHE load find this ad on
                            // the next launch.
                            getLoginAccount().getImageCacheManager()
                                    .getFrescoCacheManager().prefetchToDiskCache(url);
                        }
                    }
                }
            }
        }));
    }

    private void gotoNext() {
        // The runnable runs after 3 * 1000 = 3000 ms; for example, if the app is sent to the
        // background at 2 s, the check at 3 s only sets isGotoPending, and the jump happens on
        // return.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyedActivity()) {
                    if (!isGotoNext) {
                        if (isVisibleToUser()) {
                            jumpNext();
                        } else {
                            isGotoPending = true;
                        }
                    }
                }
            }
        }, 3 * 1000L);
    }

    private void jumpNext() {
        // Set before starting anything so that a timer or resume arriving meanwhile sees the jump
        // as done.
        isGotoNext = true;

        StartActivitysUtil startActivitysUtil = new StartActivitysUtil();
        if (!getLoginAccount().isVistor()) {
            startActivitysUtil.addIntent(MainActivity.getLaunchIntent(getActivity()));
        } else {
            startActivitysUtil.addIntent(StartActivity.getLaunchIntent(getActivity()));
        }
        // Added after the destination intent and null when no guide is due.
        startActivitysUtil.addIntent(checkGuideActivity());
        startActivitysUtil.start(this);
        // Finishing removes the splash screen so that Back from the next screen does not return
        // here.
        finish();
    }

    /**
     * Clears the flags it checks, so each guide is chosen at most once: a fresh install has both
     * flags set and gets GuideActivity with both cleared, an install whose 0 flag is already
     * cleared gets GuideVersionActivity once, and later calls return null.
     */
    private Intent checkGuideActivity() {
        Intent result = null;
        if (ClientUtils.isFirstOpenAppVersion(getContext(), "all", 350)) {
            if (ClientUtils.isFirstOpenAppVersion(getContext(), "all", 0)) {//首次
                ClientUtils.setFirstOpenAppVersion(getContext(), "all", 350, false);
                ClientUtils.setFirstOpenAppVersion(getContext(), "all", 0, false);
                result = GuideActivity.getLaunchIntent(getActivity());

            } else {//版本
                ClientUtils.setFirstOpenAppVersion(getContext(), "all", 350, false);
                result = GuideVersionActivity.getLaunchIntent(getActivity());
            }
        }

        return result;
    }

    private void checkShortcut() {
        // The preference is recorded before trying, so a failed or rejected shortcut is not
        // retried, and any exception from the shortcut helpers is ignored.
        if (!SystemPreferencesStore.getInstance().isSetLauncherShortcut(getContext())) {
            SystemPreferencesStore.getInstance().setLauncherShortcut(getContext());

            try {
                if (!ShortcutSuperUtils.isShortCutExist(this, PetStringUtil.getString(R.string.app_name), getMainShortCutIntent())) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    ShortcutUtils.addShortcut(this, getMainShortCutIntent(), PetStringUtil.getString(R.string.app_name), false, bitmap);
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Targets this launcher with the MAIN and LAUNCHER filter; the same intent is used both for
     * the existence check and for creating the shortcut.
     */
    private Intent getMainShortCutIntent() {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setClass(this, LauncherActivity.class);
        return shortcutIntent;
    }
}
