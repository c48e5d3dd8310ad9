/*
 * Shows a square avatar image with an optional badge over it; both are inflated from one layout
 * into this FrameLayout. Callers pass an image URI plus two flags and a type code, and
 * setRightBottomIcon stores them in fields and either picks the badge drawable or hides the badge.
 * onMeasure sizes the badge to 30% of the measured width and then calls setRightBottomIcon again
 * with the stored fields. It does this because one badge choice depends on the measured width,
 * which is 0 before the first layout pass.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.ScreenUtils;

import yourpet.client.android.R;

public class UserAvatarView extends FrameLayout{
    private Context mContext;
    private FrescoImageView mAvatarView;
    private ImageView mVipIconView;
    /**
     * These three fields keep the last badge arguments so that onMeasure can apply them again once
     * the width is known.
     */
    private boolean isAuthFlag;
    private boolean isAuthFlagSpecial;
    private int professionalType;
    /**
     * These pixel thresholds are shared by all instances. Each one is computed by the first init
     * that finds it at 0 (40dp and 56dp) and is then kept.
     */
    private static int sWidthMid, sWidthMax;

    public UserAvatarView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // In the layout editor nothing is inflated, so the child views stay null there.
        if(isInEditMode()){
            return;
        }

        if(sWidthMid == 0) {
            sWidthMid = ScreenUtils.dp2px(mContext, 40);
        }
        if(sWidthMax == 0) {
            sWidthMax = ScreenUtils.dp2px(mContext, 56);
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_user_avatar, this);
        mAvatarView = (FrescoImageView) findViewById(R.id.avatar);
        mVipIconView = (ImageView) findViewById(R.id.vip_icon);
        mAvatarView.setAspectRatio(1f);

    }

    public void setPressedStateOverlay() {
        mAvatarView
                .setDraweeHierarchy(ScalingUtils.ScaleType.FOCUS_CROP,
                        R.drawable.default_persion_small, ScalingUtils.ScaleType.FOCUS_CROP,
                        R.drawable.default_persion_small, ScalingUtils.ScaleType.FOCUS_CROP,
                        R.drawable.circle_clickoverlay, RoundingParams.asCircle());
    }

    /**
     * Passes professionalType 0, which matches neither professional branch, so the badge then
     * depends only on the two flags.
     */
    public void setImageURI(Uri uri, boolean isAuthFlag, boolean isAuthFlagSpecial) {
        setImageURI(uri, isAuthFlag, isAuthFlagSpecial,0);
    }

    public void setImageURI(Uri uri, boolean isAuthFlag, boolean isAuthFlagSpecial,int professionalType)
    {
        mAvatarView.setImageURI(uri);
        setRightBottomIcon(isAuthFlag, isAuthFlagSpecial,professionalType);
    }

    public void setRightBottomIcon(boolean isAuthFlag, boolean isAuthFlagSpecial) {
        setRightBottomIcon(isAuthFlag, isAuthFlagSpecial,0);
    }

    /**
     * The branches are checked in priority order: type 1, type 2, the special flag, the plain
     * flag, and otherwise hidden. For example, type 2 with isAuthFlag true still shows the type-2
     * badge.
     */
    public void setRightBottomIcon(boolean isAuthFlag, boolean isAuthFlagSpecial,int professionalType){
        this.isAuthFlag = isAuthFlag;
        this.isAuthFlagSpecial = isAuthFlagSpecial;
        this.professionalType = professionalType;

        if(professionalType == 1) {
            mVipIconView.setVisibility(VISIBLE);
            // Professional badges are drawn as the background, so any foreground image left from a
            // flag badge is cleared first. The flag branches below clear the background for the
            // same reason, so only one of the two is ever shown.
            mVipIconView.setImageDrawable(null);
            mVipIconView.setBackgroundResource(R.drawable.professional_doyen_icon);
        } else if (professionalType == 2) {
            mVipIconView.setVisibility(VISIBLE);
            mVipIconView.setImageDrawable(null);
            mVipIconView.setBackgroundResource(R.drawable.professional_exper_icon);
        } else if(isAuthFlagSpecial) {
            mVipIconView.setBackgroundResource(0);
            mVipIconView.setImageResource(R.drawable.expert_vip_icon);
            mVipIconView.setVisibility(VISIBLE);
        } else if(isAuthFlag) {
            mVipIconView.setBackgroundResource(0);
            // Before the first measure getMeasuredWidth() is 0, which picks the small icon;
            // onMeasure later calls back here with the real width. Widths from sWidthMid to
            // sWidthMax, both included, get the middle icon.
            if(getMeasuredWidth() < sWidthMid) {
                mVipIconView.setImageResource(R.drawable.user_vip_icon_small);
            } else if(getMeasuredWidth() > sWidthMax) {
                mVipIconView.setImageResource(R.drawable.user_vip_icon_big);
            } else {
                mVipIconView.setImageResource(R.drawable.user_vip_icon_middle);
            }

            mVipIconView.setVisibility(VISIBLE);
        } else {
            mVipIconView.setVisibility(GONE);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer math truncates: a 100 px view gives a 30 px badge, and a 45 px view gives 13 px
        // (135 / 10).
        int vipWith = getMeasuredWidth() * 3 / 10;
        ViewGroup.LayoutParams lp = mVipIconView.getLayoutParams();
        lp.width = vipWith;
        lp.height = vipWith;
        mVipIconView.setLayoutParams(lp);
        // Running the badge choice again here lets the size-dependent flag icon follow the width
        // that was just measured.
        setRightBottomIcon(isAuthFlag, isAuthFlagSpecial,professionalType);
    }

    /**
     * These two overloads only load the image. They leave the badge and its stored fields
     * unchanged.
     */
    public void setImageURI(Uri uri, ImageRequest.RequestLevel requestLevel) {
        mAvatarView.setImageURIWithRequestLevel(uri, requestLevel);
    }

    public void setImageURI(Uri uri, BaseControllerListener<ImageInfo> controllerListener) {
        mAvatarView.setImageURIWithControllerListener(uri, controllerListener);
    }
}
