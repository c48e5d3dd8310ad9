/*
 * Serializable news item. showType and showMode come in as int codes, and getNewsType folds them
 * into one display type. The TYPE_* constants list those types, and isTop and isEssence read int
 * flags where only 1 means true.
 */
package callara.client.android.library.bean;

import java.io.Serializable;
import java.util.List;

public class NewsBean implements Serializable {
    private static final long serialVersionUID = 60231651149127735L;

    public static final int PIC_SHOW_MODE_BIG = 1;
    public static final int TYPE_HTML_TEXT = 1;//(h5单纯显示序言图)
    public static final int TYPE_MULTI_IMAGE_TEXT = 2;//(纯文字和多图)
    public static final int TYPE_VIDEO_BIG = 3;//视频（带来源头部）
    public static final int TYPE_VIDEO = 4;//视频（无来源）
    public static final int TYPE_MAGAZINE = 5;//杂志
    public static final int TYPE_MAGAZINE_ARTICLE = 6;//杂志文章
    public static final int TYPE_WEB = 7;//自嵌h5
    /**
     * Not a showType value in its own right: getNewsType returns it for multi-image items shown in
     * big-picture mode.
     */
    public static final int TYPE_MULTI_IMAGE_BIG = 222;



    public long newsId;
    public String title;
    public String dataUrl;
    public String categoryName;
    public int showType;
    public String summary;

    public int isTop;
    public int isEssence;

    /**
     * Starts false on each new instance, unlike the other fields, which take whatever was
     * assigned.
     */
    public boolean isRead = false;

    public int viewsNum;
    public String redirectUrl;

    public List<String> images;
    public int imagesNum;
    public int reviewNum;

    public int showMode;
    public int openType;

    public NewsVideoBean video;

    public String htmlUrl;
    public String bigImage;

    public long createTime;
    public String showMark; //快讯和广告    这个标示此新闻不是正常新闻

    /**
     * showType 2 with showMode 1 yields 222. showType 2 with showMode 0 yields 2, and any other
     * showType, such as 3, is returned unchanged.
     */
    public int getNewsType() {
        // 多图文章在大图显示模式下单独作为一种类型
        if (showType == TYPE_MULTI_IMAGE_TEXT && showMode == PIC_SHOW_MODE_BIG) {
            return TYPE_MULTI_IMAGE_BIG;
        }
        return showType;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public boolean isEssence() {
        return isEssence == 1;
    }
}
