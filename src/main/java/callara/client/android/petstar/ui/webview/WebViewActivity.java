/*
 * Base class for web screens: onSafeCreate inflates the subclass layout, sets up the title bar,
 * loading view and WebView, and calls onInitTitleBar and then onInitView; onSafePostCreate then
 * calls onLoadWebView, so a subclass loads only after its views are ready. The WebViewClient hands
 * each link the page opens to onGetCommandHandlers and lets the page load it only if no handler
 * takes it. isLoadFailed links the loading callbacks: onPageStarted clears it, onReceivedError
 * sets it, and onPageFinished hides the loading view only while it is clear, so a failure stays
 * visible until a tap reloads.
 */
package callara.client.android.petstar.ui.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.commandhandler.CommandHandlers;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

import java.util.List;

/**
 * A screen of a web page: the subclass's layout with a title bar (titleBar), the page (web_view)
 * and a loading view over it (loadingView). The page loads once the subclass has read its extras
 * (onLoadWebView); the loading view shows until it has finished, or that it failed (a tap reloads).
 * A link the page opens is run as a command by onGetCommandHandlers, or opens in the page.
 */
public abstract class WebViewActivity extends PetstarActivity {

    private TitleBar mTitleBar;
    private WebView mWebView;
    private LoadingView mLoadingView;
    private boolean isLoadFailed;

    public abstract int onGetContentViewLayoutId();

    public abstract void onInitTitleBar(TitleBar titleBar);

    public abstract void onInitView();

    public abstract void onLoadWebView(WebView webview, LoadingView loadingView);

    public abstract List<CommandHandlers> onGetCommandHandlers();

    /** Whether a link the page opens adds a close button to the title bar. */
    public boolean isInterceptUrlShowRightButton() {
        return false;
    }

    /** Whether the page's title replaces the title bar's. */
    public boolean isInterceptUrlTitle() {
        return true;
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(onGetContentViewLayoutId());
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onBackPressed();
            }
        });
        // Runs after the back button is wired, so the subclass gets a bar that is already set up.
        onInitTitleBar(mTitleBar);

        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mLoadingView.setOnLoadFailListener(new LoadingView.OnLoadingViewClickFailListener() {
            @Override
            public void onClickFailView() {
                // The reload starts the page again, and onPageStarted clears the failure and shows
                // loading.
                mWebView.reload();
            }
        });
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The list is asked for on every link; the first handler whose executeCommand
                // returns true consumes the URL, and later handlers are not tried.
                for (CommandHandlers commandHandlers : onGetCommandHandlers()) {
                    if (commandHandlers.executeCommand(url)) {
                        return true;
                    }
                }
                // Runs for every link no handler took, so the close button is set again each time.
                if (isInterceptUrlShowRightButton()) {
                    mTitleBar.setRightView(getString(R.string.web_view_close));
                    mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
                        @Override
                        public void onSafeClickNotFast(View v) {
                            finish();
                        }
                    });
                }
                // false lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoadFailed = false;
                mLoadingView.setLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isLoadFailed) {
                    mLoadingView.setLoading(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isLoadFailed = true;
                mLoadingView.setLoadFailVisible(true);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are skipped, so the title from onInitTitleBar stays until a page
                // reports one.
                if (isInterceptUrlTitle() && !TextUtils.isEmpty(title)) {
                    mTitleBar.setTitleView(title);
                }
            }
        });
        onInitView();
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // The WebView and loading view are handed over rather than loaded here; the subclass picks
        // the URL.
        onLoadWebView(mWebView, mLoadingView);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        mWebView.destroy();
    }
}
