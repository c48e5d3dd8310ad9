/*
 * Plain holder with one list for each section of the recommend page.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.RecommondStarUserBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.UserBean;

import java.util.List;

/**
 * The recommend page's sections.
 */
public class GetRecommendPetList {

    /**
     * Star entries have their own type; boys and girls and charm ranks are users, and the rest are
     * shares.
     */
    public List<RecommondStarUserBean> starPets;
    public List<ShareBean> latest;
    public List<UserBean> boysAndGirls;
    public List<UserBean> charmRanks;
    public List<ShareBean> hotLikes;
    public List<ShareBean> newPets;
    public List<ShareBean> friendsLikes;
    public List<ShareBean> nearPets;
}
