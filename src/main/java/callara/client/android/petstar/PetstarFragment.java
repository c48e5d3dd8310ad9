/*
 * Abstract fragment base that hands every lifecycle event to a ModuleManager, which owns the
 * fragment's feature modules. onSafeCreate builds the manager and registers the dialog, UI, picker
 * and skin modules. Each later lifecycle hook forwards to the manager, so a subclass that
 * overrides one of these hooks must call super, or its modules stop receiving events. Empty picker
 * and location callbacks let subclasses override only the ones they need. Helper methods release
 * adapters and dismiss dialogs without null checks at the call site.
 */
package callara.client.android.petstar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseFragment;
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
import callara.client.android.uilibrary.adapter.CommonAdapter;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.CommonRcvStickyHeaderAdapter;

import java.util.List;

public abstract class PetstarFragment extends BaseFragment implements PickerModule.PickerMediaModuleCallback, LocationModule.LocationModuleCallback {
    /**
     * Assigned in onSafeCreate. Every other method dereferences it, so none of them may run before
     * that point.
     */
    private ModuleManager mModuleManager;

    @Override
    public void onSafeCreate(@Nullable Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // Location and third-party sharing modules are not registered here, so a subclass that
        // uses them must call registerModule itself.
        mModuleManager = new ModuleManager(this);
        mModuleManager.registerModule(DialogModule.class);
        mModuleManager.registerModule(UIModule.class);
        mModuleManager.registerModule(PickerModule.class);
        mModuleManager.registerModule(SkinModule.class);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The manager receives the view before super.onSafeViewCreated runs, so modules attach to
        // the view before the base class does its own view setup.
        mModuleManager.onActivityCreateView(view);
        super.onSafeViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSafeActivityCreated(@Nullable Bundle savedInstanceState) {
        // Saved state reaches the modules before the base class handles it. On a fresh start
        // savedInstanceState is null.
        mModuleManager.onActivityRestoreInstanceState(savedInstanceState);
        super.onSafeActivityCreated(savedInstanceState);
    }

    /**
     * @see ModuleManager#registerModule(Class)
     */
    protected void registerModule(Class<? extends BaseModule> moduleClz){
        // This works only after onSafeCreate has created the manager, so subclasses call it from
        // their own onSafeCreate after super.
        mModuleManager.registerModule(moduleClz);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Unlike the view and restore hooks, the create, resume, pause, save, result, destroy and
        // release hooks notify the modules after the base class has run.
        mModuleManager.onActivityCreate();
    }

    @Override
    public void onSafeResume() {
        super.onSafeResume();
        mModuleManager.onActivityResume();
    }

    @Override
    public void onSafePause() {
        super.onSafePause();
        mModuleManager.onActivityPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mModuleManager.onActivitySaveInstanceState(outState);
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        mModuleManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        mModuleManager.onActivityFinish();
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        mModuleManager.onActivityRelease();
    }
    
    /**
     * Overloads cover three adapter types. Each accepts null, so callers can release fields that
     * were never set.
     */
    public void releaseCommonAdapter(CommonAdapter adapter){
        if (adapter != null){
            adapter.release();
        }
    }

    public void releaseCommonAdapter(CommonRcvAdapter adapter){
        if (adapter != null){
            adapter.release();
        }
    }

    public void releaseCommonAdapter(CommonRcvStickyHeaderAdapter adapter){
        if (adapter != null){
            adapter.release();
        }
    }

    public DialogModule getDialogModule(){
        return mModuleManager.getDialogModule();
    }

    public LocationModule getLocationModule(){
        return mModuleManager.getLocationModule();
    }

    public ThirdShareModule getThirdShareModule(){
        return mModuleManager.getThirdShareModule();
    }

    public PickerModule getPickerModule(){
        return mModuleManager.getPickerModule();
    }
    
    public UIModule getUIModule(){
        return mModuleManager.getUIModule();
    }

    /**
     * Empty defaults for the picker and location callbacks. Subclasses override only those they
     * use.
     */
    @Override
    public void onPickerImage(Uri photoUri) {

    }

    @Override
    public void onPickerImages(List<Uri> photoUris) {
    }

    @Override
    public void onPickerVideoYuv(String videoYuv) {
    }

    @Override
    public void onGetClientLocation(ClientLatLng clientLatLng, boolean isCache) {

    }

    @Override
    public void onGetClientLocation(ClientLocation LatLng, boolean isCache) {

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

    /**
     * Dismisses only a dialog that is showing. Any Throwable from dismiss is caught and its stack
     * trace printed, so the caller does not crash.
     */
    public void dissmissDialog(MaterialDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
