package callara.client.android.petstar.ui.event;

import callara.client.android.library.http.bean.NewsCatesListBean;

/**
 * Posted on the common bus when the user changed the categories shown in the News tab.
 */
public class NewsCatesUpdateEvent {
    public NewsCatesListBean newsCatesListBean;

    public NewsCatesUpdateEvent(NewsCatesListBean newsCatesListBean) {
        this.newsCatesListBean = newsCatesListBean;
    }
}
