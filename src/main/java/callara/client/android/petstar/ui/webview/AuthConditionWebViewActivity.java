/*
 * A web page screen that loads the URL from WebUrlConfig.getAuthconditionUrl under a fixed title,
 * with a bottom view that opens AuthConditionActivity. Its command handler list starts empty and
 * gains a YourPetCommandHandlers in onLoadWebView. The list goes to the base class through
 * onGetCommandHandlers, so it holds no handler until onLoadWebView has run.
 */
package callara.client.android.petstar.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.petstar.commandhandler.CommandHandlers;
import callara.client.android.petstar.commandhandler.YourPetCommandHandlers;
import callara.client.android.petstar.ui.person.me.AuthConditionActivity;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

import java.util.ArrayList;
import java.util.List;

public class AuthConditionWebViewActivity extends WebViewActivity {

    private final List<CommandHandlers> mCommandHandlersList = new ArrayList<CommandHandlers>();

    /**
     * A null activity is ignored, so callers need no null check of their own.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AuthConditionWebViewActivity.class));
        }
    }

    @Override
    public int onGetContentViewLayoutId() {
        return R.layout.activity_authcondition_web_view;
    }

    @Override
    public void onInitTitleBar(TitleBar titleBar) {
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_1404));
    }

    @Override
    public void onInitView() {
        TextView mAuthConditionView = (TextView) findViewById(R.id.bottom_view);
        mAuthConditionView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                AuthConditionActivity.launch(getActivity());
            }
        });
    }

    @Override
    public void onLoadWebView(WebView webview, LoadingView loadingView) {
        // The handler is added before the page load starts. Each further call to this method
        // appends another handler to the same list.
        mCommandHandlersList.add(new YourPetCommandHandlers(this));
        loadUrl(WebUrlConfig.getAuthconditionUrl());
    }

    @Override
    public List<CommandHandlers> onGetCommandHandlers() {
        return mCommandHandlersList;
    }

    /**
     * Returns true in every case; what the flag changes is decided in WebViewActivity.
     */
    @Override
    public boolean isInterceptUrlShowRightButton() {
        return true;
    }

}
