/*
 * Timeline record for a pet. A record either stands alone or is built from a ShareBean, in which
 * case targetId keeps the share's id so toShareBean can point back to it. Image getters choose a
 * size variant of url through ImageDisplayer.
 */
package callara.client.android.library.bean;

import android.content.Context;

import callara.client.android.support.ImageDisplayer;

public class PetRecordBean {
    /**
     * A value of 1 means the year should be shown, as read by isDisplayYear.
     */
    public int yearDisplay;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_EVENT = 4;
    public static final int TYPE_SYSTEM = 5;

    public long recordId;
    public int type;
    public String url;
    public String content;
    public long createTime;
    public String icon;

    public long targetId;

    public PetRecordBean() {

    }

    /**
     * recordId takes the current time in milliseconds, so two records built in the same
     * millisecond share an id. A video share becomes TYPE_VIDEO, and anything else becomes
     * TYPE_IMAGE.
     */
    public PetRecordBean(ShareBean shareBean) {
        recordId = System.currentTimeMillis();
        type = shareBean.isVideo() ? TYPE_VIDEO : TYPE_IMAGE;
        content = shareBean.content;
        createTime = shareBean.createTime;
        url = shareBean.getImageUrl();

        targetId = shareBean.id;
    }

    /**
     * True only for the two types that the ShareBean constructor produces.
     */
    public boolean isShareRecord() {
        return (type == TYPE_IMAGE || type == TYPE_VIDEO);
    }

    /**
     * Fills only id, user and pet. Every other ShareBean field keeps its default value.
     */
    public ShareBean toShareBean(UserBean user, PetBean pet) {
        ShareBean bean = new ShareBean();
        bean.id = targetId;
        bean.user = user;
        bean.pet = pet;
        return bean;
    }

    // 1 显示年月
    public boolean isDisplayYear() {
        return yearDisplay == 1;
    }

    /**
     * Picks a size by screen width in pixels. 1080 gets the full WebP, 800 falls in the 720 to 959
     * band and gets the 640 variant, and 540 gets the 480 variant.
     */
    public String getBigImage(Context context) {
        if (context.getResources().getDisplayMetrics().widthPixels >= 960) {
            return ImageDisplayer.getWebPPicUrl(url);
        } else if (context.getResources().getDisplayMetrics().widthPixels >= 720) {
            return ImageDisplayer.getWebPWh640PicUrl(url);
        }
        return ImageDisplayer.getWebP480PicUrl(url);
    }

    public String getSmallImage() {
        return ImageDisplayer.getWebP320PicUrl(url);
    }

    public String getWebImage() {
        return ImageDisplayer.getSS300PicUrl(url);
    }
}
