/*
 * Holds the modules of one screen in a LinkedHashMap keyed by class, so there is at most one
 * instance per class and iteration keeps registration order. registerModule builds a module by
 * reflection, filling each constructor parameter with either this manager or the owner. The typed
 * getters look a module up by class and return null for one never registered. getActivity lets
 * modules reach the activity whether the owner is an activity or a fragment.
 */
package callara.client.android.petstar.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.PetstarFragment;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The modules of one screen (an activity or a fragment). Modules are built by reflection from
 * their public constructor: a ModuleManager parameter gets this manager, any other parameter the
 * screen, which implements the module's callback. Each lifecycle step is passed to every module in
 * registration order.
 */
public class ModuleManager {

    /**
     * Either a PetstarActivity or a PetstarFragment, fixed by the constructor used.
     */
    private final Object mOwner;
    /**
     * Keyed by the exact class passed to registerModule; insertion order is the order in which
     * every lifecycle call reaches the modules.
     */
    private final Map<Class<? extends BaseModule>, BaseModule> mModules = new LinkedHashMap<Class<? extends BaseModule>, BaseModule>();

    public ModuleManager(PetstarActivity activity) {
        mOwner = activity;
    }

    public ModuleManager(PetstarFragment fragment) {
        mOwner = fragment;
    }

    /**
     * Builds and adds the module; a module class already registered is kept as it is.
     */
    public void registerModule(Class<? extends BaseModule> moduleClz) {
        // A repeated registration is a no-op, so the first instance and its state survive.
        if (mModules.containsKey(moduleClz)) {
            return;
        }
        // getConstructors returns only public constructors, in no specified order; the first one
        // whose every parameter can be filled is used.
        for (Constructor<?> constructor : moduleClz.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean fits = true;
            // Example: DialogModule(ModuleManager) gets [this]. LocationModule(ModuleManager,
            // LocationModuleCallback) gets [this, owner] when the owner implements
            // LocationModuleCallback; otherwise that constructor does not fit. A no-argument
            // constructor fits with an empty array.
            for (int i = 0; i < types.length && fits; i++) {
                if (types[i] == ModuleManager.class) {
                    args[i] = this;
                } else if (types[i].isInstance(mOwner)) {
                    args[i] = mOwner;
                } else {
                    fits = false;
                }
            }
            if (fits) {
                // Any failure inside the constructor, or in invoking it, is rethrown unchecked
                // with the module's class name.
                try {
                    mModules.put(moduleClz, (BaseModule) constructor.newInstance(args));
                    return;
                } catch (Exception e) {
                    throw new IllegalStateException("cannot build " + moduleClz.getName(), e);
                }
            }
        }
        // Reached when no public constructor fits, for example when the owner does not implement
        // the callback the module asks for.
        throw new IllegalArgumentException(moduleClz.getName() + " has no constructor for " + mOwner.getClass().getName());
    }

    /**
     * The screen's activity: the activity itself, or the fragment's activity.
     */
    public Activity getActivity() {
        // For a fragment this asks the fragment on every call, so the result is null while the
        // fragment is not attached.
        return mOwner instanceof PetstarFragment ? ((PetstarFragment) mOwner).getActivity() : (Activity) mOwner;
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseModule> T getModule(Class<T> moduleClz) {
        // The unchecked cast holds because registerModule stores each instance under its own
        // class; an unregistered class gives null.
        return (T) mModules.get(moduleClz);
    }

    public DialogModule getDialogModule() {
        return getModule(DialogModule.class);
    }

    public LocationModule getLocationModule() {
        return getModule(LocationModule.class);
    }

    public ThirdShareModule getThirdShareModule() {
        return getModule(ThirdShareModule.class);
    }

    public PickerModule getPickerModule() {
        return getModule(PickerModule.class);
    }

    public UIModule getUIModule() {
        return getModule(UIModule.class);
    }

    public SkinModule getSkinModule() {
        return getModule(SkinModule.class);
    }

    /**
     * Each lifecycle method below calls every module in registration order; an exception from one
     * module stops the modules after it.
     */
    public void onActivityCreateView(View contentView) {
        for (BaseModule module : mModules.values()) {
            module.onActivityCreateView(contentView);
        }
    }

    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {
        for (BaseModule module : mModules.values()) {
            module.onActivityRestoreInstanceState(savedInstanceState);
        }
    }

    public void onActivityCreate() {
        for (BaseModule module : mModules.values()) {
            module.onActivityCreate();
        }
    }

    public void onActivityResume() {
        for (BaseModule module : mModules.values()) {
            module.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (BaseModule module : mModules.values()) {
            module.onActivityPause();
        }
    }

    public void onActivitySaveInstanceState(Bundle outState) {
        for (BaseModule module : mModules.values()) {
            module.onActivitySaveInstanceState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseModule module : mModules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityFinish() {
        for (BaseModule module : mModules.values()) {
            module.onActivityFinish();
        }
    }

    /**
     * Release reaches every module here; for example, DialogModule closes its dialog and
     * SkinModule leaves the event bus and drops its views.
     */
    public void onActivityRelease() {
        for (BaseModule module : mModules.values()) {
            module.onActivityRelease();
        }
    }
}
