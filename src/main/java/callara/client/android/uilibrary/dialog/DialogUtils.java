/*
 * Keeps the last shown dialog in mDialog. Every show path builds through the app's builder, closes
 * that dialog first, and shows the new one only if the activity is not finishing, so a finishing
 * screen ends with mDialog null.
 */
package callara.client.android.uilibrary.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Shows one dialog at a time for a screen: a new one replaces the one shown.
 */
public class DialogUtils {

    private MaterialDialog mDialog;

    public void showProgressDialog(Activity activity, String content, boolean cancelable) {
        // progress(true, 0) makes an indeterminate spinner.
        show(activity, new YourPetDialogBuilder(activity).content(content).progress(true, 0).cancelable(cancelable));
    }

    public void showTwoBtnDialog(Activity activity, String content, String positiveText, String negativeText,
                                 MaterialDialog.SingleButtonCallback positiveCallback, MaterialDialog.SingleButtonCallback negativeCallback) {
        // The short form has no title and is always cancelable.
        showTwoButtonDialog(activity, null, content, positiveText, negativeText, true, positiveCallback, negativeCallback);
    }

    /** A null title or callback is left out. */
    public void showTwoButtonDialog(Activity activity, String title, String content, String positiveText, String negativeText, boolean cancelable,
                                    MaterialDialog.SingleButtonCallback positiveCallback, MaterialDialog.SingleButtonCallback negativeCallback) {
        MaterialDialog.Builder builder = new YourPetDialogBuilder(activity).content(content)
                .positiveText(positiveText).negativeText(negativeText).cancelable(cancelable);
        if (title != null) {
            builder.title(title);
        }
        if (positiveCallback != null) {
            builder.onPositive(positiveCallback);
        }
        if (negativeCallback != null) {
            builder.onNegative(negativeCallback);
        }
        show(activity, builder);
    }

    /** Closes the dialog unless its screen is already gone (its window with it). */
    public void dismissDialog(Activity activity) {
        if (mDialog != null && !activity.isDestroyed()) {
            mDialog.dismiss();
        }
        // The reference is dropped even when dismiss is skipped for a destroyed activity, so a
        // later call will not touch that dialog.
        mDialog = null;
    }

    private void show(Activity activity, MaterialDialog.Builder builder) {
        dismissDialog(activity);
        // On a finishing activity, nothing is shown and mDialog stays null after the dismiss
        // above.
        if (!activity.isFinishing()) {
            mDialog = builder.show();
        }
    }
}
