/*
 * Inflates the title layout once and sends taps on the avatar, pet line, follow button and
 * special-attention button to one optional listener, each tap debounced by OnNotFastClickListener.
 * setUp fills the view from a ShareBean and the signed-in uid. refreshShareAttentionData can also
 * be called alone, to redraw only the follow buttons after the follow state changes.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.library.utils.PetTimeUtils;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * The head of a share: the author's avatar and name, the pet's name, and for others' shares the
 * follow button, plus, right after a follow, the offer of special attention.
 */
public class ShareTitleView extends FrameLayout {

    /**
     * This is the inflated layout, the only child of this frame, and it is public so callers can
     * reach it.
     */
    public View rootView;
    private final UserAvatarView mAvatarView;
    private final TextView mNameView;
    private final TextView mPetView;
    private final TextView mAttentionView;
    private final TextView mSpecialAttentionView;
    /**
     * The listener is optional, and each tap handler skips the call when it is null.
     */
    private OnShareTitleViewListener mListener;

    /** A title made in code, such as a list's sticky header: as wide as its list. */
    public ShareTitleView(Context context) {
        this(context, null);
        // These params are set after the chained constructor, so only views built in code get
        // them; params a parent assigns later replace them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ShareTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with attachToRoot false and then added, so the root keeps its own
        // layout params as this frame's child.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_share_title, this, false);
        addView(rootView);
        mAvatarView = (UserAvatarView) rootView.findViewById(R.id.share_title_avatar);
        mNameView = (TextView) rootView.findViewById(R.id.share_title_name);
        mPetView = (TextView) rootView.findViewById(R.id.share_title_pet);
        mAttentionView = (TextView) rootView.findViewById(R.id.share_title_attention);
        mSpecialAttentionView = (TextView) rootView.findViewById(R.id.share_title_special_attention);
        mAvatarView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                if (mListener != null) {
                    mListener.onClickShareTitle(v);
                }
            }
        });
        mPetView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                if (mListener != null) {
                    mListener.onClickPet(v);
                }
            }
        });
        mAttentionView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                if (mListener != null) {
                    mListener.onClickAttention(v);
                }
            }
        });
        mSpecialAttentionView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                if (mListener != null) {
                    mListener.onClickSpecialAttention(v);
                }
            }
        });
    }

    public void setShareTitleClickListener(OnShareTitleViewListener listener) {
        mListener = listener;
    }

    /** Shows the share's author as the signed-in user (loginUid) sees it; isShowTime adds its time. */
    public void setUp(ShareBean share, long loginUid, boolean isShowTime) {
        mAvatarView.setImageURI(share.user.getSmallIconUri(), share.user.isAuthFlag(), share.user.isAuthFlagSpecial(), share.user.professionalType);
        mNameView.setText(share.user.getDisplayName());
        if (share.pet != null) {
            mPetView.setVisibility(VISIBLE);
            // With a pet, the time is added after two spaces when isShowTime is true. Without a
            // pet, the line holds only the time and is hidden when isShowTime is false.
            mPetView.setText(isShowTime ? share.pet.name + "  " + PetTimeUtils.timeFormatForShare(share.createTime) : share.pet.name);
        } else {
            mPetView.setVisibility(isShowTime ? VISIBLE : GONE);
            mPetView.setText(PetTimeUtils.timeFormatForShare(share.createTime));
        }
        refreshShareAttentionData(share, loginUid);
        // The cast requires UserAvatarView to hold an ImageView with id avatar.
        if (!isAttachedToWindow()) {
            // only drawn (a sticky header), in no window: its avatar loads as if it were shown
            ImageView avatar = (ImageView) mAvatarView.findViewById(R.id.avatar);
            avatar.dispatchFinishTemporaryDetach();
            avatar.onVisibilityAggregated(true);
        }
    }

    public void refreshShareAttentionData(ShareBean share, long loginUid) {
        // On the user's own share both buttons are hidden, and the follow flags are not read.
        if (share.user.uid == loginUid) {
            mAttentionView.setVisibility(GONE);
            mSpecialAttentionView.setVisibility(GONE);
            return;
        }
        mAttentionView.setVisibility(VISIBLE);
        // The button counts as selected for any kind of follow. Its label takes the strongest
        // state, so special attention outranks plain following, which outranks no follow.
        mAttentionView.setSelected(share.isAttention() || share.isSpecialAttention());
        mAttentionView.setText(PetStringUtil.getString(share.isSpecialAttention() ? R.string.share_title_special
                : share.isAttention() ? R.string.share_title_following : R.string.share_title_follow));
        // For example, right after a plain follow with isNeedShowSpecialCare true, this offer
        // appears. Once special attention is set, it hides again.
        mSpecialAttentionView.setVisibility(share.isNeedShowSpecialCare && share.isAttention() && !share.isSpecialAttention() ? VISIBLE : GONE);
    }

    public interface OnShareTitleViewListener {
        void onClickShareTitle(View view);

        void onClickPet(View view);

        void onClickSpecialAttention(View view);

        void onClickAttention(View view);
    }
}
