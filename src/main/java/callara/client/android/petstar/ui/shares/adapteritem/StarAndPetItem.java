/*
 * Shows one star row and routes its taps to the abstract callbacks. onBindViews finds the views,
 * including one image per id in SHARE_IDS, and onSetViews wires listeners that read the item's
 * model and position when tapped. onUpdateViews decides from the user's pets, follow state and
 * special flag which buttons show and what they say.
 */
package callara.client.android.petstar.ui.shares.adapteritem;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.StarPetBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

/**
 * A star of the stars list: the user (a tap opens the user), the first pet (a tap opens it), the
 * follow button, the offer of special attention right after a follow, and up to three shares. A
 * user with no pets can't be followed: it says so instead of the button.
 */
public abstract class StarAndPetItem extends AdapterItem<StarPetBean> {

    /**
     * Three image slots; mShareViews takes its length from here, so adding an id adds a slot in
     * binding, wiring and updating alike.
     */
    private static final int[] SHARE_IDS = {R.id.star_share_1, R.id.star_share_2, R.id.star_share_3};

    private UserAvatarView mAvatarView;
    private TextView mNameView;
    private TextView mPetView;
    private TextView mAttentionView;
    private TextView mSpecialAttentionView;
    private final FrescoImageView[] mShareViews = new FrescoImageView[SHARE_IDS.length];

    @Override
    public int getLayoutResId() {
        return R.layout.item_star_pet;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mAvatarView = (UserAvatarView) root.findViewById(R.id.star_avatar);
        mNameView = (TextView) root.findViewById(R.id.star_name);
        mPetView = (TextView) root.findViewById(R.id.star_pet);
        mAttentionView = (TextView) root.findViewById(R.id.star_attention);
        mSpecialAttentionView = (TextView) root.findViewById(R.id.star_special_attention);
        for (int i = 0; i < SHARE_IDS.length; i++) {
            mShareViews[i] = (FrescoImageView) root.findViewById(SHARE_IDS[i]);
        }
    }

    @Override
    public void onSetViews() {
        super.onSetViews();
        OnNotFastClickListener onClickUser = new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickUser(model, position);
            }
        };
        mAvatarView.setOnClickListener(onClickUser);
        mNameView.setOnClickListener(onClickUser);
        mPetView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickPet(model, position);
            }
        });
        mAttentionView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickAttention(model, position);
            }
        });
        mSpecialAttentionView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickSpecialAttention(model);
            }
        });
        // index is a final copy of i, since the listener needs a fixed value; a tap on slot 1
        // reports index 1 to onClickContent.
        for (int i = 0; i < mShareViews.length; i++) {
            final int index = i;
            mShareViews[i].setAspectRatio(1f);
            mShareViews[i].setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    onClickContent(model, position, index);
                }
            });
        }
    }

    @Override
    public void onUpdateViews(StarPetBean model, int position) {
        super.onUpdateViews(model, position);
        // model.user is dereferenced without a check, so a star must always carry a user.
        mAvatarView.setImageURI(model.user.getSmallIconUri(), model.user.isAuthFlag(), model.user.isAuthFlagSpecial());
        mNameView.setText(model.user.getDisplayName());
        boolean hasPet = model.user.pets != null && !model.user.pets.isEmpty();
        mPetView.setText(hasPet ? model.user.pets.get(0).name : PetStringUtil.getString(R.string.star_no_pet));
        // The follow button shows when the user has a pet or is already followed or a friend; only
        // a pet-less user who is not followed loses it, and then mPetView carries the star_no_pet
        // text instead of a pet name.
        mAttentionView.setVisibility(hasPet || model.user.isAttentionOrFriend() ? View.VISIBLE : View.GONE);
        mAttentionView.setSelected(model.user.isAttentionOrFriend());
        // Special wins over following: a special user reads share_title_special, while the
        // selected state set above follows isAttentionOrFriend alone.
        mAttentionView.setText(PetStringUtil.getString(model.user.isSpecial() ? R.string.share_title_special
                : model.user.isAttentionOrFriend() ? R.string.share_title_following : R.string.share_title_follow));
        // The special-attention offer needs both the model's flag and a user not yet special, so
        // it hides itself once the user becomes special.
        mSpecialAttentionView.setVisibility(model.isNeedShowSpecialAttention && !model.user.isSpecial() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mShareViews.length; i++) {
            // A slot shows only if a share exists at its index: with two shares, slots 0 and 1
            // show and slot 2 is INVISIBLE, which keeps its space in the layout, unlike GONE.
            boolean hasShare = model.shares != null && i < model.shares.size();
            mShareViews[i].setVisibility(hasShare ? View.VISIBLE : View.INVISIBLE);
            if (hasShare) {
                Uri image = UriUtils.parseUri(model.shares.get(i).getSmallImageUrl());
                // An unparsable URL gives null, which is replaced with Uri.EMPTY so setImageURI
                // always gets a Uri.
                mShareViews[i].setImageURI(image == null ? Uri.EMPTY : image);
            }
        }
    }

    protected abstract void onClickSpecialAttention(StarPetBean model);

    protected abstract void onClickUser(StarPetBean model, int position);

    protected abstract void onClickPet(StarPetBean model, int position);

    protected abstract void onClickAttention(StarPetBean model, int position);

    protected abstract void onClickContent(StarPetBean model, int position, int index);
}
