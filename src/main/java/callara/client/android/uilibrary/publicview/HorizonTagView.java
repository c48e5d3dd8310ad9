/*
 * Keeps a row of tags in step with the server's tag list. loadTagData cancels any running request
 * and asks ShareController for the list; the cached and the network result both go to setTags.
 * setTags keeps the selected tag by its id, rebuilds the row through resetView and calls
 * onUpdateDate. mLoadController is non-null only while a request runs, which onCheckData uses to
 * avoid starting a second one. Touch start and end are reported to the listener through
 * onTouchView.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.TagBean;
import callara.client.android.library.bean.TagListBean;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of the choice shares' tags, loaded from the server (cached ones first); the selected
 * tag is marked, a tap on another one selects it and tells the listener.
 */
public class HorizonTagView extends HorizontalScrollView {

    private final LinearLayout mTagsLayout;
    private final List<TagBean> mTags = new ArrayList<TagBean>();
    /**
     * An index into mTags, not a tag id; setTags maps it again by id after each reload.
     */
    private int mSelectedPosition;
    private OnClickTagListener mOnClickTagListener;
    /**
     * Null when no request is running: completion, error and release() each clear it.
     */
    private Controller mLoadController;

    public HorizonTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTagsLayout = new LinearLayout(context);
        addView(mTagsLayout);
    }

    public void setOnClickTagListener(OnClickTagListener listener) {
        mOnClickTagListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reported before the normal dispatch, so the listener sees the touch even when a child
        // tag consumes it; CANCEL counts as an end, so the listener is not left in the touched
        // state.
        if (mOnClickTagListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mOnClickTagListener.onTouchView(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mOnClickTagListener.onTouchView(false);
            }
        }
        // Scrolling and tag clicks proceed as usual, and the result is returned unchanged.
        return super.dispatchTouchEvent(ev);
    }

    public void loadTagData(boolean needCache) {
        release();
        mLoadController = ShareController.getInstance().getTagList(AccountManager.getInstance().getLoginAccount(), needCache, new Listener<TagListBean>() {
            @Override
            public void onCacheComplete(Controller controller, TagListBean result) {
                setTags(result);
            }

            @Override
            public void onNext(Controller controller, TagListBean result) {
                setTags(result);
            }

            @Override
            public void onComplete(Controller controller) {
                // Clearing the reference lets onCheckData start another load.
                mLoadController = null;
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                mLoadController = null;
            }
        });
    }

    /** Loads the tags when none are shown yet, or always when forced. */
    public void onCheckData(boolean force) {
        // A forced reload skips the cache, e.g. onCheckData(true) calls loadTagData(false);
        // nothing starts while a request is running, even when forced.
        if ((force || mTags.isEmpty()) && mLoadController == null) {
            loadTagData(!force);
        }
    }

    /** Shows the tags again, in the skin's colours. */
    public void resetView() {
        // Every tag view is built again from scratch, on each selection change and after new data.
        mTagsLayout.removeAllViews();
        for (int i = 0; i < mTags.size(); i++) {
            final int position = i;
            final TagBean tag = mTags.get(i);
            TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_choice_tag, mTagsLayout, false);
            tagView.setText(tag.tagName);
            // Both the selected state and the text colour are set, so a skin change needs only
            // another resetView.
            tagView.setSelected(i == mSelectedPosition);
            tagView.setTextColor(i == mSelectedPosition ? SkinManager.getInstance().getColor("skin_bg_tab_indicator", R.color.skin_bg_tab_indicator)
                    : SkinManager.getInstance().getColor("skin_tab_indicator_txt", R.color.skin_tab_indicator_txt));
            tagView.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    // Tapping the tag that is already selected does nothing, and the listener is
                    // not called.
                    if (position != mSelectedPosition) {
                        mSelectedPosition = position;
                        // The row is rebuilt before the listener runs, so the listener already
                        // sees the new selection.
                        resetView();
                        if (mOnClickTagListener != null) {
                            mOnClickTagListener.onClickItem(position, tag);
                        }
                    }
                }
            });
            mTagsLayout.addView(tagView);
        }
    }

    public void release() {
        if (mLoadController != null) {
            mLoadController.cancelController();
            mLoadController = null;
        }
    }

    private void setTags(TagListBean result) {
        // A null result or tag list keeps the current tags and skips onUpdateDate.
        if (result == null || result.tags == null) {
            return;
        }
        // The bounds check covers the first load, when mTags is empty. For example, if the
        // selected tag id 7 moves to index 4, mSelectedPosition becomes 4; if it is gone, the
        // first tag is selected.
        int selectedTagId = mSelectedPosition < mTags.size() ? mTags.get(mSelectedPosition).tagId : -1;
        mTags.clear();
        mTags.addAll(result.tags);
        mSelectedPosition = 0;
        // There is no break, so with duplicate ids the last match wins.
        for (int i = 0; i < mTags.size(); i++) {
            if (mTags.get(i).tagId == selectedTagId) {
                mSelectedPosition = i;
            }
        }
        resetView();
        if (mOnClickTagListener != null) {
            // Called after every accepted result, cached or from the network.
            mOnClickTagListener.onUpdateDate();
        }
    }

    public interface OnClickTagListener {
        void onClickItem(int position, TagBean tagBean);

        void onUpdateDate();

        void onTouchView(boolean isTouch);
    }
}
