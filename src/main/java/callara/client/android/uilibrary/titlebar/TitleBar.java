/*
 * Builds a title bar by inflating view_title_bar into this vertical LinearLayout and keeping
 * references to its parts. The parts are a status strip, a left image and text, a title layout
 * with title text and a trailing image, and a right image, a second right image and right text. On
 * each side the image and text work as a pair: setting one shows it and hides the other. Click
 * listeners go on both, so whichever is shown responds. The constructor sizes the status strip
 * once, from the window flags of the Activity the bar is created in.
 */
package callara.client.android.uilibrary.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.petstar.R;

/**
 * The screens' title bar: a left view (image or text, usually back), a title with an optional
 * image after it, and a right view (image or text). Above the bar sits a strip as tall as the
 * status bar when the window draws under a translucent status bar, unless the bar is full screen.
 */
public class TitleBar extends LinearLayout {

    private View mStatusView;
    private ImageView mLeftImageView;
    private TextView mLeftTextView;
    private View mTitleLayout;
    private TextView mTitleView;
    private ImageView mTitleRightImageView;
    private ImageView mRightImageView;
    private ImageView mRightImageView2;
    private TextView mRightTextView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A background from the layout's attributes is already applied by super, so the default
        // colour only fills in when none was given.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_bg);
        }
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        mStatusView = findViewById(R.id.title_bar_status);
        mLeftImageView = (ImageView) findViewById(R.id.title_bar_left_image);
        mLeftTextView = (TextView) findViewById(R.id.title_bar_left_text);
        mTitleLayout = findViewById(R.id.title_bar_title_layout);
        mTitleView = (TextView) findViewById(R.id.title_bar_title);
        mTitleRightImageView = (ImageView) findViewById(R.id.title_bar_title_image);
        mRightImageView = (ImageView) findViewById(R.id.title_bar_right_image);
        mRightImageView2 = (ImageView) findViewById(R.id.title_bar_right_image2);
        mRightTextView = (TextView) findViewById(R.id.title_bar_right_text);
        // Only an Activity context exposes a window; other contexts, or a window without the
        // translucent status flag, leave the strip at its layout height.
        if (context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            // Set in the constructor, before the first layout pass, so no new layout request is
            // needed.
            mStatusView.getLayoutParams().height = getStatusBarHeight(context);
        }
    }

    /** Height of the bar itself, without the status bar strip. */
    public static int getTitleBarHeight(Context context) {
        // Converted to whole pixels by getDimensionPixelSize.
        return context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    private static int getStatusBarHeight(Context context) {
        // The status bar height is a platform dimension looked up by name; getIdentifier returns 0
        // when it is absent, and the height then falls back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A full-screen window has no status bar, so the strip above the bar goes. */
    public void setFullScreen(boolean fullScreen) {
        // GONE rather than INVISIBLE, so the strip gives up its height as well.
        mStatusView.setVisibility(fullScreen ? GONE : VISIBLE);
    }

    public void setStatusBarOnClickListener(OnClickListener listener) {
        mStatusView.setOnClickListener(listener);
    }

    //=================left===================
    public void setLeftViewIsBack() {
        setLeftView(R.drawable.title_bar_back);
    }

    public void setLeftView(int drawableRes) {
        // Showing the image hides the text, so only one left view is visible at a time.
        mLeftImageView.setImageResource(drawableRes);
        mLeftImageView.setVisibility(VISIBLE);
        mLeftTextView.setVisibility(GONE);
    }

    public void setLeftView(String text) {
        mLeftTextView.setText(text);
        mLeftTextView.setVisibility(VISIBLE);
        mLeftImageView.setVisibility(GONE);
    }

    public void setLeftViewTextColor(int color) {
        mLeftTextView.setTextColor(color);
    }

    public void setLeftViewIsGone() {
        mLeftImageView.setVisibility(GONE);
        mLeftTextView.setVisibility(GONE);
    }

    public void setLeftViewOnClickListener(OnClickListener listener) {
        // Set on both views so the click works whichever one setLeftView last showed.
        mLeftImageView.setOnClickListener(listener);
        mLeftTextView.setOnClickListener(listener);
    }

    //=================title===================
    public void setTitleView(String title) {
        mTitleView.setText(title);
        mTitleLayout.setVisibility(VISIBLE);
    }

    public void setTitleViewColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setTitleViewIsGone() {
        mTitleLayout.setVisibility(GONE);
    }

    public void setTitleViewOnClickListener(OnClickListener listener) {
        // Set on the layout that setTitleViewIsGone hides, not on the title text alone.
        mTitleLayout.setOnClickListener(listener);
    }

    /** An image just after the title, such as an arrow for a menu the title opens. */
    public void setTitleRightImageView(int drawableRes) {
        mTitleRightImageView.setImageResource(drawableRes);
        mTitleRightImageView.setVisibility(VISIBLE);
    }

    public ImageView getTitleRightImageView() {
        return mTitleRightImageView;
    }

    //=================right===================
    public void setRightView(int drawableRes) {
        mRightImageView.setImageResource(drawableRes);
        // Same pairing as the left side: the image shows and the right text hides.
        mRightImageView.setVisibility(VISIBLE);
        mRightTextView.setVisibility(GONE);
    }

    public void setRightView(String text) {
        mRightTextView.setText(text);
        mRightTextView.setVisibility(VISIBLE);
        mRightImageView.setVisibility(GONE);
    }

    public void setRightViewTextColor(int color) {
        mRightTextView.setTextColor(color);
    }

    public void setRightViewIsGone() {
        mRightImageView.setVisibility(GONE);
        mRightTextView.setVisibility(GONE);
    }

    /** Shows the second right image (search) next to the right view. */
    public void setRightView2IsVisible() {
        mRightImageView2.setVisibility(VISIBLE);
    }

    public void setRightViewOnClickListener(OnClickListener listener) {
        mRightImageView.setOnClickListener(listener);
        // Both right views get the listener, so it survives switching between image and text.
        mRightTextView.setOnClickListener(listener);
    }

    public void setRightImageViewOnClickListener(OnClickListener listener) {
        // Only the image gets this listener; the right text keeps whatever it had.
        mRightImageView.setOnClickListener(listener);
    }
}
