/*
 * Builds an icon-and-text row in code and updates it from the pull-to-refresh callbacks. A reset
 * shows the pull bitmap and prompt, the start of a refresh changes only the text, and the other
 * callbacks do nothing. The host ends a refresh itself by calling setRefreshComplete or
 * setRefreshFail, each of which replaces both the icon and the text.
 */
package callara.client.android.uilibrary.pulltorefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.petstar.R;
import callara.client.android.uilibrary.ptr.PtrFrameLayout;
import callara.client.android.uilibrary.ptr.PtrUIHandler;
import callara.client.android.uilibrary.ptr.indicator.PtrIndicator;

/**
 * The header that a pull shows above a list: an icon and a line of text telling the state of the
 * refresh. Its bitmaps are shared by all headers, decoded once by loadBitmaps (the app calls it
 * off the main thread at start).
 */
public class YourPetPullToRefreshHeader extends LinearLayout implements PtrUIHandler {

    /**
     * loadBitmaps checks only sPullBitmap because both bitmaps are assigned together.
     */
    private static Bitmap sPullBitmap;
    private static Bitmap sFailBitmap;

    private ImageView mIconView;
    private TextView mTextView;
    private int mRefreshSuccessResource = R.drawable.ptr_header_success;

    /**
     * The method is synchronized so that a background preload and a constructor running at the
     * same time decode only once; any later call returns at once.
     */
    public static synchronized void loadBitmaps(Context context) {
        if (sPullBitmap == null) {
            sPullBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ptr_header_pull);
            sFailBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ptr_header_fail);
        }
    }

    public YourPetPullToRefreshHeader(Context context) {
        super(context);
        // If the preload has not run yet, the decode happens here, on the thread that builds the
        // header.
        loadBitmaps(context.getApplicationContext());
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The icon is 24 dp scaled by the display density, for example 72 px at density 3. The
        // text then sits a third of that, 24 px, to the icon's right.
        int iconSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        mIconView = new ImageView(context);
        addView(mIconView, new LayoutParams(iconSize, iconSize));
        mTextView = new TextView(context);
        mTextView.setTextSize(13);
        mTextView.setTextColor(0xff999999);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = iconSize / 3;
        addView(mTextView, lp);
        mIconView.setImageBitmap(sPullBitmap);
        mTextView.setText(R.string.ptr_header_pull);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mIconView.setImageBitmap(sPullBitmap);
        mTextView.setText(R.string.ptr_header_pull);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The icon stays on the pull bitmap while loading.
        mTextView.setText(R.string.loading);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

    public void setRefreshComplete() {
        // The success icon is loaded from a resource on each call, unlike the shared fail bitmap,
        // so a new setRefreshSuccessResource value applies at the next completion.
        mIconView.setImageResource(mRefreshSuccessResource);
        mTextView.setText(R.string.ptr_header_refresh_success);
    }

    public void setRefreshFail() {
        mIconView.setImageBitmap(sFailBitmap);
        mTextView.setText(R.string.ptr_header_refresh_fail);
    }

    public void setRefreshTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /** The icon shown once a refresh has succeeded. */
    public void setRefreshSuccessResource(int res) {
        mRefreshSuccessResource = res;
    }
}
