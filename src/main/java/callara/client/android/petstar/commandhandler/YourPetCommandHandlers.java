package callara.client.android.petstar.commandhandler;

import android.app.Activity;
import android.net.Uri;

import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;

/**
 * The app's commands, each a link "petstar://NAME?ARGS" that opens a place in the app from the
 * given screen:
 * web (url, title): a web page in the app;
 * show: the main screen's Show tab.
 */
public class YourPetCommandHandlers extends CommandHandlers {

    public static final String SCHEME = "petstar";

    private final Activity mActivity;

    public YourPetCommandHandlers(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean executeCommand(String command) {
        Uri uri = command == null ? null : Uri.parse(command);
        if (mActivity == null || uri == null || !SCHEME.equals(uri.getScheme()) || uri.getHost() == null) {
            return false;
        }
        switch (uri.getHost()) {
            case "web":
                PublicWebViewActivity.launch(mActivity, uri.getQueryParameter("url"), uri.getQueryParameter("title"));
                return true;
            case "show":
                MainActivity.launchToShow(mActivity);
                return true;
            default:
                return false;
        }
    }
}
