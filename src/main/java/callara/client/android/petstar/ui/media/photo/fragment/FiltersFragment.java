/*
 * Shows a horizontal, centre-snapping strip of image filters, each previewed on the same source
 * image, and reports the choice to a listener. The list is filled from FilterManager only once
 * both the view exists and an image Uri has been set, whichever comes second. A head item in front
 * stands for no filter and sets the selection to -1. Tapping a filter row selects it, and tapping
 * the selected one again toggles an option flag sent to the listener. mSelectPosition holds the
 * chosen row position as given to the item callbacks and also keys a map that caches a progress
 * value per filter.
 */
package callara.client.android.petstar.ui.media.photo.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.entity.Filter;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.photo.filter.FilterManager;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.ListDividerDecoration;
import callara.client.android.uilibrary.snappyscroller.SnapType;
import callara.client.android.uilibrary.snappyscroller.SnappyLinearLayoutManager;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FiltersFragment extends PetstarFragment {

    private RecyclerView mRecyclerView;

    private FiltersFragmentListener mFiltersFragmentListener;

    private FiltersRecyclerAdapter mFiltersRecyclerAdapter;

    private Uri mUri;

    /**
     * Position of the selected filter row as passed to onUpdateViews and onClickItem; -1 means the
     * head (no filter) is selected.
     */
    private int mSelectPosition = -1;

    /**
     * Flipped on each repeat tap of the already selected filter; selecting a different filter does
     * not reset it.
     */
    private boolean mIsOption = false;


    /**
     * Per-filter progress keyed by mSelectPosition; created in onSafeViewCreated and set to null
     * in onSafeRelease, so the progress methods need to run between those two.
     */
    private HashMap<Integer, Integer> mFilterProgressMap;


    public static FiltersFragment newInstance() {
        return new FiltersFragment();
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the container as parent but not attached, so the root's layout params
        // resolve against it.
        return inflater.inflate(R.layout.fragment_camera_filters,
                container, false);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.filters_recycler_view);
        // orientation 0: horizontal
        SnappyLinearLayoutManager snappyLinearLayoutManager
                = new SnappyLinearLayoutManager(getContext(), 0, false);
        snappyLinearLayoutManager.setSnapType(SnapType.CENTER);
        snappyLinearLayoutManager.setSnapInterpolator(new DecelerateInterpolator());
        mRecyclerView.setLayoutManager(snappyLinearLayoutManager);
        mRecyclerView.addItemDecoration(new ListDividerDecoration(view.getContext(),
                0, R.drawable.item_decoration_h_8));
        // With no item animator, the notifyDataSetChanged on each selection redraws rows without
        // change animations.
        mRecyclerView.setItemAnimator(null);
        mFiltersRecyclerAdapter = new FiltersRecyclerAdapter(null);
        mRecyclerView.setAdapter(mFiltersRecyclerAdapter);

        mFilterProgressMap = new HashMap<>();

        // The Uri may have come through setUpImageUri before the view existed; this completes the
        // fill that was put off then.
        if(mUri != null){
            initData();
        }
    }

    private void initData(){
        // Loads the filters only when the adapter holds none, so repeated setUpImageUri calls do
        // not reload the list; rows read the current mUri whenever they bind.
        if(mFiltersRecyclerAdapter.getData().size() == 0){
            List<Filter> filters = FilterManager.getAllFilters();
            mFiltersRecyclerAdapter.setData(filters);
        }
    }

    /**
     * A null Uri is ignored and the previous one kept. If the adapter is not built yet, the fill
     * waits for onSafeViewCreated.
     */
    public void setUpImageUri(Uri uri){
        if(uri != null){
            mUri = uri;
            if(mFiltersRecyclerAdapter != null){
                initData();
            }
        }
    }

    @Override
    public void onSafeActivityCreated(Bundle savedInstanceState) {
        super.onSafeActivityCreated(savedInstanceState);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // After the adapter is released, the listener and the progress cache are dropped as well.
        releaseCommonAdapter(mFiltersRecyclerAdapter);
        mFiltersFragmentListener = null;
        if(mFilterProgressMap != null) {
            mFilterProgressMap.clear();
            mFilterProgressMap = null;
        }
    }

    public void setFiltersFragmentListener(FiltersFragmentListener filtersFragmentListener) {
        mFiltersFragmentListener = filtersFragmentListener;
    }


    /**
     * True while a filter row is selected, false while the head (no filter) is.
     */
    public boolean hasFilter(){
        return (mSelectPosition >= 0);
    }


    /**
     * Stores the value under the current selection; with no filter selected it goes under key -1.
     */
    public void cacheProgress(int progress){
        mFilterProgressMap.put(mSelectPosition, progress);
    }

    /**
     * Returns 100 when nothing is stored for the selection. For example, the first time position 2
     * is selected it gives 100, and after cacheProgress(40) it gives 40.
     */
    public int getCacheProgress(){
        Integer progress = mFilterProgressMap.get(mSelectPosition);
        return progress == null ? 100 : progress;
    }

    /**
     * Inner, non-static class, so rows read the fragment's mUri, mSelectPosition and listener
     * directly.
     */
    private class FiltersRecyclerAdapter extends CommonRcvAdapter<Filter> {

        protected FiltersRecyclerAdapter(List<Filter> data) {
            super(data);
        }

        @Override
        public boolean hasHeadView() {
            // Turns on the head row used for the no-filter choice.
            return true;
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {
            // The head shows the unfiltered source image with a fixed label and clears the
            // selection when tapped.
            return new AdapterHeadItem(FiltersFragment.this.getActivity(), FiltersFragment.this.mRecyclerView) {

                FrescoImageView icon;
                TextView name;

                @Override
                public int getLayoutResId() {
                    return R.layout.filter_item_view;
                }

                @Override
                public void onBindViews(View root) {
                    icon = (FrescoImageView) root.findViewById(R.id.icon);
                    name = (TextView) root.findViewById(R.id.name);
                }

                @Override
                public void onSetViews() {
                    root.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            // Setting -1 makes hasFilter false and recolours the head; the whole
                            // list is redrawn so the previous filter row loses its highlight.
                            mSelectPosition = -1;
                            FiltersRecyclerAdapter.this.notifyDataSetChanged();
                            if (mFiltersFragmentListener != null) {
                                // null tells the host that no filter is chosen.
                                mFiltersFragmentListener.onChoiceFilter(null);
                            }
                        }
                    });
                }

                @Override
                public void onUpdateViews() {
                    name.setText(PetStringUtil.getString(R.string.pet_text_1325));
                    // Decoded at 56dp square, like the filter thumbnails, instead of at the
                    // image's full size.
                    icon.setImageURI(mUri, new ResizeOptions(ScreenUtils.dp2px(FiltersFragment.this.getContext(), 56), ScreenUtils.dp2px(FiltersFragment.this.getContext(), 56)));

                    if (mSelectPosition == -1) {
                        name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.vi));
                    } else {
                        name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
                    }
                }
            };
        }

        @Override
        public AdapterItem<Filter> onCreateItem(int viewType) {
            return new AdapterItem<Filter>() {

                FrescoImageView icon;
                TextView name;
                ImageView option;

                @Override
                public int getLayoutResId() {
                    return R.layout.filter_item_view;
                }

                @Override
                public void onBindViews(View root) {
                    super.onBindViews(root);
                    option = (ImageView) root.findViewById(R.id.option_icon);
                    icon = (FrescoImageView) root.findViewById(R.id.icon);
                    name = (TextView) root.findViewById(R.id.name);
                }

                @Override
                public void onUpdateViews(Filter model, int position) {
                    super.onUpdateViews(model, position);
                    // Each thumbnail is the source image run through this row's filter by a
                    // postprocessor, decoded at 56dp square.
                    icon.setImageURIWithResizeAndPostprocessor(mUri,
                            new ResizeOptions(ScreenUtils.dp2px(FiltersFragment.this.getContext(), 56), ScreenUtils.dp2px(FiltersFragment.this.getContext(), 56)),
                            new FilterImagePostProcessor(model));
                    name.setText(model.name);

                    // Only the selected row gets the accent colour, the option icon and the
                    // overlay drawable. The else branch resets all three because row views are
                    // reused for other positions.
                    if (mSelectPosition == position) {
                        name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.vi));
                        option.setVisibility(View.VISIBLE);
                        icon.getHierarchy().setControllerOverlay(
                                ContextCompat.getDrawable(BaseApplication.app, R.drawable.corners_99f2473d_1));
                    } else {
                        option.setVisibility(View.GONE);
                        name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
                        icon.getHierarchy().setControllerOverlay(null);
                    }
                }

                @Override
                public void onClickItem(Filter model, int position) {
                    // Exceptions are caught and dropped; state already changed, such as
                    // mSelectPosition, stays changed.
                    try {
                        // A repeat tap on the selected row does not reselect it: it toggles
                        // mIsOption and passes the new value, and only when a listener is set.
                        if (mSelectPosition == position) {
                            if (mFiltersFragmentListener != null) {
                                mIsOption = !mIsOption;
                                mFiltersFragmentListener.onOptionFilter(mIsOption);
                            }
                        } else {
                            mSelectPosition = position;
                            FiltersRecyclerAdapter.this.notifyDataSetChanged();
                            // Scrolls to one past the selected position; for example, selecting
                            // position 3 scrolls to adapter position 4.
                            mRecyclerView.smoothScrollToPosition(mSelectPosition+1);
                            if (mFiltersFragmentListener != null) {
                                mFiltersFragmentListener.onChoiceFilter(model);
                            }
                        }
                    }catch (Exception e){
                        //no need to do anything
                    }
                }

                @Override
                public void onLongClickItem(Filter model, int position) {

                }
            };
        }
    }

    /**
     * onChoiceFilter receives null for the head row; onOptionFilter receives the toggled flag on a
     * repeat tap of the selected filter.
     */
    public interface FiltersFragmentListener {
        void onChoiceFilter(Filter filter);
        void onOptionFilter(boolean isOption);
    }


    /**
     * Static, so it holds no fragment reference; it keeps only the Filter, which supplies the
     * filter id for rendering and the name for the cache key.
     */
    public static class FilterImagePostProcessor extends BasePostprocessor {

        Filter filter;

        public FilterImagePostProcessor(Filter filter){
            this.filter = filter;
        }

        @Override
        public void process(Bitmap destBitmap, Bitmap srcBitmap) {
            // Draws the result onto the destination bitmap that Fresco supplies; srcBitmap is only
            // read.
            Canvas canvas = new Canvas(destBitmap);
            // A new GPUImage per call renders srcBitmap with the filter that FilterManager looks
            // up by filterId, producing a separate bitmap.
            GPUImage gpuImage = new GPUImage(BaseApplication.app);
            gpuImage.setImage(srcBitmap);

            GPUImageFilter gpuImageFilter = FilterManager.getFilterById(BaseApplication.app, filter.filterId);
            gpuImage.setFilter(gpuImageFilter);

            Bitmap filterBitmap = gpuImage.getBitmapWithFilterApplied();

            Paint paint = new Paint();
            // Drawn at the origin without scaling.
            canvas.drawBitmap(filterBitmap, 0, 0, paint);

            // The intermediate bitmap is recycled once it has been copied into destBitmap.
            filterBitmap.recycle();
        }

        @Override
        public void process(Bitmap b) {

        }

        @Override
        public CacheKey getPostprocessorCacheKey() {
            return new SimpleCacheKey(filter.name);
        }
    }

}
