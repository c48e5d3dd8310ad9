package callara.client.android.uilibrary.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import callara.client.android.petstar.R;

/**
 * The app's MaterialDialog builder: a light dialog with the app's button colours; callers may
 * change any of it.
 */
public class YourPetDialogBuilder extends MaterialDialog.Builder {

    public YourPetDialogBuilder(Context context) {
        super(context);
        theme(Theme.LIGHT);
        positiveColorRes(R.color.dialog_positive);
        negativeColorRes(R.color.dialog_negative);
    }
}
