/*
 * Shows the screen's MaterialDialog dialogs and keeps the one on screen in mDialog, so the next
 * show or the release step can close it. Every public show method builds on the manager's activity
 * and ends in show. show first dismisses the current dialog, then shows the new one only while the
 * activity is not finishing. The overloads fill in defaults: no title, cancelable, and no callback
 * registered when null is passed.
 */
package callara.client.android.petstar.module;

import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The screen's dialogs: one at a time, a new one replaces the one shown. Closed with the screen.
 */
public class DialogModule extends BaseModule {

    /**
     * Supplies the activity for each builder and for the finishing check; ModuleManager passes
     * itself when it builds this module.
     */
    private final ModuleManager mModuleManager;
    /**
     * The dialog last shown through show; null before any show, after dismissDialog, or after a
     * show skipped on a finishing activity.
     */
    private MaterialDialog mDialog;

    public DialogModule(ModuleManager moduleManager) {
        mModuleManager = moduleManager;
    }

    /**
     * progress(true, 0) makes the dialog indeterminate, so it stays up until dismissDialog or
     * another show replaces it.
     */
    public void showProgressDialog(String content, boolean cancelable) {
        show(builder().content(content).progress(true, 0).cancelable(cancelable));
    }

    /**
     * A cancelable progress dialog; the listener hears when it goes away for any reason.
     */
    public void showProgressDialog(String content, DialogInterface.OnDismissListener onDismissListener) {
        show(builder().content(content).progress(true, 0).cancelable(true).dismissListener(onDismissListener));
    }

    /** A progress dialog; the listener hears when it goes away for any reason. */
    public void showProgressDialog(String content, boolean cancelable, DialogInterface.OnDismissListener onDismissListener) {
        show(builder().content(content).progress(true, 0).cancelable(cancelable).dismissListener(onDismissListener));
    }

    /**
     * Cancelable and untitled; a null callback leaves the button with no handler from this module.
     */
    public void showOneButtonDialog(String content, String positiveText, MaterialDialog.SingleButtonCallback positiveCallback) {
        showOneButtonDialog(content, positiveText, true, positiveCallback);
    }

    public void showOneButtonDialog(String content, String positiveText, boolean cancelable, MaterialDialog.SingleButtonCallback positiveCallback) {
        showOneButtonDialog(null, content, positiveText, cancelable, positiveCallback);
    }

    public void showOneButtonDialog(String title, String content, String positiveText, MaterialDialog.SingleButtonCallback positiveCallback) {
        showOneButtonDialog(title, content, positiveText, true, positiveCallback);
    }

    /**
     * Shared by the public one-button overloads; the title and callback are set only when
     * non-null.
     */
    private void showOneButtonDialog(String title, String content, String positiveText, boolean cancelable, MaterialDialog.SingleButtonCallback positiveCallback) {
        MaterialDialog.Builder builder = builder().content(content).positiveText(positiveText).cancelable(cancelable);
        if (title != null) {
            builder.title(title);
        }
        if (positiveCallback != null) {
            builder.onPositive(positiveCallback);
        }
        show(builder);
    }

    /**
     * Untitled and cancelable; the five-argument showTwoButtonDialog delegates here, so both
     * spellings behave the same.
     */
    public void showTwoBtnDialog(String content, String positiveText, String negativeText,
                                 MaterialDialog.SingleButtonCallback positiveCallback, MaterialDialog.SingleButtonCallback negativeCallback) {
        showTwoButtonDialog(null, content, positiveText, negativeText, true, positiveCallback, negativeCallback);
    }

    public void showTwoButtonDialog(String content, String positiveText, String negativeText,
                                    MaterialDialog.SingleButtonCallback positiveCallback, MaterialDialog.SingleButtonCallback negativeCallback) {
        showTwoBtnDialog(content, positiveText, negativeText, positiveCallback, negativeCallback);
    }

    public void showTwoButtonDialog(String title, String content, String positiveText, String negativeText, boolean cancelable,
                                    MaterialDialog.SingleButtonCallback positiveCallback, MaterialDialog.SingleButtonCallback negativeCallback) {
        MaterialDialog.Builder builder = builder().content(content).positiveText(positiveText).negativeText(negativeText).cancelable(cancelable);
        if (title != null) {
            builder.title(title);
        }
        if (positiveCallback != null) {
            builder.onPositive(positiveCallback);
        }
        if (negativeCallback != null) {
            builder.onNegative(negativeCallback);
        }
        show(builder);
    }

    /**
     * The field is cleared before dismiss, so code run from the closing dialog's dismiss listener
     * sees no current dialog. A dialog already off screen is only forgotten.
     */
    public void dismissDialog() {
        if (mDialog != null) {
            MaterialDialog dialog = mDialog;
            mDialog = null;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private MaterialDialog.Builder builder() {
        return new MaterialDialog.Builder(mModuleManager.getActivity());
    }

    private void show(MaterialDialog.Builder builder) {
        // Dismissing first keeps at most one dialog from this module on screen.
        dismissDialog();
        // A finishing activity gets no dialog, and mDialog stays null after the dismiss above.
        if (!mModuleManager.getActivity().isFinishing()) {
            mDialog = builder.show();
        }
    }

    @Override
    public void onActivityRelease() {
        dismissDialog();
    }

    @Override
    public String getModuleName() {
        return "DialogModule";
    }
}
