/*
 * Serializable pet profile that can turn itself into JSON through GsonUtils and build image Uris
 * of three sizes from its icon address. Each icon getter picks a size variant through
 * ImageDisplayer, then parses it with UriUtils.
 */
package callara.client.android.library.bean;

import android.net.Uri;

import com.google.gson.annotations.Expose;

import callara.client.android.support.GsonUtils;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.utils.java.UriUtils;

import java.io.Serializable;

public class PetBean implements Serializable {
    private static final long serialVersionUID = -9020718794177486099L;

    @Expose
    public long id;//宠物Id
    @Expose
    public long uid;//用户ID
    @Expose
    public String icon;//宠物头像
    @Expose
    public long birthday;//宠物生日
    @Expose
    public int gender;//1雄性
    @Expose
    public long createTime;//宠物记录创建时间
    @Expose
    public long goHomeTime;//与主人相遇时间
    @Expose
    public String userName;//用户昵称
    @Expose
    public String name;
    @Expose
    public int sterilization;
    @Expose
    public int weight;
    @Expose
    public PetBreedBean breed;
    @Expose
    public DeviceInfoBean deviceInfo;//设备信息

    public boolean isBoy() {
        return gender == 1;
    }

    /**
     * Code 2 means sterilized and code 0 means not sterilized. Any other value, such as 1, makes
     * both methods return false.
     */
    public boolean isSterilization() {
        return sterilization == 2;
    }

    public boolean isNoSterilization() {
        return sterilization == 0;
    }

    /**
     * Delegates to GsonUtils.parseIfNull, which receives this whole object.
     */
    public String toJsonString() {
        return GsonUtils.getInstance().parseIfNull(this);
    }

    /**
     * Uses the 60-size variant of icon. If UriUtils.parseUri returns null, this returns Uri.EMPTY,
     * so callers never receive null.
     */
    public Uri getSmallIconUri() {
        String url = ImageDisplayer.getS60PicUrl(icon);
        Uri uri = UriUtils.parseUri(url);
        if (uri == null) {
            uri = Uri.EMPTY;
        }
        return uri;
    }

    /**
     * Same null-to-Uri.EMPTY fallback as getSmallIconUri, using the 160 WebP variant.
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
     * Same fallback, using the 150-size variant.
     */
    public Uri getWebIconUri() {
        String url = ImageDisplayer.getS150PicUrl(icon);
        Uri uri = UriUtils.parseUri(url);
        if (uri == null) {
            uri = Uri.EMPTY;
        }
        return uri;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
