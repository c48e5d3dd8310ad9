/*
 * Binds one NearPetShareBean to the shared share-grid layout, with the pet in the slots that other
 * cells use for a user. onBindViews looks up the views and hides the separate pet icon. onSetViews
 * attaches listeners that read the inherited model and position when tapped, and onUpdateViews
 * fills the views for each bound model. Every tap goes to an abstract handler that the subclass
 * implements.
 */
package callara.client.android.petstar.ui.shares.adapteritem;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.NearPetShareBean;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ViewUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.uilibrary.widget.ShareLikeAnimView;
import callara.client.android.utils.java.UriUtils;

/**
 * A cell of the nearby pets grid: the pet's latest share (a tap opens it, a double tap likes it),
 * its text, the pet, and the like button with the count.
 */
public abstract class NearPetItem extends AdapterItem<NearPetShareBean> {

    /**
     * Public, unlike the other views, so code outside the item can reach the heart and like views.
     * This class only looks them up.
     */
    public View mHeartLeftView;
    public View mHeartRightView;
    public TextView mTvShareLike;
    public ShareLikeAnimView mHeartView;
    public View mCenterHeartLikeView;
    private FrescoImageView mImageView;
    private TextView mContentView;
    private UserAvatarView mPetIconView;
    private TextView mPetNameView;

    @Override
    public int getLayoutResId() {
        return R.layout.item_share_grid;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mImageView = (FrescoImageView) root.findViewById(R.id.grid_image);
        mCenterHeartLikeView = root.findViewById(R.id.grid_center_heart);
        mContentView = (TextView) root.findViewById(R.id.grid_content);
        mPetIconView = (UserAvatarView) root.findViewById(R.id.grid_user_avatar);
        mPetNameView = (TextView) root.findViewById(R.id.grid_user_name);
        // The layout's separate pet icon is hidden here, since the avatar and name slots already
        // show the pet.
        root.findViewById(R.id.grid_pet_icon).setVisibility(View.GONE);
        mTvShareLike = (TextView) root.findViewById(R.id.grid_like);
        mHeartView = (ShareLikeAnimView) root.findViewById(R.id.grid_like_heart);
        mHeartLeftView = root.findViewById(R.id.grid_heart_left);
        mHeartRightView = root.findViewById(R.id.grid_heart_right);
    }

    @Override
    public void onSetViews() {
        super.onSetViews();
        // A square image, whose taps are split into single and double by one listener and sent to
        // OnSingleClickShare or OnDoubleClickShare.
        mImageView.setAspectRatio(1f);
        ViewUtils.registerDoubleClickListener(mImageView, new ViewUtils.OnDoubleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                OnSingleClickShare(model, position);
            }

            @Override
            public void OnDoubleClick(View v) {
                OnDoubleClickShare(model, position);
            }
        });
        mContentView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickContent(model, position);
            }
        });
        // The icon and the name share this listener, so a tap on either reaches onClickPet.
        OnNotFastClickListener onClickPet = new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickPet(model, position);
            }
        };
        mPetIconView.setOnClickListener(onClickPet);
        mPetNameView.setOnClickListener(onClickPet);
        mTvShareLike.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickLike(model, position);
            }
        });
    }

    @Override
    public void onUpdateViews(NearPetShareBean model, int position) {
        super.onUpdateViews(model, position);
        Uri image = UriUtils.parseUri(model.share.getSmallImageUrl());
        // When parseUri returns null, Uri.EMPTY is passed instead, so setImageURI never gets null.
        mImageView.setImageURI(image == null ? Uri.EMPTY : image);
        mContentView.setText(model.share.content);
        // With no pet, the icon and name are explicitly set to empty, so a recycled cell does not
        // keep an earlier pet's icon or name.
        if (model.pet != null) {
            mPetIconView.setImageURI(model.pet.getSmallIconUri(), false, false);
            mPetNameView.setText(model.pet.name);
        } else {
            mPetIconView.setImageURI(Uri.EMPTY, false, false);
            mPetNameView.setText("");
        }
        // The like count and the light or grey thumb come straight from likeNum and isLike, so a
        // change shows only after the model changes and the cell is rebound.
        mTvShareLike.setText(String.valueOf(model.share.likeNum));
        ViewUtils.setLeftDrawable(mTvShareLike, model.share.isLike() ? R.drawable.share_praise_light : R.drawable.share_praise_grey);
    }

    /**
     * Abstract hooks; each gets the model and position read when the tap happens.
     */
    protected abstract void onClickPet(NearPetShareBean model, int position);

    protected abstract void onClickContent(NearPetShareBean model, int position);

    protected abstract void onClickLike(NearPetShareBean model, int position);

    protected abstract void OnSingleClickShare(NearPetShareBean model, int position);

    protected abstract void OnDoubleClickShare(NearPetShareBean model, int position);
}
