/*
 * Serializable question post for expert help. Most yes/no states are stored as int flags, and the
 * boolean accessors count only the value 1 as true. Health codes are private and reach callers
 * only as localized labels through PetStringUtil. hasImage combines a server flag with the image
 * list.
 */
package callara.client.android.library.bean;

import callara.client.android.library.utils.PetStringUtil;

import java.io.Serializable;
import java.util.List;

import yourpet.client.android.controller.R;

public class ExpertHelpBean implements Serializable {
    private static final long serialVersionUID = 3672623298630380344L;

    public long id;
    public String title;
    public String content;
    public UserBean user;
    public long createTime;
    public int reviewCount;
    /**
     * Private so that callers go through isAccepted and setAccepted, which translate between
     * boolean and the 1/0 int form.
     */
    private int isAccepted;
    /**
     * The stored value for "not collected" is 2, written by setCollected. Any value other than 1
     * still reads as not collected.
     */
    private int isCollect;
    public int type;
    public int isHot;
    public int isTop;
    public int isEssence;
    public int isNew;
    public List<String> imageUrls;

    public int hasImage;

    public long newReplyTime;

    /**
     * 筛选类型  0：全部
     */
    public static int TYPE_All = 0;

    //是否绝育 1 绝育，2 没绝育
    private int sterilization;
    //是否免疫 1 免疫，2 没免疫
    private int immunity;
    //体内驱虫 1 驱过，2 没驱过
    private int inDisinfestation;
    //体外驱虫 1 驱过，2 没驱过
    private int outDisinfestation;

    public boolean isAccepted() {
        return isAccepted == 1;
    }

    /**
     * Writes 1 or 0. This differs from setCollected, which writes 2 for false.
     */
    public void setAccepted(boolean isAccept) {
        isAccepted = isAccept ? 1 : 0;
    }

    /**
     * Only codes 1 and 2 are mapped here. A third "unknown" code such as AdoptDetailBean handles
     * falls through to an empty string.
     */
    public String getSterilization() {
        if (sterilization == 1) {
            return PetStringUtil.getString(R.string.pet_text_618);
        } else if (sterilization == 2) {
            return PetStringUtil.getString(R.string.pet_text_1399);
        }
        return "";
    }

    public String getImmunity() {
        if (immunity == 1) {
            return PetStringUtil.getString(R.string.pet_text_2211);
        } else if (immunity == 2) {
            return PetStringUtil.getString(R.string.pet_text_2212);
        }
        return "";
    }

    /**
     * Uses resources 2217/2218, not the 2214/2215 pair that AdoptDetailBean uses for its field of
     * the same name.
     */
    public String getInDisinfestation() {
        if (inDisinfestation == 1) {
            return PetStringUtil.getString(R.string.pet_text_2217);
        } else if (inDisinfestation == 2) {
            return PetStringUtil.getString(R.string.pet_text_2218);
        }
        return "";
    }

    /**
     * Code 1 maps to the resource named none_pet_out_disinfestation and code 2 to
     * already_pet_out_disinfestation. Any other value returns an empty string.
     */
    public String getOutDisinfestation() {
        if (outDisinfestation == 1) {
            return PetStringUtil.getString(R.string.none_pet_out_disinfestation);
        } else if (outDisinfestation == 2) {
            return PetStringUtil.getString(R.string.already_pet_out_disinfestation);
        }
        return "";
    }

    public boolean isCollected() {
        return isCollect == 1;
    }

    /**
     * False is stored as 2, not 0. isCollected still reads it as false because only 1 counts.
     */
    public void setCollected(boolean isCollected) {
        isCollect = isCollected ? 1 : 2;
    }

    public boolean isHot() {
        return isHot == 1;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public boolean isEssence() {
        return isEssence == 1;
    }

    public boolean isNew() {
        return isNew == 1;
    }

    /**
     * True if either the server flag equals 1 or imageUrls is non-empty. A null list together with
     * a flag of 0 gives false.
     */
    public boolean hasImage() {
        if (hasImage == 1) {
            return true;
        }
        if (imageUrls != null && imageUrls.size() > 0) {
            return true;
        }
        return false;
    }
}
