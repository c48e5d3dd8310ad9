package callara.client.android.petstar.module;

import android.view.View;

/**
 * Finds the screen's views by id for its handlers.
 */
public class UIModule extends BaseModule {

    private final ModuleManager mModuleManager;
    private View mContentView;

    public UIModule(ModuleManager moduleManager) {
        mModuleManager = moduleManager;
    }

    @Override
    public void onActivityCreateView(View contentView) {
        mContentView = contentView;
    }

    /**
     * Sets the click listener of the view with this id, if the screen has one.
     */
    public void setViewInertOnClickListener(int id, View.OnClickListener listener) {
        View view = mContentView != null ? mContentView.findViewById(id) : mModuleManager.getActivity().findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void onActivityRelease() {
        mContentView = null;
    }

    @Override
    public String getModuleName() {
        return "UIModule";
    }
}
