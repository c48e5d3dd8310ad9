/*
 * Builder collects the titles and flag, packs them into the fragment's argument Bundle and adds
 * the fragment by transaction; onCreateDialog later builds the whole sheet in code from that
 * Bundle. The listener is not in the Bundle: show() sets it straight on the fragment's field, as
 * it does mDismissed. Button clicks set mIsCancel, and onDismiss reports it when the dialog
 * closes.
 */
package callara.client.android.uilibrary.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of buttons at the bottom of the screen: the other buttons on top, the cancel button
 * below. A tap on an other button reports its index; any way the sheet goes reports whether it
 * was cancelled.
 */
public class ActionSheet extends DialogFragment {

    private static final String TAG = "ActionSheet";
    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

    private ActionSheetListener mListener;
    /**
     * Starts true, so a sheet not yet shown through Builder reads as dismissed; show() sets it
     * false before the transaction.
     */
    private boolean mDismissed = true;
    /**
     * Stays true unless an other button is tapped. The cancel button, back key and outside touch
     * all leave it true.
     */
    private boolean mIsCancel = true;

    /**
     * The context is not used; the builder only needs the fragment manager.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    public boolean isDismissed() {
        return mDismissed;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = getActivity();
        // Turns dp sizes into pixels: at density 2.0 a 48 dp button is 96 pixels high and the gap
        // above cancel is 16.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xffeeeeee);
        // Builder defaults this to an empty array, so with no other titles the sheet holds only
        // the cancel button.
        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        for (int i = 0; i < titles.length; i++) {
            // A final copy of i for the listener; it is the title's position in the array, 0 for
            // the top button.
            final int index = i;
            addButton(sheet, titles[i], density).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismissing, because onDismiss reads it to report that this was
                    // not a cancel.
                    mIsCancel = false;
                    if (mListener != null) {
                        mListener.onOtherButtonClick(ActionSheet.this, index);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
        TextView cancel = addButton(sheet, args.getString(ARG_CANCEL_TITLE), density);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = (int) (8 * density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves mIsCancel true, so onDismiss reports a cancel.
                dismissAllowingStateLoss();
            }
        });

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        // Only outside touches depend on this flag; the back key still cancels, since a Dialog is
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
        Window window = dialog.getWindow();
        // A transparent window background drops the default dialog frame. Bottom gravity with full
        // width then lays the grey sheet along the screen's bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private TextView addButton(LinearLayout sheet, String title, float density) {
        TextView button = new TextView(sheet.getContext());
        button.setText(title);
        button.setTextSize(16);
        button.setTextColor(0xff333333);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        // The 1 pixel gap lets the grey sheet background show as a divider line under each button.
        lp.bottomMargin = 1;
        sheet.addView(button, lp);
        return button;
    }

    @Override
    public void dismiss() {
        // Sending dismiss through dismissAllowingStateLoss lets callers close the sheet even after
        // the activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs however the dialog closed, so this is the one place the listener hears about the
        // end.
        mDismissed = true;
        if (mListener != null) {
            mListener.onDismiss(this, mIsCancel);
        }
    }

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles = new String[0];
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.setArguments(args);
            actionSheet.mListener = mListener;
            actionSheet.mDismissed = false;
            // Allowing state loss lets show() run after the host saved its state, at the price of
            // the fragment not being restored.
            mFragmentManager.beginTransaction().add(actionSheet, TAG).commitAllowingStateLoss();
            return actionSheet;
        }
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
