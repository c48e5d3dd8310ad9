/*
 * Builds an HTML page in a WebView from the asset template model.html under a subclass-supplied
 * asset path. A background task fills {{key}} placeholders through onBindDataKey, then turns
 * <!--IMG#n--> markers into sized image blocks through onBindImageKey. When the page finishes
 * loading, images not in the ImageLoader disk cache are downloaded, and each state change is
 * pushed into the page with javascript: calls. Page script reports image taps through the "wst"
 * interface, with a short throttle. onBindViews must run before bindData, and release cancels the
 * pending task and downloads.
 */
package callara.client.android.petstar.ui.adapteritem;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.MainThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.WebImageBean;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerUtils;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.ExceptionLogUtils;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.petstar.ui.webview.WebDetailLoadingListener;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.java.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class WebInfoHeadItem extends WithLoadingViewHeadItem {

    /**
     * Matches markers such as <!--IMG#12-->. The whole marker, not a group, is the key passed to
     * onBindImageKey.
     */
    public static final String IMAGE_PATTERN = "<!\\-\\-IMG#\\d+\\-\\->";

    /**
     * The reluctant group captures the text between double braces, so "{{a}} x {{b}}" yields the
     * keys "a" and "b" rather than one long key.
     */
    public static final String PATTERN = "\\{\\{(.*?)\\}\\}";

    /**
     * The arguments are width, height, element id and src, in the order getImageContent passes
     * them.
     */
    public static final String IMAGE_HTML_FORMAT = "<div  class='imgDiv' style=' width:%dpx; height:%dpx; overflow: hidden; text-align: center;'><img id='%s'  src='%s' onclick='showImageById(this)'   style='vertical-align: middle;'/></div>";

    private WebView mWebView;

    private LoadDataTask mTask;

    private String mPath;

    private WebDetailLoadingListener mListener;

    private ControllerUtils mControllerUtils;

    private long mLastClickImageTimeMills = 0;

    private List<Controller> mControllerList = new ArrayList<>();

    /**
     * Filled on the background thread while the image markers are replaced, then read in
     * onPageFinished.
     */
    private List<WebImageBean> mNeedDownLoadImages = new ArrayList<>();

    public WebInfoHeadItem(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public WebInfoHeadItem(Activity activity, ListView listView) {
        super(activity, listView);
    }

    /**
     * Set once the page has been loaded, after which bindData does nothing, so each item builds
     * its page only once.
     */
    private boolean isUpdateWebView = false;

    /**
     * Replaces any running build with a new one. It relies on mPath and mWebView, which
     * onBindViews sets.
     */
    public void bindData() {
        if (!isUpdateWebView) {
            if (mTask != null) {
                mTask.cancel(true);
            }
            mTask = new LoadDataTask();
            mTask.execute();
        }
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);

        // Read by LoadDataTask, so it must be set before bindData starts a build.
        this.mPath = getAssetsPath();

        mWebView = (WebView) root.findViewById(getWebViewId());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                int contentHeight = mWebView.getContentHeight();
                LogUtils.e("WebInfoHeadItem onPageFinished contentHeight : " + contentHeight);
                if (mListener != null) {
                    mListener.onDataLoadComplete();
                }

                // Uncached images are only fetched after the page has loaded, so the javascript:
                // calls made by the download listener reach a page that holds the img elements.
                for (WebImageBean imageBean : mNeedDownLoadImages) {
                    Controller controller = downloadPicWithImageLoader(imageBean.ref, imageBean.src);
                    if (controller != null) {
                        // After release the list is null, so controllers started later are not
                        // tracked.
                        if (mControllerList != null) {
                            mControllerList.add(controller);
                        }
                    }
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                LogUtils.e("WebInfoHeadItem onPageCommitVisible contentHeight : ");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link navigation opens in PublicWebViewActivity with an empty title.
                // Returning true keeps this WebView on the detail page.
                PublicWebViewActivity.launch(getActivity(), url, "");
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Page script can reach JavaScriptInterface as the global object "wst".
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "wst");

        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.setFocusable(false);

        mWebView.setFocusableInTouchMode(false);
        mWebView.setClickable(false);
    }

    class JavaScriptInterface {
        @JavascriptInterface
        public void clickOnAndroid(String imgId, String uri) {
            // Calls less than 500 ms after the last accepted tap are dropped. Taps at 1000 ms,
            // 1300 ms and 1600 ms give two calls to onClickImage, with the one at 1300 ms ignored.
            if (System.currentTimeMillis() - mLastClickImageTimeMills > 500) {
                mLastClickImageTimeMills = System.currentTimeMillis();
                onClickImage(imgId, uri);
            }
        }
    }

    /**
     * Registers the PictureController download with mControllerUtils so release can clear its
     * listeners. id is the img element id (the bean's ref). onStart shows the default image,
     * onNext swaps in the downloaded file's URI, and onError shows the failure image.
     */
    public Controller downloadPicWithImageLoader(String id, String uriString) {
        if (mControllerUtils == null) {
            mControllerUtils = new ControllerUtils();
        }
        return mControllerUtils.registController(PictureController.getInstance().downloadPicWithImageLoader(AccountManager.getInstance().getLoginAccount(), uriString, new Listener<File>() {

            @Override
            public void onStart(Controller controller) {
                super.onStart(controller);
                String call = "javascript:setLoadingElementById('" + jsString(id) + "',\"file:///android_asset/news_detail_img_default.png\")";
                mWebView.loadUrl(call);
            }

            @Override
            public void onNext(Controller controller, File result) {
                super.onNext(controller, result);
                Uri uri = Uri.fromFile(result);
                String call = "javascript:setSrcElementById('" + jsString(id) + "','" + jsString(uri.toString()) + "')";
                mWebView.loadUrl(call);
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                String call = "javascript:setLoadingFailedElementById('" + jsString(id) + "',\"file:///android_asset/news_detail_img_failed.png\")";
                mWebView.loadUrl(call);
            }
        }));
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                // Four lowercase hex digits cover every 16-bit char value, so no character is
                // lost.
                sb.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * No-op hook. Subclasses override it to react to image taps.
     */
    @MainThread
    protected void onClickImage(String imgId, String uri) {
    }

    public void setLoadListener(WebDetailLoadingListener loadListener) {
        this.mListener = loadListener;
    }

    private class LoadDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // With no asset path the task returns null, and onPostExecute still runs with that
            // value.
            if (TextUtils.isEmpty(mPath)) {
                return null;
            }
            // Data placeholders are filled before image markers, and decodeContent runs last on
            // the whole page.
            StringBuffer initialContent = getAssets(mPath + "model.html");
            StringBuffer responseHtmlData = bindDataWithKey(initialContent);
            StringBuffer resultBufferData = bindImageWithKey(responseHtmlData);
            return decodeContent(resultBufferData.toString());
        }

        @Override
        protected void onPostExecute(String html) {
            super.onPostExecute(html);
            // The base URL lets relative links in the template resolve inside the same asset
            // folder.
            mWebView.loadDataWithBaseURL("file:///android_asset/" + mPath, html, "text/html", "UTF-8", "");
            isUpdateWebView = true;
        }
    }

    public abstract int getWebViewId();

    protected abstract String getAssetsPath();

    /**
     * Uses appendReplacement and appendTail. A key whose onBindDataKey value is null is skipped,
     * so its {{key}} text is copied through unchanged by the next append.
     */
    private StringBuffer bindDataWithKey(StringBuffer input) {
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile(PATTERN);
        Matcher m = p.matcher(input);
        while (m.find()) {
            String key = m.group(1);
            if (!TextUtils.isEmpty(key)) {
                String replaceData = onBindDataKey(key);
                if (!TextUtils.isEmpty(key) && replaceData != null) {
                    try {
                        // quoteReplacement makes '$' and '\' in the bound value literal instead of
                        // group references.
                        m.appendReplacement(sb, codeContent(replaceData));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // On this exception the whole template is reported, and that placeholder
                        // gets no replacement.
                        onDataException(input.toString(), e);
                    }
                }
            }
        }
        m.appendTail(sb);
        return sb;
    }

    private String codeContent(String content) {
        return Matcher.quoteReplacement(content);
    }

    /**
     * Turns every literal "\$" in the finished page into "$". For example, "a\$b" becomes "a$b".
     */
    private String decodeContent(String content) {
        return content.replace("\\$", "$");
    }

    protected abstract String onBindDataKey(String key);

    protected abstract WebImageBean onBindImageKey(String key);

    private void onDataException(String log, Exception e) {
        ExceptionLogUtils.postCatchedException("Common", log, e);
    }

    private StringBuffer bindImageWithKey(StringBuffer input) {
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile(IMAGE_PATTERN);
        Matcher m = p.matcher(input);
        while (m.find()) {
            String key = m.group();
            WebImageBean webImageBean = onBindImageKey(key);
            // A marker whose bean is null stays in the page as its original comment text.
            if (webImageBean != null) {
                m.appendReplacement(sb, getImageContent(webImageBean));
            }
        }
        m.appendTail(sb);
        return sb;
    }

    private String getImageContent(WebImageBean webImageBean) {
        // The ref is HTML-encoded because it goes into the id attribute.
        String itemKey = TextUtils.htmlEncode(String.valueOf(webImageBean.ref));
        String pixelString = webImageBean.pixel;
        // pixel is expected as "width*height", such as "600*400". An empty value, or one without
        // '*', falls back to "0*0". Non-numeric parts make Integer.valueOf throw
        // NumberFormatException.
        if (TextUtils.isEmpty(pixelString) || !pixelString.contains("*")) {
            pixelString = "0*0";
        }
        String[] pixelText = pixelString.split("\\*");
        int[] pixel = new int[]{Integer.valueOf(pixelText[0]), Integer.valueOf(pixelText[1])};
        int[] targetPixel = translatePixel(pixel);

        String html;

        // Images already in the disk cache are embedded by their local file URI. Others get an
        // empty src and are queued for download after the page loads.
        File localFile = ImageLoader.getInstance().getDiskCache().get(webImageBean.src);

        if (FileUtils.checkFile(localFile)) {
            String localUri = TextUtils.htmlEncode(Uri.fromFile(localFile).toString());
            html = String.format(Locale.ENGLISH, IMAGE_HTML_FORMAT, targetPixel[0], targetPixel[1], itemKey, localUri);
        } else {
            // not cached yet: downloaded once the page has finished loading
            mNeedDownLoadImages.add(webImageBean);
            html = String.format(Locale.ENGLISH, IMAGE_HTML_FORMAT, targetPixel[0], targetPixel[1], itemKey, "");
        }
        return html;

    }

    /**
     * The width is always the content width, and the height keeps the source aspect ratio. For a
     * content width of 330 and a source of 600*400, f is 0.55 and the height is 220. A source
     * width of 0 gives a height of 0.
     */
    public int[] translatePixel(int[] pixel) {
        int[] targetPixel = new int[2];
        targetPixel[0] = getWebContentWidth(BaseApplication.app);
        float f = pixel[0] == 0 ? 0 : targetPixel[0] * 1.0f / pixel[0];
        targetPixel[1] = (int) (pixel[1] * f);
        return targetPixel;
    }

    /**
     * Appends "\n" after each line read. IOExceptions are ignored, so a missing asset yields what
     * was read so far, possibly an empty buffer. Decoding uses the platform default charset.
     */
    public StringBuffer getAssets(String path) {
        StringBuffer sb = new StringBuffer();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(BaseApplication.app.getAssets().open(path)));
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                sb.append(mLine).append("\n");
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return sb;
    }

    public int getWebContentWidth(Context context) {
        // The screen width is converted to dp by ScreenUtils, minus a 30 dp margin. If px2dp
        // yields 360, the content width is 330.
        return ScreenUtils.px2dp(context, (ScreenUtils.getScreenWidth(context))) - 30;
    }

    public int getWebContentHeight() {
        return mWebView != null ? mWebView.getContentHeight() : 0;
    }

    /**
     * Cancels every tracked download and nulls the list, so onPageFinished adds no more. It then
     * cancels the build task and clears the listeners registered through mControllerUtils.
     */
    public void release() {
        if (mControllerList != null) {
            for (Controller controller : mControllerList) {
                controller.cancelController();
            }
            mControllerList.clear();
            mControllerList = null;
        }

        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }

        if (mControllerUtils != null) {
            mControllerUtils.clearAllControllerListener();
            mControllerUtils = null;
        }
    }

    public abstract Activity getActivity();
}
