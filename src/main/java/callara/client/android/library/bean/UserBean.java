/*
 * Serializable user model holding profile fields plus a relation code that drives follow state.
 * Most predicates turn integer flags into booleans by comparing them with 1, and the attention
 * checks also ask UserController whether the uid is a special user. setAttention and setSpecial
 * are the mutators that move relation and isSpecial between codes, and the icon getters build
 * size-specific URIs from icon. Equality compares uid only.
 */
package callara.client.android.library.bean;

import android.net.Uri;
import android.text.TextUtils;

import callara.client.android.library.account.AccountManager;
import callara.client.android.library.controller.UserController;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.support.GsonUtils;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.utils.Helper;
import callara.client.android.utils.java.BitUtils;
import callara.client.android.utils.java.UriUtils;

import java.io.Serializable;
import java.util.List;

import yourpet.client.android.controller.R;

public class UserBean implements Serializable{
	private static final long serialVersionUID = -7777805041407328486L;

	public long uid;
	public String nickName;
	public String note;
	public String icon;
	public int gender;
	public long birthday;
	public String address;
	public int cityId;
	public String cityName;
	public String authExplain;

	public int chatPrivacy;//转成字节后第4字节的第0位表示消息不提醒 0表示提醒 1表示不提醒


	public int expert;
	public int professionalType;
	private int isSpecial;
	public String signText;

	public int level;
	public int vip;
	public int authFlag;// 认证标记

	public List<PetBean> pets;
	
	public int relation; //是否关注0：没有关系，1：关注，2：已关注，3：有关注你，4：互相关注

	
	public boolean isSpecial(){
		return isSpecial == 1;
	}

	public void setSpecial(boolean isSpecial){
		// Stores 1 for true and 2 for false, so isSpecial reads true only after a true call or a
		// loaded value of 1.
		this.isSpecial = isSpecial ?  1 : 2;
	}
	
	public boolean isAuthFlag(){
		return authFlag == 1;
	}

	public boolean isExpert(){
		return expert == 1;
	}

	public boolean isProfessional(){
		return professionalType == 1 || professionalType == 2;
	}
	
	public boolean isAuthFlagSpecial(){
		// A special user's uid counts whatever the expert flag says; otherwise the result falls
		// back to the expert flag.
		if(UserController.getInstance().isSpecialUser(uid)){
			return true;
		}
		return isExpert();
	}
	
	public boolean isShowMessageNotice(){
		// Negates the bit check, so a chatPrivacy of 0 leaves the bit clear and notices show.
		return !BitUtils.checkBitValue(Helper.int2Bytes(chatPrivacy)[3], 0);
	}

	public boolean isBoy(){
		return gender == 1;
	}
	
	public boolean isNoRelation(){
		return relation == 0;
	}
	
	public boolean isAttentionOrFriend(){
		// A special uid counts as followed whatever relation holds; otherwise only codes 2 and 4
		// count, and isAttention below drops 4.
		return UserController.getInstance().isSpecialUser(uid) || relation == 2 || relation == 4 ;
	}

	public boolean isAttention(){
		return UserController.getInstance().isSpecialUser(uid) || relation == 2;
	}


	public boolean isFans(){
		return  relation == 3;
	}
	
	public boolean isFriend(){
		return  relation == 4;
	}

	public void setAttention(boolean isAttention){
		// Moves relation between codes. Unfollow turns 4 into 3 and 2 into 1, and follow turns 0
		// or 1 into 2 and 3 into 4. Other codes stay as they are, so repeating a call changes
		// nothing.
		if(!isAttention){
			// an unfollow ends a special attention too
			setSpecial(false);
			if(this.relation == 4){
				this.relation = 3;
			}else if(this.relation == 2){
				this.relation = 1;
			}
		}else{
			if(this.relation == 1 || this.relation == 0){
				this.relation = 2;
			}else if(this.relation == 3){
				this.relation = 4;
			}
		}
	}
	
	public boolean isCanBeChat() {
		// Needs a positive uid and a non-empty display name, which is note when set and nickName
		// otherwise.
		return uid > 0 && !TextUtils.isEmpty(getDisplayName());
	}

	public boolean isMe() {
		return AccountManager.getInstance().getLoginAccount().getUid()==uid;
	}

	public String getDisplayName() {
		return TextUtils.isEmpty(note) ? nickName : note;
	}

	public String toJsonString() {
		return GsonUtils.getInstance().parseIfNull(this);
	}
	
	@Override
	public boolean equals(Object o) {
		// Two beans are equal when their uid values match, whatever their other fields hold.
		return o instanceof UserBean && ((UserBean)o).uid == this.uid;
	}

	public static UserBean makeYourPetHelper(){
		// Builds a fixed helper account with uid 10001, a preset icon and a nickname from
		// resources; every other field keeps its default.
		UserBean userBean = new UserBean();
		userBean.setIcon("http://p1.cdn.example/sysicon/pet_help.jpg");
		userBean.uid = 10001;
		userBean.nickName = PetStringUtil.getString(R.string.yourpet_helper_nickname);
		return userBean;
	}

	public Uri getSmallIconUri() {
		// A URI that fails to parse becomes Uri.EMPTY, so these three icon getters never return
		// null; they differ only in the ImageDisplayer helper applied to icon.
		Uri uri = UriUtils.parseUri(ImageDisplayer.getS60PicUrl(icon));
		if(uri == null){
			uri = Uri.EMPTY;
		}
		return uri;
	}

	public Uri getBigIconUri() {
		Uri uri = UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(icon));
		if(uri == null){
			uri = Uri.EMPTY;
		}
		return uri;
	}

	public Uri getWebIconUri() {
		Uri uri = UriUtils.parseUri(ImageDisplayer.getS150PicUrl(icon));
		if(uri == null){
			uri = Uri.EMPTY;
		}
		return uri;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
