/*
 * Binds one FriendLikePetBean to the shared share-grid layout. onBindViews looks up the child
 * views, onSetViews attaches listeners, and onUpdateViews fills the views for each bound model.
 * The listeners read the inherited model and position fields when a tap happens rather than
 * capturing them. Every tap goes to an abstract handler, so the subclass decides what opening,
 * liking or navigating does.
 */
package callara.client.android.petstar.ui.shares.adapteritem;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.FriendLikePetBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ViewUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.uilibrary.widget.ShareLikeAnimView;
import callara.client.android.utils.java.UriUtils;

/**
 * A cell of the friends' likes grid: the share's image (a tap opens it, a double tap likes it),
 * its text, the friend who liked it and the friend's pet, and the like button with the count.
 */
public abstract class FriendLikePetItem extends AdapterItem<FriendLikePetBean> {

    /**
     * These like and heart fields are public, unlike the other views, so code outside the item can
     * reach them. This class only looks them up and animates none of them.
     */
    public View heartLeft;
    public View heartRight;
    public TextView tvShareLike;
    public ShareLikeAnimView heart;
    public View centerHeartLike;
    private FrescoImageView mImageView;
    private TextView mContentView;
    private UserAvatarView mUserView;
    private TextView mUserNameView;
    private UserAvatarView mPetView;

    @Override
    public int getLayoutResId() {
        return R.layout.item_share_grid;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mImageView = (FrescoImageView) root.findViewById(R.id.grid_image);
        centerHeartLike = root.findViewById(R.id.grid_center_heart);
        mContentView = (TextView) root.findViewById(R.id.grid_content);
        mUserView = (UserAvatarView) root.findViewById(R.id.grid_user_avatar);
        mUserNameView = (TextView) root.findViewById(R.id.grid_user_name);
        mPetView = (UserAvatarView) root.findViewById(R.id.grid_pet_icon);
        tvShareLike = (TextView) root.findViewById(R.id.grid_like);
        heart = (ShareLikeAnimView) root.findViewById(R.id.grid_like_heart);
        heartLeft = root.findViewById(R.id.grid_heart_left);
        heartRight = root.findViewById(R.id.grid_heart_right);
    }

    @Override
    public void onSetViews() {
        super.onSetViews();
        // An aspect ratio of 1 keeps the image square whatever width the grid column gives it.
        mImageView.setAspectRatio(1f);
        // Unlike the other views, which use OnNotFastClickListener, the image gets one listener
        // that tells single taps from double taps and sends each to its own abstract handler.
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
        // One listener instance is shared by the avatar and the name, so both lead to onClickUser.
        OnNotFastClickListener onClickUser = new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickUser(model, position);
            }
        };
        mUserView.setOnClickListener(onClickUser);
        mUserNameView.setOnClickListener(onClickUser);
        mPetView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickPet(model, position);
            }
        });
        tvShareLike.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickLike(model, position);
            }
        });
    }

    @Override
    public void onUpdateViews(FriendLikePetBean model, int position) {
        super.onUpdateViews(model, position);
        Uri image = UriUtils.parseUri(model.share.getSmallImageUrl());
        // Uri.EMPTY stands in when parseUri returns null, so setImageURI is never given null.
        mImageView.setImageURI(image == null ? Uri.EMPTY : image);
        mContentView.setText(model.share.content);
        mUserView.setImageURI(model.user.getSmallIconUri(), model.user.isAuthFlag(), model.user.isAuthFlagSpecial());
        mUserNameView.setText(String.format(PetStringUtil.getString(R.string.friend_liked_format), model.user.getDisplayName()));
        // Only the friend's first pet is shown. With a null or empty list the pet icon is GONE and
        // keeps whatever image it last had.
        boolean hasPet = model.user.pets != null && !model.user.pets.isEmpty();
        mPetView.setVisibility(hasPet ? View.VISIBLE : View.GONE);
        if (hasPet) {
            mPetView.setImageURI(model.user.pets.get(0).getSmallIconUri(), false, false);
        }
        // The count shows likeNum as is, and the thumb drawable switches between light and grey on
        // isLike. The model must therefore be updated before a rebind can show a like.
        tvShareLike.setText(String.valueOf(model.share.likeNum));
        ViewUtils.setLeftDrawable(tvShareLike, model.share.isLike() ? R.drawable.share_praise_light : R.drawable.share_praise_grey);
    }

    /**
     * Hooks the subclass implements; each receives the model and position read at tap time.
     */
    protected abstract void onClickUser(FriendLikePetBean model, int position);

    protected abstract void onClickPet(FriendLikePetBean model, int position);

    protected abstract void onClickContent(FriendLikePetBean model, int position);

    protected abstract void onClickLike(FriendLikePetBean model, int position);

    protected abstract void OnSingleClickShare(FriendLikePetBean model, int position);

    protected abstract void OnDoubleClickShare(FriendLikePetBean model, int position);
}
