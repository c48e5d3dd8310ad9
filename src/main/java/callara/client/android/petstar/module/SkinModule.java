/*
 * Applies skin resources to views by parsing their string tags and asking SkinManager for colours
 * and drawables by name. createSkinView walks a view tree once. When isNeedRecordChangeView is
 * set, it also keeps the root, so that onEventMainThread walks it again on each SkinChangeEvent.
 * The module joins the common event bus on create and leaves it on release, so skin changes reach
 * it only between those two steps.
 */
package callara.client.android.petstar.module;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callara.client.android.petstar.ui.event.SkinChangeEvent;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.support.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the current skin on a screen's skinned views and again on every skin change. A skinned view
 * names its skin resources in its tag: "skin:background=skin_a;textColor=skin_b;src=skin_c".
 * Views created while isNeedRecordChangeView is set are kept for later changes.
 */
public class SkinModule extends BaseModule {

    /**
     * Tags without this prefix are not parsed, but the children of such a view are still walked.
     */
    private static final String TAG_PREFIX = "skin:";

    /**
     * Read only when createSkinView runs, so changing it affects which later roots are kept, never
     * earlier ones.
     */
    public boolean isNeedRecordChangeView;

    /**
     * Holds roots, not every descendant; each change re-walks a root's current children, so views
     * added under a kept root are skinned too.
     */
    private final List<View> mRecordViews = new ArrayList<View>();

    /**
     * The parameter lets ModuleManager match this constructor when building the module.
     */
    public SkinModule(ModuleManager moduleManager) {
    }

    /**
     * Skins the views under this root, and records the root when recording is on.
     */
    public void createSkinView(View view) {
        if (isNeedRecordChangeView && !mRecordViews.contains(view)) {
            mRecordViews.add(view);
        }
        applySkin(view);
    }

    private void applySkin(View view) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith(TAG_PREFIX)) {
            // Example: "skin:background=skin_a;textColor=skin_b" gives the pairs background/skin_a
            // and textColor/skin_b. A pair like "src" or "a=b=c" does not split into exactly two
            // parts and is skipped.
            for (String pair : ((String) tag).substring(TAG_PREFIX.length()).split(";")) {
                String[] attr = pair.split("=");
                if (attr.length == 2) {
                    applyAttr(view, attr[0].trim(), attr[1].trim());
                }
            }
        }
        // Recursion covers every child whatever its own tag, so one call skins the whole tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }

    private void applyAttr(View view, String attr, String name) {
        SkinManager skinManager = SkinManager.getInstance();
        // An unknown attribute, or one that does not suit the view type, changes nothing.
        if ("textColor".equals(attr) && view instanceof TextView) {
            ((TextView) view).setTextColor(skinManager.getColor(name, android.R.color.black));
        } else if ("src".equals(attr) && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(skinManager.getDrawableByName(name));
        } else if ("background".equals(attr)) {
            // A name with no drawable falls back to a colour, with android.R.color.transparent
            // passed as the default.
            Drawable drawable = skinManager.getDrawableByName(name);
            if (drawable != null) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundColor(skinManager.getColor(name, android.R.color.transparent));
            }
        }
    }

    /**
     * MAIN mode delivers the event on the UI thread, where the view setters must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent event) {
        for (View view : mRecordViews) {
            applySkin(view);
        }
    }

    @Override
    public void onActivityCreate() {
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    public void onActivityRelease() {
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        // The kept roots are dropped with the screen, so the list holds no views after release.
        mRecordViews.clear();
    }

    @Override
    public String getModuleName() {
        return "SkinModule";
    }
}
