/*
 * Serializable post in a moments circle, carrying author, circle, images, counters and two int
 * flags. The boolean accessors treat only the value 1 as true.
 */
package callara.client.android.library.bean;

import java.io.Serializable;
import java.util.List;

public class MomentsPostBean implements Serializable {
    private static final long serialVersionUID = -356221179392993490L;

    public long id;
    public UserBean user;
    public long createTime;
    public String content;
    public MomentsBean circle;
    public List<ImageUrlBean> imageUrls;
    public int reviewCount;
    public long replyTime;
    public int isEssence;
    public long activityCircle;
    public String activityLabel;
    public int pageViews;
    public int isCollected;

    /**
     * Returns false for both a null list and an empty one, so callers need no separate null check.
     */
    public boolean hasImage() {
        return imageUrls != null && !imageUrls.isEmpty();
    }

    public boolean isEssence() {
        return isEssence == 1;
    }

    public boolean isCollected() {
        return isCollected == 1;
    }

    /**
     * Writes 1 or 0. isCollected reads any value other than 1 as false.
     */
    public void setCollected(boolean collected) {
        isCollected = collected ? 1 : 0;
    }

}
