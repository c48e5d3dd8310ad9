/*
 * Serializable record of one adoption post, holding its author, pet, images, text, address and
 * three health codes. The three getters turn those codes into localized labels through
 * PetStringUtil, each reading only its own field.
 */
package callara.client.android.library.bean;

import callara.client.android.library.utils.PetStringUtil;

import java.io.Serializable;
import java.util.List;

import yourpet.client.android.controller.R;

public class AdoptDetailBean implements Serializable {
    private static final long serialVersionUID = -1064421347939156328L;

    public long id;
    public UserBean user;
    public List<String> imageUrls;
    public String introduce;
    public String content;
    public long createTime;
    public String address;
    public int status;
    public int sterilization;//是否绝育 1 绝育，2 没绝育，3 不知道

    public int immunity;//是否免疫 1 免疫，2 没免疫，3 不知道

    public int inDisinfestation;//体内驱虫 1 驱过，2 没驱过，3 不知道

    public PetBean pet;

    /**
     * Codes 1, 2 and 3 each pick their own string resource. Any other value, including the 0 of a
     * field never set, returns an empty string, never null, so callers can display the result
     * directly.
     */
    public String getSterilization() {
        if (sterilization == 1) {
            return PetStringUtil.getString(R.string.pet_text_618);
        } else if (sterilization == 2) {
            return PetStringUtil.getString(R.string.pet_text_1399);
        } else if (sterilization == 3) {
            return PetStringUtil.getString(R.string.pet_text_2210);
        }
        return "";
    }

    /**
     * Follows the same 1/2/3 mapping as getSterilization with immunity resources, and returns an
     * empty string for anything else.
     */
    public String getImmunity() {
        if (immunity == 1) {
            return PetStringUtil.getString(R.string.pet_text_2211);
        } else if (immunity == 2) {
            return PetStringUtil.getString(R.string.pet_text_2212);
        } else if (immunity == 3) {
            return PetStringUtil.getString(R.string.pet_text_2213);
        }
        return "";
    }

    /**
     * Uses the same three-way mapping for internal deworming. The resource ids differ from those
     * that ExpertHelpBean uses for the same field name.
     */
    public String getInDisinfestation() {
        if (inDisinfestation == 1) {
            return PetStringUtil.getString(R.string.pet_text_2214);
        } else if (inDisinfestation == 2) {
            return PetStringUtil.getString(R.string.pet_text_2215);
        } else if (inDisinfestation == 3) {
            return PetStringUtil.getString(R.string.pet_text_2216);
        }
        return "";
    }
}
