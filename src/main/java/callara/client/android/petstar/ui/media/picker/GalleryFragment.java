/*
 * Shows the device's media in a three-column grid inside a sliding-up panel, and loads the tapped
 * item as a bitmap into a cropper above the grid. The first load after creation, a gallery choice
 * in the slide view and scrolling near the end of the grid all go through loadData, which cancels
 * the previous request and asks ResourceController for a page. mGetImagesListener then fills the
 * adapter, selects the first item of a fresh list and turns load-more on or off. Each selected
 * image comes back from PictureController and replaces the previous bitmap, which is recycled. The
 * hosting PickerMainActivity reads the result through hasChoiceImage and getCroppedBitmap.
 */
package callara.client.android.petstar.ui.media.picker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.ResourceController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.entity.Media;
import callara.client.android.library.http.bean.GetImageBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.GridSpacesItemDecoration;
import callara.client.android.uilibrary.mugen.BaseAttacher;
import callara.client.android.uilibrary.mugen.Mugen;
import callara.client.android.uilibrary.mugen.MugenCallbacks;
import callara.client.android.uilibrary.publicview.PhotoGallerySlideView;
import callara.client.android.uilibrary.slidinguppanel.SlidingUpPanelLayout;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.uilibrary.widget.cropper.CropperView;
import callara.client.android.utils.BitmapUtils;
import callara.client.android.utils.ScreenUtils;

import java.io.File;
import java.util.List;

public class GalleryFragment extends PetstarFragment {

    /**
     * Bounds on the width-to-height ratio outside which getCropScale returns a minimum zoom;
     * MIN_SLOP works out to 0.8.
     */
    public static final float MIN_SLOP = 164.0F / 205.0F;
    public static final float MAX_SLOP = 1.9104477F;

    /**
     * Items asked for per request; the recent gallery only ever asks for page 1 of this size.
     */
    private final static int mPageSize = 60;
    /**
     * Type codes passed between PhotoGallerySlideView and loadData, so they must match the values
     * the slide view reports in onGalleryClick.
     */
    private final static int TYPE_ALL = 0;
    private final static int TYPE_RECENT = 1;

    /**
     * Flipped by snapImage; while false, the next press fits the image and the following press
     * crops it.
     */
    private boolean isSnappedToCenter = false;

    private RecyclerView mRecyclerView;
    private BaseAttacher mLoadMoreAttacher;
    /**
     * Set in onStart and cleared in onNext or onError; Mugen reads it so that scrolling does not
     * start a second load while one is running.
     */
    private boolean isLoading;
    private ImageGridAdapter mImageAdapter;

    private PhotoGallerySlideView mPhotoGallerySlideView;

    private CropperView mCropperView;

    private Bitmap mBitmap;

    /**
     * Adapter position of the selected item; onUpdateViews compares against it to draw the
     * highlight.
     */
    private int mLastChoiceImage;

    /**
     * Holds only the latest media request, so loadData can cancel it before sending the next one.
     */
    private Controller mLastController;

    /**
     * mPageNextNo is the page the next all-gallery load asks for, and the value 1 marks a fresh
     * list that onNext clears; mAllCount is the total taken from that first page.
     */
    private int mPageNextNo = 1,mAllCount;

    private int mType =  TYPE_RECENT;

    private SlidingUpPanelLayout mPanelLayout;

    private View mPanelContentView;

    private GallerySlidingListener mListener;

    @Nullable
    @Override
    public View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picker_gallery, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);

        mPhotoGallerySlideView = (PhotoGallerySlideView) view.findViewById(R.id.photo_gallery_choice_view);
        mPhotoGallerySlideView.setOnPhotoGallerySlideListener(new PhotoGallerySlideView.OnPhotoGallerySlideListener() {

            @Override
            public void onGalleryClick(int type) {
                mPhotoGallerySlideView.dismiss();

                if(type == TYPE_ALL) {
                    ((PickerMainActivity)getActivity()).setGallerySwitcherText(PetStringUtil.getString(R.string.picker_gallery_titlebar_all_title));
                } else {
                    ((PickerMainActivity)getActivity()).setGallerySwitcherText(PetStringUtil.getString(R.string.picker_gallery_titlebar_new_title));
                }

                // Resetting to 1 makes the next onNext clear the grid and reselect its first item
                // instead of appending.
                mPageNextNo = 1;

                loadData(type);
            }

            @Override
            public void onShow() {
                ((PickerMainActivity)getActivity()).switchPhotoGallerySwitcherPoint(true);
            }

            @Override
            public void onDismiss() {
                ((PickerMainActivity)getActivity()).switchPhotoGallerySwitcherPoint(false);
            }
        });

        mCropperView = (CropperView) view.findViewById(R.id.cropper_view);
        mCropperView.setDebug(true);
        mCropperView.setMakeSquare(false);


        ImageView snapButton = (ImageView) view.findViewById(R.id.snap_button);
        snapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snapImage();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.grid);
        // Three vertical columns; the decoration below uses the same column count to draw 2px
        // spacers.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new GridSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.height_2px), 3, ContextCompat.getColor(BaseApplication.app, R.color.f4f4f4)));
        // With no item animator, the full refresh done on each tap redraws the grid without
        // animation.
        mRecyclerView.setItemAnimator(null);
        mImageAdapter = new ImageGridAdapter(null);
        mRecyclerView.setAdapter(mImageAdapter);

        mPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        mPanelContentView = view.findViewById(R.id.content);

        // The panel fills the screen below the title bar, and the content is made CROP_WIDE
        // taller, so sliding the panel uncovers up to CROP_WIDE of cropper.
        int mPanelHeight = ScreenUtils.getScreenHeight(getContext())- TitleBar.getTitleBarHeight(getContext());
        mPanelLayout.setPanelHeight(mPanelHeight);
        mPanelContentView.getLayoutParams().height = PickerMainActivity.CROP_WIDE + mPanelHeight;

        mPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if(mListener != null) {
                    // Scales the slide offset to pixels; for example, an offset of 0.5 reports
                    // half of CROP_WIDE.
                    mListener.onGallerySliding(PickerMainActivity.CROP_WIDE  * slideOffset);
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {}

            @Override
            public void onPanelExpanded(View panel) {}

            @Override
            public void onPanelAnchored(View panel) {}

            @Override
            public void onPanelHidden(View panel) {}
        });

        initLoadMore();
    }

    public void switchPhotoGallerySwitcher() {
        if(mPhotoGallerySlideView != null) {
            if(!mPhotoGallerySlideView.isShowing()) {
                mPhotoGallerySlideView.show();
            } else {
                mPhotoGallerySlideView.dismiss();
            }
        }
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // The first load shows the recent gallery, matching the initial mType.
        loadData(TYPE_RECENT);
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        // Frees the adapter, then the cropper and the bitmap.
        releaseCommonAdapter(mImageAdapter);
        releaseBitmap();
    }

    public boolean hasChoiceImage(){
        if(mBitmap != null) {
            return true;
        }

        return false;
    }

    public Bitmap getCroppedBitmap() {
        // The cropper may return the very bitmap it was given; cloning that one keeps the caller's
        // copy usable after releaseBitmap recycles mBitmap.
        Bitmap croppedBitmap = mCropperView.getCroppedBitmap();

        // If the bitmap is not cloned yet, clone it.
        if (croppedBitmap == mBitmap) {
            croppedBitmap = BitmapUtils.cloneBitmap(croppedBitmap);
        }

        return croppedBitmap;
    }

    private void snapImage() {
        // Alternates on each press: the first press fits, the second crops, and so on.
        if (isSnappedToCenter) {
            mCropperView.cropToCenter();
        } else {
            mCropperView.fitToCenter();
        }

        isSnappedToCenter = !isSnappedToCenter;
    }

    private void releaseBitmap(){
        // The cropper is released before the bitmap it shows is recycled; mBitmap is set to null
        // so hasChoiceImage turns false.
        if(mCropperView != null){
            mCropperView.release();
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void loadNewImage(Media media) {
        registController(PictureController.getInstance().rotationPicReturnBitmap(getLoginAccount(), new File(media.path), new Listener<Bitmap>() {

            @Override
            public void onNext(Controller controller, Bitmap result) {
                // The previous bitmap is freed only once the new one has arrived, so a failed load
                // leaves the current image in place.
                releaseBitmap();

                mBitmap = result;
                mCropperView.setImageBitmap(mBitmap);
                // The screen width is passed as the crop size; a result of 0 for images with
                // ordinary ratios still goes to setMinZoom.
                mCropperView.setMinZoom(getCropScale(new int[] {mBitmap.getWidth(), mBitmap.getHeight()} , ScreenUtils.getScreenWidth(getContext())));
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                ToastUtils.show(getContext(), error.getDetail());
            }
        }));
    }

    /**
     * 获取裁剪控件中图片的缩放比例
     * @param imgs 图片的宽高
     * @param cropHeight 裁剪框的尺寸
     * @return 缩放的比例 大于0 才有效
     */
    public static float getCropScale(int[] imgs,int cropHeight){
        // Example with a crop size of 1080: a 600x1000 image has a ratio of 0.6, below MIN_SLOP,
        // so s = 0.8*1080/600 = 1.44. A 2000x1000 image has a ratio of 2, above MAX_SLOP, so s =
        // 1080/1.9104477/1000 ≈ 0.565. Ratios in between return 0.
        float slop = imgs[0]*1.0f/imgs[1];
        float s = 0;
        if(slop<MIN_SLOP){
            s = MIN_SLOP*cropHeight/imgs[0];
        }else if(slop>MAX_SLOP){
            s = cropHeight/MAX_SLOP/imgs[1];
        }
        return s;
    }

    private void loadData(int type){
        mType = type;
        mPhotoGallerySlideView.setGallerySwitchUI(mType);

        // Only one request is active at a time; a new gallery choice discards whatever the earlier
        // request would have delivered.
        cancelController(mLastController);
        // The recent gallery always asks for page 1, while the all gallery asks for mPageNextNo.
        registController(mLastController = ResourceController.getInstance().getAllPhoto(getLoginAccount(), mType == TYPE_RECENT ? 1 : mPageNextNo, mPageSize, mGetImagesListener));
    }
    private class ImageGridAdapter extends CommonRcvAdapter<Media>{

        protected ImageGridAdapter(List<Media> data) {
            super(data);
        }

        @Override
        public boolean hasFootView() {
            return true;
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new AdapterFootItem(getActivity(),mRecyclerView){

                @Override
                public int getLayoutResId() {
                    return R.layout.empty_view;
                }

                @Override
                public void onSetViews() {
                    super.onSetViews();
                    // The footer spans all three columns at a fixed height of 54dp, so it sits
                    // below the grid rather than in a single cell.
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) root.getLayoutParams();
                    if(lp!=null){
                        lp.height = ScreenUtils.dp2px(GalleryFragment.this.getContext(),54);
                        lp.setFullSpan(true);
                        root.setLayoutParams(lp);
                    }
                }
            };
        }

        @Override
        public AdapterItem<Media> onCreateItem(int viewType) {
            return new AdapterItem<Media>() {

                private FrescoImageView imageView;

                @Override
                public int getLayoutResId() {
                    return R.layout.gallery_list_item_image;
                }

                @Override
                public void onBindViews(View root) {
                    super.onBindViews(root);
                    imageView = (FrescoImageView) root.findViewById(R.id.image);
                }

                @Override
                public void onSetViews() {
                    super.onSetViews();
                    imageView.setAspectRatio(1.0f);
                }

                @Override
                public void onUpdateViews(Media model, int position) {
                    super.onUpdateViews(model, position);
                    String img;
                    // Videos always use their path, and images prefer the thumbnail when one
                    // exists.
                    if(model.isVideo()){
                        img = model.path;
                    }else{
                        img = model.thumb!=null?model.thumb:model.path;
                    }
                    imageView.setImageURI(new File(img),150,150,true,true);
                    // Views are recycled, so the highlight is cleared explicitly with 0 on every
                    // cell that is not selected.
                    if(position == mLastChoiceImage){
                        imageView.setDraweeHierarchy(R.drawable.c80f2473d,null);
                    }else{
                        imageView.setDraweeHierarchy(0,null);
                    }
                }

                @Override
                public void onClickItem(Media model, int position) {
                    // The full refresh redraws both the previously selected cell and the newly
                    // selected one; 200L is the delay argument for collapsing the panel
                    // afterwards.
                    mLastChoiceImage = position;
                    loadNewImage(model);
                    ImageGridAdapter.this.notifyDataSetChanged();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                    },200L);

                }

                @Override
                public void onLongClickItem(Media model, int position) {
                }
            };
        }
    }

    private void initLoadMore() {
        mLoadMoreAttacher  =  Mugen.with(mRecyclerView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // Reuses the current type and mPageNextNo, so each trigger asks for the page after
                // the last one received.
                loadData(mType);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        mLoadMoreAttacher.setLoadMoreOffset(30);
    }

    private Listener<GetImageBean> mGetImagesListener = new Listener<GetImageBean>() {

        @Override
        public void onStart(Controller controller) {
            // Results that arrive after the fragment has left its activity are dropped without
            // touching views or flags.
            if (getActivity() == null) {
                return;
            }
            isLoading = true;
        }

        @Override
        public void onNext(Controller controller, GetImageBean result) {
            if (getActivity() == null) {
                return;
            }

            // On a first page, the total is stored, the grid is cleared, and for the recent
            // gallery the slide view gets the item count and the first thumbnail as its icon. The
            // first item is then loaded into the cropper.
            if (mPageNextNo <= 1) {
                mAllCount = result.count;
                mImageAdapter.clearDatas();

                if(mType == TYPE_RECENT) {
                    mPhotoGallerySlideView.setGalleryCount(result.medias != null ? result.medias.size() : 0,mAllCount);

                    if(result.medias != null && !result.medias.isEmpty()) {
                        mPhotoGallerySlideView.setGalleryIconPath(result.medias.get(0).thumb,result.medias.get(0).thumb);
                    } else {
                        mPhotoGallerySlideView.setGalleryIconPath(null,null);
                    }
                }
                if (result.medias != null && !result.medias.isEmpty()) {
                    mLastChoiceImage = 0;
                    loadNewImage(result.medias.get(mLastChoiceImage));
                }
            }
            
            if (result.medias != null && !result.medias.isEmpty()) {
                mImageAdapter.addDatas(result.medias);
            }

            // The recent gallery is a single page, so load-more stays off. The all gallery stops
            // on an empty page or once the adapter holds mAllCount items, and otherwise restarts
            // the attacher for the next page.
            if (mType == TYPE_RECENT) {
                mLoadMoreAttacher.setLoadMoreEnabled(false);
            } else {
                if (result.medias == null || result.medias.isEmpty()) {
                    mLoadMoreAttacher.setLoadMoreEnabled(false);
                } else if (mImageAdapter.getItemCount() >= mAllCount) {
                    mLoadMoreAttacher.setLoadMoreEnabled(false);
                } else {
                    mLoadMoreAttacher.setLoadMoreEnabled(true);
                    mLoadMoreAttacher.start();
                }
            }

            // Incremented after every successful result, including recent loads, so a value above
            // 1 means later pages are appended.
            mPageNextNo++;

            isLoading = false;
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            if (getActivity() == null) {
                return;
            }
            // mPageNextNo is left unchanged here, so re-enabling load-more lets the next scroll
            // ask for the same page again.
            mLoadMoreAttacher.setLoadMoreEnabled(true);
            isLoading = false;
            ToastUtils.show(getContext(), error.getDetail());
        }
    };

    public void setOnGallerySlidingListener(GallerySlidingListener listener) {
        mListener = listener;
    }

    public  interface GallerySlidingListener {
        public void onGallerySliding(float offset);
    }

    public SlidingUpPanelLayout.PanelState getSlidingState(){
        // Reports COLLAPSED when the view has not been created yet.
        return mPanelLayout!=null?mPanelLayout.getPanelState(): SlidingUpPanelLayout.PanelState.COLLAPSED;
    }
}
