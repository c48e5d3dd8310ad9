/*
 * Shows a full-screen popup that reports a sign-in reward from a SignResultBean, with an icon, a
 * title line and, for one reward type, an extra line. The constructor inflates the layout and
 * makes a tap anywhere on the content dismiss the window. show fills the views for the reward type
 * and displays the window centred over the given parent. When the bean has no icon URL, the icon
 * falls back to a local drawable chosen by type.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import callara.client.android.library.http.bean.SignResultBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.StringUtils;
import callara.client.android.utils.java.UriUtils;

import yourpet.client.android.R;

public class SignSuccessWindow extends PopupWindow {
    private TextView mCharm;
    private TextView mTitleView;
    private TextView mConfirmView;
    private FrescoImageView mIcon;
    private Context context;

    public SignSuccessWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.sign_success_dialog, null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        this.context = context;
        View itemView = getContentView();
        mIcon = (FrescoImageView) itemView.findViewById(R.id.icon);
        mTitleView = (TextView) itemView.findViewById(R.id.title);
        mConfirmView = (TextView) itemView.findViewById(R.id.confirm);
        mCharm = (TextView) itemView.findViewById(R.id.charm);
        itemView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                dismiss();
            }
        });
    }

    /**
     * Types 1 and 2 each have their own drawable and fall back to a type-specific string when
     * rewardName is empty. Types 3 and 4 use rewardName as is and fill the extra line with a label
     * and rewardValue, which is shown only for type 3. Any other type uses rewardName with the
     * type 3 drawable.
     */
    public void show(View parent, SignResultBean signResultBean) {
        int mType = signResultBean.rewardType;
        int mLocalResID;
        String mTypeName;
        if(mType==1||mType==2){
            //钻石、金币
            if(mType==1){
                mLocalResID = R.drawable.sign_in_gold_icon;
            }else {
                mLocalResID = R.drawable.sign_in_diamond_icon;
            }
            if(!TextUtils.isEmpty(signResultBean.rewardName)){
                mTypeName= signResultBean.rewardName;
            }else {
                if (mType == 1) {
                    mTypeName = PetStringUtil.getString(R.string.pet_text_1182);
                } else {
                    mTypeName = PetStringUtil.getString(R.string.pet_text_2064);
                }
            }
        }else  if (mType == 3||mType==4){
            mTypeName = signResultBean.rewardName;
            mCharm.setText(PetStringUtil.getString(R.string.pet_text_2072) + " " + signResultBean.rewardValue);
            if(mType==3){
                mLocalResID = R.drawable.sign_in_gift_default_icon;
            }else {
                mLocalResID = R.drawable.sign_in_coupon_icon;
            }
        }else {
            mTypeName=signResultBean.rewardName;
            mLocalResID = R.drawable.sign_in_gift_default_icon;
        }
        setIcon(signResultBean.icon, mLocalResID);
        setTypeName(mTypeName, signResultBean.rewardCount);
        mCharm.setVisibility(mType == 3 ? View.VISIBLE : View.GONE);
        mConfirmView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                dismiss();
            }
        });
        // A background drawable together with outside touchability lets a tap outside the content
        // dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        update();
    }

    private void setTypeName(String typeName, int count) {
        // Builds "<greeting> <name> x <count>", so a count of 5 ends the title with " x 5".
        mTitleView.setText(PetStringUtil.getString(R.string.congratulation_on_sign) + " " + typeName + " x " + count);
    }

    private void setIcon(String icon, int localResID) {
        if (StringUtils.isEmpty(icon)) {
            // The local fallback drawable is requested at 132 dp square, converted to pixels for
            // this context.
            mIcon.setImageURI(localResID, ScreenUtils.dp2px(context, 132), ScreenUtils.dp2px(context, 132));
        } else {
            mIcon.setImageURI(UriUtils.parseUri(icon));
        }
    }
}
