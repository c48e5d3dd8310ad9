/*
 * Hosts the photo editing screen, where filters, stickers and bubbles are applied to one image
 * before it moves on to the share screen. The image arrives either as a Uri in the launch intent
 * or later, through a sticky CreateImageEvent whose key matches the launch key. Once the Uri is
 * known, initialImage hands it to the preview and filter fragments. The fragments report taps and
 * choices back through the listener methods, and most of these are passed on to
 * PhotoPrettifyFragment. Saving renders the edited bitmap on a background thread, writes it to the
 * cache, and opens SharePublishActivity. A successful share result is passed back to whoever
 * launched this screen.
 */
package callara.client.android.petstar.ui.media.photo.inside;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.library.bean.StickerBean;
import callara.client.android.library.entity.Bubble;
import callara.client.android.library.entity.Filter;
import callara.client.android.library.utils.ExceptionLogUtils;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.photo.event.CreateImageEvent;
import callara.client.android.petstar.ui.media.photo.fragment.BubblesFragment;
import callara.client.android.petstar.ui.media.photo.fragment.FiltersFragment;
import callara.client.android.petstar.ui.media.photo.fragment.PhotoPrettifyFragment;
import callara.client.android.petstar.ui.media.photo.fragment.PrettifyToolsFragment;
import callara.client.android.petstar.ui.media.photo.fragment.StickerFragment;
import callara.client.android.petstar.ui.media.photo.singlefinger.StickerView;
import callara.client.android.petstar.ui.media.photo.widget.InputBarView;
import callara.client.android.petstar.ui.shares.SharePublishActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.dialog.YourPetDialogBuilder;
import callara.client.android.uilibrary.slidinguppanel.SlidingUpPanelLayout;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.BitmapUtils;
import callara.client.android.utils.ScreenUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPrettifyActivity extends PetstarActivity implements PrettifyToolsFragment.PrettifyToolsFragmentListener, StickerFragment.StickerFragmentListener, FiltersFragment.FiltersFragmentListener,
        BubblesFragment.BubblesFragmentListener, PhotoPrettifyFragment.PrettifyFragmentListener {

    /**
     * Request code for SharePublishActivity. onSafeActivityResult matches it to pass a successful
     * share back to this screen's caller.
     */
    private static final int REQUEST_CODE_SHARE = 0xFB00;

    /**
     * Launches without an image. The image is delivered later by a CreateImageEvent carrying the
     * same eventKey. params is kept in the intent and later forwarded unchanged to
     * SharePublishActivity.
     */
    public static void launchToShareForResult(Activity context, long eventKey, int requestCode,
                                              Bundle params) {
        Intent intent = new Intent(context, PhotoPrettifyActivity.class).putExtra("eventKey", eventKey).putExtra("params", params);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches with a ready image Uri, so no event subscription is needed. eventKey stays unset
     * and reads back as -1.
     */
    public static void launchToShareForResult(Activity context, Uri uri, int requestCode,
                                              Bundle params) {
        Intent intent = new Intent(context, PhotoPrettifyActivity.class).putExtra("data", uri).putExtra("params", params);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Image being edited. Set from the "data" extra or from a matching CreateImageEvent. Stays
     * null until then, and initialImage does nothing while it is null.
     */
    private Uri mImageUri;
    private ViewFlipper mContentViewFlipper;
    private SlidingUpPanelLayout mPanelLayout;
    private InputBarView mInputBarView;
    /**
     * Key of the expected CreateImageEvent. It is -1 when the activity was launched with a Uri.
     */
    private long mBitmapKey;

    private PrettifyToolsFragment prettifyToolsFragment;
    private PhotoPrettifyFragment mPhotoPrettifyFragment;

    private StickerFragment mStickersFragment;
    private BubblesFragment mBubblesFragment;
    private FiltersFragment mFiltersFragment;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Uri uri = getIntent().getParcelableExtra("data");
        mBitmapKey = getIntent().getLongExtra("eventKey", -1l);
        // A launch with neither a key nor a Uri has no way to get an image, so the screen closes
        // before any layout is inflated.
        if (mBitmapKey < 0l && uri == null) {
            finish();
            return;
        }
        if (uri != null) {
            mImageUri = uri;
        }
        setContentView(R.layout.activity_prettify_photo_high_screen);

        mContentViewFlipper = (ViewFlipper) findViewById(R.id.prettify_content_switcher);

        mInputBarView = (InputBarView) findViewById(R.id.inputbar);
        mInputBarView.setInputBarListener(new InputBarView.InputBarListener() {
            @Override
            public void onShowInputMethod() {
                findViewById(R.id.input_mask).setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideInputMethod() {
                findViewById(R.id.input_mask).setVisibility(View.GONE);
            }
        });

        mPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        findViewById(R.id.input_mask).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                mInputBarView.hideAll();
            }
        });
        // Hides the tools fragment while the sticker panel is fully open and shows it again on
        // collapse. Anchored and hidden states leave the tools fragment as it is.
        mPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
                prettifyToolsFragment.show();
            }

            @Override
            public void onPanelExpanded(View panel) {
                prettifyToolsFragment.hide();
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        });

        View prettifyContentView = findViewById(R.id.prettify_content);
        // The content area takes half the screen height. For example, a 1920 px tall screen gives
        // 960 px.
        prettifyContentView.getLayoutParams().height = ScreenUtils.getScreenHeight(getContext()) / 2;

        initTitleBar();

        prettifyToolsFragment = PrettifyToolsFragment.newInstance();
        // The tools, preview and filter fragments are committed here because eventImage, called
        // just after, may pass the Uri to the preview and filter fragments.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.prettify_tools_fragment, prettifyToolsFragment).commitAllowingStateLoss();

        mPhotoPrettifyFragment = PhotoPrettifyFragment.newInstance();
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.prettify_photo_fragment, mPhotoPrettifyFragment).commitAllowingStateLoss();

        mFiltersFragment = FiltersFragment.newInstance();
        this.getSupportFragmentManager().beginTransaction().replace(R.id.prettify_content_tab1, mFiltersFragment).commitAllowingStateLoss();
        eventImage();
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();

        // Sticker and bubble fragments get their listeners right away. The preview, filter and
        // tools fragments only get theirs in initialImage, once an image exists.
        mStickersFragment = StickerFragment.newInstance();
        mStickersFragment.setStickersFragmentListener(this);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.prettify_content_tab2, mStickersFragment).commitAllowingStateLoss();

        mBubblesFragment = BubblesFragment.newInstance();
        mBubblesFragment.setBubblesFragmentListener(this);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.prettify_content_tab3, mBubblesFragment).commitAllowingStateLoss();

        // Starts on the filters tab with the panel disabled.
        onClickFilters();
    }

    /**
     * Passes the image to the preview and filter fragments and attaches this activity as listener
     * to them and to the tools fragment. It is reached either directly from eventImage or from
     * onCreateImageEvent.
     */
    private void initialImage() {
        if (mImageUri != null) {
            mPhotoPrettifyFragment.setUpImageUri(mImageUri);
            mPhotoPrettifyFragment.setPrettifyFragmentListener(this);

            mFiltersFragment.setUpImageUri(mImageUri);
            mFiltersFragment.setFiltersFragmentListener(this);

            prettifyToolsFragment.setPrettifyToolsFragmentListener(this);
        }
    }

    private void eventImage() {
        if (isEventLaunch()) {
            EventBusUtil.getInstance().getCommonEventBus().register(this);
        } else {
            initialImage();
        }
    }

    /**
     * When onSafeCreate gets this far, either the key is at least 0 or the Uri is set. So this is
     * true for a key launch and false for a Uri launch.
     */
    private boolean isEventLaunch() {
        return mBitmapKey >= 0l || mImageUri == null;
    }

    /**
     * Because the subscription is sticky, an event posted before register in eventImage is still
     * delivered once registration happens. Events with another key are ignored. A matching event
     * without a file closes the screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCreateImageEvent(CreateImageEvent event) {
        if (event.eventKey == mBitmapKey) {
            if (event.file != null) {
                mImageUri = Uri.fromFile(event.file);
                initialImage();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Unregisters from the common bus on release, which undoes the register call in eventImage
        // for key launches.
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        if (mInputBarView != null) {
            mInputBarView.release();
        }
    }

    private void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setLeftView(R.drawable.icon_back_sel);
        mTitleBar.setRightView(getString(R.string.pet_text_1024));
        mTitleBar.setRightViewTextColor(ContextCompat.getColor(getContext(), R.color.vi));
        mTitleBar.setFullScreen(true);
        mTitleBar.setTitleViewIsGone();
        // The right-hand text is set twice, once through getString and once through PetStringUtil,
        // using the same resource.
        mTitleBar.setRightView(PetStringUtil.getString(R.string.pet_text_1024));

        mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                saveImage();
            }
        });

        // The back arrow and onBackPressed open the same confirmation dialog. Only the positive
        // button finishes, so a negative answer keeps the edit in progress.
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                new YourPetDialogBuilder(getActivity())
                        .content(PetStringUtil.getString(R.string.pet_text_604))
                        .positiveText(PetStringUtil.getString(R.string.pet_text_136))
                        .negativeText(PetStringUtil.getString(R.string.pet_text_802))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                finish();
                            }
                        })
                        .show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        new YourPetDialogBuilder(getActivity())
                .content(PetStringUtil.getString(R.string.pet_text_604))
                .positiveText(PetStringUtil.getString(R.string.pet_text_136))
                .negativeText(PetStringUtil.getString(R.string.pet_text_802))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * The three tab handlers first collapse the sticker panel, then switch the flipper to 0 for
     * filters, 1 for stickers or 2 for bubbles. They differ in whether the panel may be dragged.
     */
    @Override
    public void onClickFilters() {
        closeStickersPanel();
        mContentViewFlipper.setDisplayedChild(0);
        mPanelLayout.setEnabled(false);
    }

    @Override
    public void onClickStickers() {
        closeStickersPanel();
        mContentViewFlipper.setDisplayedChild(1);
        // The sticker panel is draggable only after the sticker fragment reports that it has been
        // set up. Before that, onChoiceStickerGroup is what turns dragging on.
        mPanelLayout.setEnabled(mStickersFragment.hasSetup());
        mPhotoPrettifyFragment.initCropFrame();
    }

    @Override
    public void onClickBubbles() {
        closeStickersPanel();
        mContentViewFlipper.setDisplayedChild(2);
        mPanelLayout.setEnabled(false);
    }

    @Override
    public void onClickTags() {
    }

    /**
     * Collapsing fires onPanelCollapsed, which also shows the tools. The explicit show covers the
     * case where the panel is already collapsed.
     */
    public void closeStickersPanel() {
        mPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        prettifyToolsFragment.show();
    }

    @Override
    public void onChoiceSticker(StickerBean stickerBean) {
        mPhotoPrettifyFragment.setupSticker(stickerBean);
    }

    @Override
    public void onChoiceFilter(Filter filter) {
        // The slider value cached in the filter fragment goes along with the filter, so a newly
        // picked filter uses the last intensity set through onFilterOptionProgress.
        mPhotoPrettifyFragment.setupFilter(filter, mFiltersFragment.getCacheProgress());
    }

    @Override
    public void onChoiceBubble(Bubble bubble) {
        mPhotoPrettifyFragment.setupBubble(bubble);
    }

    @Override
    public void onOptionFilter(boolean isOption) {
        if (isOption)
            mPhotoPrettifyFragment.showOptionView(mFiltersFragment.getCacheProgress());
        else {
            mPhotoPrettifyFragment.hideOptionView();
        }
    }

    /**
     * Enables the panel and, only if it is collapsed, opens it to the anchored state. This work is
     * handed to the two-argument runOnUiThread together with 300, while the tools fragment is
     * hidden as soon as this method runs.
     */
    @Override
    public void onChoiceStickerGroup() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mPanelLayout.setEnabled(true);
                if (mPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    mPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                }
            }
        }, 300l);
        prettifyToolsFragment.hide();
    }

    /**
     * Chooses one of three outcomes. If the preview cannot be prettified yet, it shows a toast. If
     * there is a sticker or filter, it renders a new file in the background. With no edits, it
     * shares the original Uri directly. If none of these apply, nothing happens.
     */
    private void saveImage() {
        if (!mPhotoPrettifyFragment.canPrettify()) {
            ToastUtils.show(getContext(), R.string.pet_text_1441);
        } else if (mPhotoPrettifyFragment.hasSticker() || mFiltersFragment.hasFilter()) {
            getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.dialog_waitting_3), false);
            // Passes null to onChoiceStickerView before the bitmap is rendered on the background
            // thread.
            mPhotoPrettifyFragment.onChoiceStickerView(null);
            runOnBackgroundThread(new MyImageRunnable());
        } else if (mImageUri != null) {
            SharePublishActivity.launchForResult(getActivity(), mImageUri, REQUEST_CODE_SHARE, getIntent().getBundleExtra("params"));
        }
    }

    /**
     * Any touch on the photo collapses an open panel, which in turn shows the tools again through
     * the slide listener.
     */
    @Override
    public void onTouchPrettifyLayout() {
        if (mPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public void onStickerViewInput(StickerView stickerView) {
        mInputBarView.showInput(stickerView);
    }

    @Override
    public void onFilterOptionProgress(int progress) {
        // Stores the slider value in the filter fragment, which onChoiceFilter and onOptionFilter
        // read back.
        mFiltersFragment.cacheProgress(progress);
    }

    private File getPhotoPath() {
        return new File(getLoginAccount().getFileStoreManager().getImageProcessCacheDir(), getPhotoFilename());
    }

    /**
     * The name comes from System.nanoTime, so each save writes a new file in the image process
     * cache directory instead of overwriting an earlier one.
     */
    private String getPhotoFilename() {
        return System.nanoTime() + ".jpg";
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        // Only a successful share is passed on. The caller sees RESULT_OK and this screen closes.
        // Cancelling the share leaves the user here to keep editing.
        if (requestCode == REQUEST_CODE_SHARE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Runs on the background thread started by saveImage. It renders the prettified bitmap, saves
     * it, and then switches back to the UI thread to dismiss the progress dialog and either open
     * the share screen or show an error toast.
     */
    private class MyImageRunnable implements Runnable {

        @Override
        public void run() {
            Bitmap croppedBitmap = null;
            try {
                // savePath is final because the UI-thread runnable below uses it to build the Uri
                // for the share screen.
                final File savePath = getPhotoPath();
                croppedBitmap = mPhotoPrettifyFragment.getPrettifyBitmapSync();
                BitmapUtils.saveBitmap(savePath, croppedBitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDialogModule().dismissDialog();
                        SharePublishActivity.launchForResult(getActivity(), Uri.fromFile(savePath),
                                REQUEST_CODE_SHARE, getIntent().getBundleExtra("params"));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionLogUtils.postCatchedException("Publish", "合成图片失败", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDialogModule().dismissDialog();
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_363));
                    }
                });
            } finally {
                // The rendered bitmap is recycled in both the success and failure paths, because
                // the saved file is what gets shared and the in-memory bitmap is no longer needed.
                if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                    croppedBitmap.recycle();
                }
                System.gc();
            }
        }

    }

    /**
     * Registers the view that the sliding panel should treat as scrollable, so dragging and
     * content scrolling work together.
     */
    @Override
    public void onCreateScrollableView(View view) {
        mPanelLayout.setScrollableView(view);
    }
}
