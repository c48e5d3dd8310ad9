/*
 * Serializable share post model that carries its author, pet, media links, location, counts, likes
 * and reviews. The media accessors branch on type: for a video, url holds the video and attachment
 * holds the thumbnail; for any other type, url is the image, and the size-specific image getters
 * all start from getImageUrl. The attention accessors delegate to the author's UserBean, so user
 * must be set before they are called. cloneNewInstance returns a copy whose lists can be changed
 * without touching this post's lists.
 */
package callara.client.android.library.bean;

import android.content.Context;
import android.text.TextUtils;

import callara.client.android.support.ImageDisplayer;
import callara.client.android.utils.ValidationUtils;

import java.io.Serializable;
import java.util.LinkedList;

public class ShareBean implements Serializable{

    private static final long serialVersionUID = 8960870332362566336L;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_VIDEO = 3;

    public static final int OPEN_TYPE_WEB = 1;
    public static final int OPEN_TYPE_APP = 2;
    public static final int OPEN_TYPE_WEB_OUTSIDE = 3;

    public long id;
    public UserBean user;
    public PetBean pet;
    public int type;
    public String content;
    public String url;
    public String attachment;// 视频缩略图
    public long createTime;
    public long lat;
    public long lng;
    public String address;
    public int reviewNum;
    public int likeNum;
    public LinkedList<UserBean> likes;
    public LinkedList<ShareReviewBean> reviews;
    public int isLike; // is_like 是否喜欢 整型(0 不喜欢 | 1： 喜欢)

    public int recommend;
    public PartyBean activity;

    public int friendNum;
    public String friendName;
    public long choiceTime;
    public String redirectUrl;
    public int openType;
    public String imageSize;


    public boolean isNeedShowSpecialCare = false;

    public AttentionsBean mRecommendAttentionBean;
    
    public boolean isLike(){
        return isLike == 1;
    }
    
    /**
     * Each attention accessor reads or writes the UserBean held in user, so a change here shows on
     * every post that holds that same object.
     */
    public boolean isAttention(){
        return user.isAttentionOrFriend();
    }

    public boolean isSpecialAttention(){
        return user.isSpecial();
    }
    
    public int getAttention(){
        return user.relation;
    }

    public void setAttention(boolean isAttention){
        user.setAttention(isAttention);
    }

    public void setSpecialAttention(boolean isSpecialAttention){
        user.setSpecial(isSpecialAttention);
    }
    
    public boolean isRecommend() {
        return recommend == 1;
    }
    
    public String getImageUrl() {
        // Returns the thumbnail in attachment for a video, and url for an image, a voice post or
        // any other type.
        return isVideo() ? attachment : url;
    }
    
    public String getVideoUrl() {
        // Returns an empty string for any non-video post.
        return isVideo() ? url : "";
    }
    
    public String getBigImageUrl(Context context) {
        // Chooses a variant by screen width in pixels: a width of 1080 takes the first helper, 800
        // (at least 720 and under 960) takes the second, and 480 takes the third.
        return context.getResources().getDisplayMetrics().widthPixels >= 960 ? ImageDisplayer.getWebPPicUrl(getImageUrl()) : context.getResources().getDisplayMetrics().widthPixels >= 720 ? ImageDisplayer.getWebPWh640PicUrl(getImageUrl()) : ImageDisplayer.getWebP480PicUrl(getImageUrl());
    }
    
    public String getSmallImageUrl() {
        return ImageDisplayer.getWebPWh160PicUrl(getImageUrl());
    }
    
    public String getWebImageUrl() {
        return ImageDisplayer.getSS300PicUrl(getImageUrl());
    }
    
    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }
    
    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public int[] getImageSize() {
        // Parses "width,height": "640,480" gives {640, 480}, while null, empty, "640" or "a,b"
        // fall through to {0, 0}.
        if (!TextUtils.isEmpty(imageSize)) {
            String[] whStr = imageSize.split(",");
            if (whStr.length == 2 && ValidationUtils.isNumber(whStr[0]) && ValidationUtils.isNumber(whStr[1])) {
                return new int[] {Integer.valueOf(whStr[0]), Integer.valueOf(whStr[1])};
            }
        }
        return new int[] {0, 0};
    }

    
    /**
     * Copies the fields up to activity. user, pet and activity stay shared references. The two
     * lists are new LinkedLists over the same elements, and a null list becomes an empty one.
     * Fields declared after activity are not copied and keep their defaults.
     */
    public ShareBean cloneNewInstance() {
        ShareBean bean = new ShareBean();
        bean.id = id;
        bean.user = user;
        bean.pet = pet;
        bean.type = type;
        bean.content = content;
        bean.url = url;
        bean.attachment = attachment;
        bean.createTime = createTime;
        bean.lat = lat;
        bean.lng = lng;
        bean.address = address;
        bean.reviewNum = reviewNum;
        bean.likeNum = likeNum;
        bean.isLike = isLike;
        bean.recommend = recommend;
        bean.activity = activity;
        if(likes == null){
            bean.likes = new LinkedList<>();
        }else{
            bean.likes = new LinkedList<>(likes);
        }
        if(reviews == null){
            bean.reviews = new LinkedList<>();
        }else{
            bean.reviews = new LinkedList<>(reviews);
        }
        return bean;
    }
    
}
