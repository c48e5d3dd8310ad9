/*
 * A list row for one circle post. onBindViews looks up the row's views, and onSetViews attaches
 * the click listeners. onUpdateViews fills the views from a MomentsPostBean, and it needs
 * model.user to be non-null. The abstract methods let the owner decide whether the heading line
 * shows and what the clicks on user, image and circle do.
 */
package callara.client.android.petstar.ui.moments.adapteritem;

import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.MomentsBean;
import callara.client.android.library.bean.MomentsPostBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.library.utils.PetTimeUtils;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

/**
 * A recommended circle post: its author (a tap opens the user), time, text, first image (a tap
 * shows all of them), circle (a tap opens it) and review count; the first row carries the list's
 * heading.
 */
public abstract class MomentsHotPostItem extends AdapterItem<MomentsPostBean> {

    private View mHotLineView;
    private UserAvatarView mAvatarView;
    private TextView mNameView;
    private TextView mTimeView;
    private TextView mContentView;
    private FrescoImageView mImageView;
    private TextView mCircleView;
    private TextView mReviewCountView;

    @Override
    public int getLayoutResId() {
        return R.layout.item_moments_hot_post;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mHotLineView = root.findViewById(R.id.hot_line);
        mAvatarView = (UserAvatarView) root.findViewById(R.id.post_avatar);
        mNameView = (TextView) root.findViewById(R.id.name);
        mTimeView = (TextView) root.findViewById(R.id.time);
        mContentView = (TextView) root.findViewById(R.id.content);
        mImageView = (FrescoImageView) root.findViewById(R.id.image);
        mCircleView = (TextView) root.findViewById(R.id.circle);
        mReviewCountView = (TextView) root.findViewById(R.id.review_count);
    }

    @Override
    public void onSetViews() {
        super.onSetViews();
        // A single listener serves both the avatar and the name. Because it reads the model and
        // position fields only when clicked, it acts on whatever those fields hold at that moment.
        OnNotFastClickListener onClickUser = new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickUserInfo(model, position);
            }
        };
        mAvatarView.setOnClickListener(onClickUser);
        mNameView.setOnClickListener(onClickUser);
        mImageView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Turns the post's image beans into a plain URL array in the same order. Index 0
                // is passed because only the first image is shown in the row. When the post has no
                // image, the image view is GONE and cannot be tapped.
                String[] imageUrls = new String[model.imageUrls.size()];
                for (int i = 0; i < imageUrls.length; i++) {
                    imageUrls[i] = model.imageUrls.get(i).image;
                }
                onClickImage(model, imageUrls, 0);
            }
        });
        mCircleView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // model.circle is null when the post has no circle, but the circle view is GONE
                // then, so this tap only happens with a circle present.
                onClickMoments(model, model.circle);
            }
        });
    }

    @Override
    public void onUpdateViews(MomentsPostBean model, int position) {
        super.onUpdateViews(model, position);
        // The subclass decides which row shows the heading line.
        mHotLineView.setVisibility(isShowSeparationHotLine() ? View.VISIBLE : View.GONE);
        mAvatarView.setImageURI(model.user.getSmallIconUri(), model.user.isAuthFlag(), model.user.isAuthFlagSpecial());
        mNameView.setText(model.user.getDisplayName());
        mTimeView.setText(PetTimeUtils.timeFormatForShare(model.createTime));
        mContentView.setText(model.content);
        mImageView.setVisibility(model.hasImage() ? View.VISIBLE : View.GONE);
        if (model.hasImage()) {
            // Images get a fixed 1.5 aspect ratio whatever their own size.
            mImageView.setAspectRatio(1.5f);
            // Only the first image of the post is loaded into the row.
            mImageView.setImageURI(UriUtils.parseUri(model.imageUrls.get(0).image));
        }
        mCircleView.setVisibility(model.circle != null ? View.VISIBLE : View.GONE);
        // Setting null when there is no circle clears any name left from an earlier bind.
        mCircleView.setText(model.circle != null ? model.circle.circleName : null);
        // The review count fills the format placeholder in the moments_review_count string.
        mReviewCountView.setText(String.format(PetStringUtil.getString(R.string.moments_review_count), model.reviewCount));
    }

    public abstract boolean isShowSeparationHotLine();

    public abstract void onClickImage(MomentsPostBean momentsPost, String[] imageUrls, int position);

    public abstract void onClickUserInfo(MomentsPostBean model, int position);

    public abstract void onClickMoments(MomentsPostBean model, MomentsBean moments);
}
