/*
 * Serializable record for one advertisement: an id, text content, an image address, a redirect
 * address and two int codes, openType and placeType. The ADS_TYPE_* constants are plain int codes,
 * and nothing in this class compares them with either field.
 */
package callara.client.android.library.bean;

import java.io.Serializable;

public class AdBean implements Serializable {
    private static final long serialVersionUID = -7352346564268639269L;

    public long id;

    public String content;

    public int openType;

    public String imageUrl;

    public String redirectUrl;
    /**
     * Codes run from 1 to 14 with 10 absent, so code that maps them must not assume a contiguous
     * range.
     */
    public static final int ADS_TYPE_CHOICE = 1;
    public static final int ADS_TYPE_SERVICES = 2;
    public static final int ADS_TYPE_WEB_MALL = 3;
    public static final int ADS_TYPE_EXPERT_HELP = 4;
    public static final int ADS_TYPE_FACE_CENTER = 5;
    public static final int ADS_TYPE_MALL = 6;
    public static final int ADS_TYPE_SHOW_RECOMMEND = 7;//秀爱宠
    public static final int ADS_TYPE_YOURPET_BEIBEI = 8; //宠儿贝贝
    public static final int ADS_TYPE_PREGNANT_TOOLS = 9; //孕期工具
    public static final int ADS_TYPE_PARTY = 11; //聚会
    public static final int ADS_TYPE_MOMENTS = 12;
    public static final int ADS_TYPE_GAME_CENTER = 13; //游戏中心
    public static final int ADS_TYPE_COIN_ACCOUNT = 14;
    public int placeType;

}
