/*
 * Opens the URL passed by launch in a JavaScript-enabled WebView. The title bar shows the title
 * extra; when that is empty, each page title the WebView reports replaces it. Back, from the title
 * bar or the system, walks the WebView's history before closing the screen.
 */
package callara.client.android.petstar.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * Shows a web page. The title bar shows the given title, or the page's own title when none is
 * given.
 */
public class PublicWebViewActivity extends PetstarActivity {

    private WebView mWebView;

    public static void launch(Activity activity, String url, String title) {
        // A null activity is ignored; a null url or title is stored as a null extra.
        if (activity != null) {
            activity.startActivity(new Intent(activity, PublicWebViewActivity.class).putExtra("url", url).putExtra("title", title));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_public_web_view);
        final String title = getIntent().getStringExtra("title");
        final TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onBackPressed();
            }
        });
        // A null title shows as empty text until the page reports its own.
        titleBar.setTitleView(title == null ? "" : title);

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of in another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is the extra and fixed for this screen, so the page title is used only
                // when none was given.
                if (TextUtils.isEmpty(title)) {
                    titleBar.setTitleView(pageTitle);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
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
