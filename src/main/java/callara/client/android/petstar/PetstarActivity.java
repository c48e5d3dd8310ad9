/*
 * The screen base creates its ModuleManager in onSafeCreate and then hands the manager each
 * lifecycle step, the content view, saved state and activity results, each after BaseActivity has
 * handled it. Screens reach modules through the getters, which return what the manager holds. Four
 * modules are registered here; a screen adds others through registerModule after calling
 * super.onSafeCreate. The manager exists only from onSafeCreate on, so registerModule,
 * setContentView and the getters must not be called before it runs.
 */
package callara.client.android.petstar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseActivity;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.petstar.module.BaseModule;
import callara.client.android.petstar.module.DialogModule;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.module.ModuleManager;
import callara.client.android.petstar.module.PickerModule;
import callara.client.android.petstar.module.SkinModule;
import callara.client.android.petstar.module.ThirdShareModule;
import callara.client.android.petstar.module.UIModule;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

import java.util.List;

/**
 * Base of the app's screens: forwards each lifecycle step to a ModuleManager. The picker and
 * location callbacks are empty defaults, so subclasses override only those they use.
 */
public class PetstarActivity extends BaseActivity implements PickerModule.PickerMediaModuleCallback, LocationModule.LocationModuleCallback {

    /**
     * Assigned in onSafeCreate and never replaced; every forwarding method below dereferences it
     * without a null check.
     */
    private ModuleManager mModuleManager;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // Screens register more modules after calling this.
        mModuleManager = new ModuleManager(this);
        // Dialog, UI, picker and skin modules are registered here; location and third-party share
        // are not, so a screen that calls getLocationModule or getThirdShareModule registers those
        // itself through registerModule.
        mModuleManager.registerModule(DialogModule.class);
        mModuleManager.registerModule(UIModule.class);
        mModuleManager.registerModule(PickerModule.class);
        mModuleManager.registerModule(SkinModule.class);
    }

    /**
     * @see ModuleManager#registerModule(Class)
     */
    protected void registerModule(Class<? extends BaseModule> moduleClz) {
        // Throws NullPointerException if called before onSafeCreate has created the manager.
        mModuleManager.registerModule(moduleClz);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The inflated layout becomes the first child of android.R.id.content, so that child, the
        // layout's own root, is passed on, matching the view the View overload passes.
        mModuleManager.onActivityCreateView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mModuleManager.onActivityCreateView(view);
    }

    /** Shows a layout with a title bar (id titleBar): the title given, and a back arrow that closes the screen. */
    protected TitleBar setTitleContent(int layoutResID, String title) {
        setContentView(layoutResID);
        // The layout must contain a TitleBar with id titleBar; if it is missing, setLeftViewIsBack
        // throws NullPointerException, and another view type fails the cast.
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
        titleBar.setTitleView(title);
        return titleBar;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Modules restore their state after the activity's views have restored theirs.
        mModuleManager.onActivityRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Modules get onActivityCreate only here, after onSafeCreate, so a view set during
        // onSafeCreate has already reached them through onActivityCreateView.
        mModuleManager.onActivityCreate();
    }

    @Override
    protected void onSafeResume() {
        super.onSafeResume();
        mModuleManager.onActivityResume();
    }

    @Override
    protected void onSafePause() {
        super.onSafePause();
        mModuleManager.onActivityPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Modules write into the same bundle after BaseActivity has written its own state.
        mModuleManager.onActivitySaveInstanceState(outState);
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code.
        mModuleManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        mModuleManager.onActivityRelease();
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        // The destroy step reaches the manager as onActivityFinish, a separate call from the
        // onActivityRelease sent above.
        mModuleManager.onActivityFinish();
    }

    /**
     * A null adapter is ignored, so teardown code can call this whether or not the list was ever
     * built.
     */
    public void releaseCommonAdapter(CommonRcvAdapter adapter) {
        if (adapter != null) {
            adapter.release();
        }
    }

    public DialogModule getDialogModule() {
        // Each getter returns what the manager holds for that module; which ones a screen may use
        // depends on what was registered.
        return mModuleManager.getDialogModule();
    }

    public LocationModule getLocationModule() {
        return mModuleManager.getLocationModule();
    }

    public ThirdShareModule getThirdShareModule() {
        return mModuleManager.getThirdShareModule();
    }

    public PickerModule getPickerModule() {
        return mModuleManager.getPickerModule();
    }

    public UIModule getUIModule() {
        return mModuleManager.getUIModule();
    }

    public SkinModule getSkinModule() {
        return mModuleManager.getSkinModule();
    }

    @Override
    public void onPickerImage(Uri mediaUri) {
    }

    @Override
    public void onPickerImages(List<Uri> mediaUris) {
    }

    @Override
    public void onPickerVideoYuv(String yuvUri) {
    }

    @Override
    public void onGetClientLocation(ClientLatLng clientLatLng, boolean isCache) {
    }

    @Override
    public void onGetClientLocation(ClientLocation clientLocation, boolean isCache) {
    }

    @Override
    public void onCheckGpsDisEnable() {
    }

    @Override
    public void onCheckGpsEnable() {
    }

    @Override
    public void onGetClientLocationError(ClientException e) {
    }

    @Override
    public void onGPSChangeEnable() {
    }
}
