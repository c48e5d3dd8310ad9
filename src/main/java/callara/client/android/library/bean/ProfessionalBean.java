/*
 * Serializable expert profile that can produce a minimal UserBean and image Uris for its icon and
 * business image, falling back to Uri.EMPTY when parsing fails.
 */
package callara.client.android.library.bean;

import android.net.Uri;

import callara.client.android.support.ImageDisplayer;
import callara.client.android.utils.java.UriUtils;

import java.io.Serializable;

public class ProfessionalBean implements Serializable {
    private static final long serialVersionUID = -1914256994209580407L;

    public long uid;//用户id
    public int professionalType;
    public String name;//用户昵称
    public String icon;//用户头像
    public String title;//职称
    public String introduction;//专家简介
    public int businessId;//营业店id
    public String businessImage;//营业店营业执照图片
    public String companyName;//公司名
    public String specialty;//擅长
    public int answerCount;//回答数量
    public int acceptedCount;//被采纳回答数量
    public String companyIntroduction;//公司简介
    /**
     * Private, and read only through isAnswer, where only 1 counts as true.
     */
    private int isAnswer;//是否回答过当前帖子，1是


    public boolean isAnswer() {
        return isAnswer == 1;
    }

    /**
     * Copies only uid, name as nickName, icon through setIcon, and professionalType. All other
     * UserBean fields stay at their defaults.
     */
    public UserBean makeUserBean() {
        UserBean result = new UserBean();
        result.uid = uid;
        result.nickName = name;
        result.setIcon(icon);
        result.professionalType = professionalType;
        return result;
    }

    /**
     * Uses the 160 WebP variant of icon. A null result from UriUtils.parseUri becomes Uri.EMPTY.
     */
    public Uri getBigIconUri() {
        String url = ImageDisplayer.getWebP160PicUrl(icon);
        Uri uri = UriUtils.parseUri(url);
        if (uri == null) {
            uri = Uri.EMPTY;
        }
        return uri;
    }

    /**
     * Uses the full WebP variant of businessImage, with the same fallback to Uri.EMPTY.
     */
    public Uri getBusinessImgUri() {
        String url = ImageDisplayer.getWebPPicUrl(businessImage);
        Uri uri = UriUtils.parseUri(url);
        if (uri == null) {
            uri = Uri.EMPTY;
        }
        return uri;
    }
}
