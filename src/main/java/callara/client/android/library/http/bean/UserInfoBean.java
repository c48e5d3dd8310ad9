/*
 * Serializable user profile whose counts and flags are stored as ints. Helper methods read those
 * flags as booleans, update block state on the nested user, and hand the object to GsonUtils for
 * JSON.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.PetBreedBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.support.GsonUtils;

import java.io.Serializable;
import java.util.List;

public class UserInfoBean implements Serializable {

    private static final long serialVersionUID = 763292057520889093L;

    public UserBean user;
    public String code;
    public int openAge;
    public String cover;
    public String haunts;
    public int coin;
    public List<PetBreedBean> wantBreeds;
    public int attNum;
    public int fansNum;
    public int likeNum;
    public int todayActive;
    public List<PetBean> pets;
    public long occupation;
    public String interest;
    public int affective;
    public int petLife;
    public int charmValue;
    public int activeDay;
    public int shareCount;
    public String authExplain;
    public int horoscope;
    public int isBlack;
    public int completenessCoin;
    public int completeness; //完整度百分比

    /**
     * Any value except 2 counts as open, including 0 when the field is unset.
     */
    public boolean isOpenAge() {
        return openAge != 2;
    }

    public boolean isAttention() {
        return user != null && user.isAttentionOrFriend();
    }

    /**
     * Only 1 means blocked; setBlack writes 1 or 2, so 0 also reads as not blocked.
     */
    public boolean isBlack() {
        return isBlack == 1;
    }

    /**
     * Blocking also clears the special mark and sets relation to 0 on user, so user must be
     * non-null; unblocking leaves user untouched.
     */
    public void setBlack(boolean isBlack) {
        if (isBlack) {
            this.isBlack = 1;
            user.setSpecial(false);
            user.relation = 0;
        } else {
            this.isBlack = 2;
        }
    }

    public String toJsonString() {
        return GsonUtils.getInstance().parseIfNull(this);
    }

    /**
     * Needs user to be non-null, whereas isAttention returns false when user is null.
     */
    public boolean isMe() {
        return user.isMe();
    }
}
