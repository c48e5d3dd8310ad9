/*
 * Serializable news category whose identity is its categoryId alone, through both equals and
 * hashCode. Id 0 marks the recommend category.
 */
package callara.client.android.library.bean;

import java.io.Serializable;

public class NewsCatesBean implements Serializable {
    private static final long serialVersionUID = 8101513581877912923L;

    public static final int CATEGORY_NEWS_RECOMMEND = 0;
    public static final int CATEGORY_NEWS_VIDEO = 7;//视频新闻
    public int categoryId; //新闻分类ID
    public String categoryName;

    /**
     * Two instances with the same categoryId but different names compare equal, so sets and maps
     * collapse them into one entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        NewsCatesBean that = (NewsCatesBean) o;

        if (categoryId != that.categoryId)
            return false;

        return true;
    }

    public boolean isRecommendCates() {
        return categoryId == CATEGORY_NEWS_RECOMMEND;
    }

    /**
     * Returns the id itself, which stays consistent with equals since both use only categoryId.
     */
    @Override
    public int hashCode() {
        return categoryId;
    }
}
