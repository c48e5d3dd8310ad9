package callara.client.android.uilibrary.droppy;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.shehabic.droppy.DroppyMenuItemInterface;
import com.shehabic.droppy.DroppyMenuSeparator;

import java.util.List;

/**
 * The drop-down menu under an anchor view. Its view is made when it is built, so it can be styled
 * before show(); the dismiss listener hears every close, after a tap on an item too.
 */
public class DroppyMenuPopup extends com.shehabic.droppy.DroppyMenuPopup {

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener mDismissListener;

    protected DroppyMenuPopup(Context context, View anchor, List<DroppyMenuItemInterface> items, com.shehabic.droppy.DroppyClickCallbackInterface callback,
                              boolean triggerOnAnchorClick) {
        super(context, anchor, items, callback, triggerOnAnchorClick, -1, null);
        render();
    }

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    public boolean isShowing() {
        return mContentView != null && mContentView.getParent() != null;
    }

    public void dismiss() {
        dismiss(false);
    }

    @Override
    protected void dismissPopup(boolean itemSelected) {
        boolean wasShowing = isShowing();
        super.dismissPopup(itemSelected);
        if (wasShowing && mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    public static class Builder extends com.shehabic.droppy.DroppyMenuPopup.Builder {

        public Builder(Context context, View anchor) {
            super(context, anchor);
        }

        @Override
        public Builder triggerOnAnchorClick(boolean trigger) {
            super.triggerOnAnchorClick(trigger);
            return this;
        }

        @Override
        public Builder addMenuItem(DroppyMenuItemInterface item) {
            super.addMenuItem(item);
            return this;
        }

        /** A separator with the margins given in px. */
        public Builder addSeparator(final int left, final int top, final int right, final int bottom) {
            menuItems.add(new DroppyMenuSeparator() {
                @Override
                public View render(Context context) {
                    if (renderedView == null) {
                        renderedView = new DroppyMenuSeparatorView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        params.setMargins(left, top, right, bottom);
                        renderedView.setLayoutParams(params);
                    }
                    return renderedView;
                }
            });
            return this;
        }

        @Override
        public Builder setOnClick(com.shehabic.droppy.DroppyClickCallbackInterface callback) {
            super.setOnClick(callback);
            return this;
        }

        @Override
        public DroppyMenuPopup build() {
            return new DroppyMenuPopup(ctx, parentMenuItem, menuItems, callbackInterface, triggerOnAnchorClick);
        }
    }
}
