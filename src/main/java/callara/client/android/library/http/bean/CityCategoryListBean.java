/*
 * Holds a list of shop categories, each with an id and a name.
 */
package callara.client.android.library.http.bean;

import java.util.List;

public class CityCategoryListBean {
    public List<CityCategoryBean> categoryList;
}
