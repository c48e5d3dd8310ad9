package callara.client.android.library.http.bean;

import callara.client.android.library.bean.RecommondStarUserBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.petstar.R;

import java.util.List;

/**
 * One section of the recommend page: its tag (0 stars, 1 hot likes, 2 new pets, 3 friends' likes,
 * 4 nearby, 5 find friends, 6 latest, 7 boys and girls, 8 charm), its name and its items.
 */
public class MomentsRecomdBean {

    /** The sections' names, by tag. */
    public static final int[] TAG_NAMES = {R.string.recommend_tag_star, R.string.recommend_tag_hot_likes, R.string.recommend_tag_new_pets,
            R.string.recommend_tag_friends_likes, R.string.recommend_tag_near, R.string.recommend_find_friends, R.string.recommend_tag_latest,
            R.string.recommend_tag_boys_girls, R.string.recommend_tag_charm};

    public int tag;
    public String tagName;
    public List<RecommondStarUserBean> starPets;
    public List<ShareBean> shares;
    public List<UserBean> userBeans;
}
