/*
 * Loads the device's media on a background thread with queryMedia, then fills a three-column grid
 * on the UI thread. Taps go through onClickMedia. In single mode the tapped item is returned at
 * once. In multi mode mSelected is toggled, up to mMaxCount, then the grid redraws its check marks
 * and the title bar's count is refreshed. finishWithResult is the only place a result is set, and
 * it pairs each chosen URI with a thumbnail looked up in the adapter's data. mSelected can start
 * with items the caller passed in.
 */
package callara.client.android.petstar.ui.media.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.GridSpacesItemDecoration;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of the device's images (type 0) or videos (type 1), newest first, read from MediaStore.
 * A single pick returns at once; a multi pick toggles up to "max" items and returns on the title
 * bar's right button. Results are file-URI strings under "select_result", with the matching
 * thumbnails (the file itself where MediaStore has none) under "select_result_thumb".
 */
public class MultiMediaSelectorActivity extends PetstarActivity {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * No "multi" or "max" extra is sent, so the screen reads them as false and 1 and returns the
     * first tap.
     */
    public static void launchSingleForResult(Activity activity, int type, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiMediaSelectorActivity.class)
                .putExtra("type", type), requestCode);
    }

    public static void launchSingleForResult(Fragment fragment, int type, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), MultiMediaSelectorActivity.class)
                .putExtra("type", type), requestCode);
    }

    /**
     * selected may be null; onSafeCreate then starts with nothing chosen.
     */
    public static void launchMultiForResult(Activity activity, int maxCount, ArrayList<String> selected, int type, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiMediaSelectorActivity.class)
                .putExtra("type", type)
                .putExtra("multi", true)
                .putExtra("max", maxCount)
                .putStringArrayListExtra("selected", selected), requestCode);
    }

    private int mType;
    private boolean mIsMulti;
    private int mMaxCount;
    /** File-URI strings of the chosen items, in the order they were chosen. */
    private ArrayList<String> mSelected = new ArrayList<>();

    private TitleBar mTitleBar;
    private View mEmptyView;
    private MediaAdapter mAdapter;

    private static class MediaItem {
        /** File-URI string, the form results are returned in. */
        String uri;
        String thumbPath;
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_media_selector);
        mType = getIntent().getIntExtra("type", TYPE_IMAGE);
        mIsMulti = getIntent().getBooleanExtra("multi", false);
        mMaxCount = getIntent().getIntExtra("max", 1);
        ArrayList<String> selected = getIntent().getStringArrayListExtra("selected");
        if (selected != null) {
            // The caller's picks are copied into this screen's own list, so toggling them leaves
            // the caller's list unchanged.
            mSelected.addAll(selected);
        }

        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setTitleView(PetStringUtil.getString(mType == TYPE_VIDEO ? R.string.media_selector_video_title : R.string.media_selector_image_title));
        if (mIsMulti) {
            mTitleBar.setRightViewTextColor(ContextCompat.getColor(getContext(), R.color.vi));
            mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    // The done button does nothing while nothing is chosen.
                    if (!mSelected.isEmpty()) {
                        // A copy of the choices is handed over as the result list.
                        finishWithResult(new ArrayList<>(mSelected));
                    }
                }
            });
            // Shows the count from the start, for example 2 of 9 when two items were passed in
            // with max 9.
            updateDoneView();
        }

        mEmptyView = findViewById(R.id.empty_text);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.grid);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.height_2px), 3,
                ContextCompat.getColor(BaseApplication.app, R.color.f4f4f4)));
        // With no item animator, the whole-grid refresh after each tap redraws the check marks at
        // once.
        recyclerView.setItemAnimator(null);
        // Starts empty; the data arrives once the background query finishes.
        mAdapter = new MediaAdapter(null);
        recyclerView.setAdapter(mAdapter);

        runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final List<MediaItem> items = queryMedia();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The query can finish after the screen is gone, so the grid is only
                        // filled while the activity is still alive.
                        if (!isDestroyedActivity()) {
                            mAdapter.setData(items);
                            mEmptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the media table newest first, and the thumbnail table for the thumbnails.
     */
    private List<MediaItem> queryMedia() {
        Uri mediaUri;
        Uri thumbUri;
        String thumbIdColumn;
        if (mType == TYPE_VIDEO) {
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
            thumbIdColumn = MediaStore.Video.Thumbnails.VIDEO_ID;
        } else {
            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            thumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            thumbIdColumn = MediaStore.Images.Thumbnails.IMAGE_ID;
        }

        Map<Long, String> thumbs = new HashMap<>();
        // The thumbnail table is read first into a map from a media id to a thumbnail path; when
        // an id has several rows, the last one read wins.
        Cursor cursor = getContentResolver().query(thumbUri, new String[]{thumbIdColumn, MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                thumbs.put(cursor.getLong(0), cursor.getString(1));
            }
            cursor.close();
        }

        List<MediaItem> items = new ArrayList<>();
        // Newest first, by the time each item was added to MediaStore.
        cursor = getContentResolver().query(mediaUri, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                String thumb = thumbs.get(cursor.getLong(0));
                MediaItem item = new MediaItem();
                item.uri = Uri.fromFile(new File(path)).toString();
                // An item with no thumbnail row uses its own file as the thumbnail.
                item.thumbPath = thumb != null ? thumb : path;
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }

    private void updateDoneView() {
        // The format takes the chosen count, then the maximum.
        mTitleBar.setRightView(String.format(PetStringUtil.getString(R.string.media_selector_done), mSelected.size(), mMaxCount));
    }

    /**
     * Returns the picks and their thumbnails in the same order.
     */
    private void finishWithResult(ArrayList<String> uris) {
        ArrayList<String> thumbs = new ArrayList<>();
        for (String uri : uris) {
            // A pick not found in the grid's data, such as a passed-in item missing from the
            // query, uses its own URI as its thumbnail.
            String thumb = uri;
            for (MediaItem item : mAdapter.getData()) {
                if (item.uri.equals(uri)) {
                    // The thumbnail path is turned into a file URI too, matching the form of the
                    // picks.
                    thumb = Uri.fromFile(new File(item.thumbPath)).toString();
                    break;
                }
            }
            thumbs.add(thumb);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", uris);
        data.putStringArrayListExtra("select_result_thumb", thumbs);
        setResult(RESULT_OK, data);
        finish();
    }

    private void onClickMedia(MediaItem item) {
        // Single mode returns the tapped item alone and closes the screen.
        if (!mIsMulti) {
            ArrayList<String> uris = new ArrayList<>();
            uris.add(item.uri);
            finishWithResult(uris);
            return;
        }
        // A chosen item is removed again, a new one is added only while there is room, and a tap
        // when the list is full shows the limit and changes nothing.
        if (mSelected.contains(item.uri)) {
            mSelected.remove(item.uri);
        } else if (mSelected.size() < mMaxCount) {
            mSelected.add(item.uri);
        } else {
            ToastUtils.show(getContext(), String.format(PetStringUtil.getString(R.string.media_selector_max_tip), mMaxCount));
            return;
        }
        // The whole grid is notified, because each cell reads mSelected to show its check mark.
        mAdapter.notifyDataSetChanged();
        updateDoneView();
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // The adapter is released together with the screen.
        mAdapter.release();
    }

    private class MediaAdapter extends CommonRcvAdapter<MediaItem> {

        MediaAdapter(List<MediaItem> data) {
            super(data);
        }

        @Override
        public AdapterItem<MediaItem> onCreateItem(int type) {
            return new AdapterItem<MediaItem>() {

                private FrescoImageView imageView;
                private ImageView checkView;

                @Override
                public int getLayoutResId() {
                    return R.layout.media_selector_item;
                }

                @Override
                public void onBindViews(View root) {
                    super.onBindViews(root);
                    imageView = (FrescoImageView) root.findViewById(R.id.image);
                    checkView = (ImageView) root.findViewById(R.id.check);
                }

                @Override
                public void onSetViews() {
                    super.onSetViews();
                    // Keeps each cell square.
                    imageView.setAspectRatio(1.0f);
                }

                @Override
                public void onUpdateViews(MediaItem model, int position) {
                    super.onUpdateViews(model, position);
                    // The thumbnail file is loaded at 150 by 150.
                    imageView.setImageURI(new File(model.thumbPath), 150, 150, true, true);
                    // The check mark shows only in multi mode, for items whose URI is in
                    // mSelected.
                    checkView.setVisibility(mIsMulti && mSelected.contains(model.uri) ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onClickItem(MediaItem model, int position) {
                    onClickMedia(model);
                }

                // A long press does nothing.
                @Override
                public void onLongClickItem(MediaItem model, int position) {
                }
            };
        }
    }
}
