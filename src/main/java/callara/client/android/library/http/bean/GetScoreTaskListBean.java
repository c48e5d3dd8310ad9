package callara.client.android.library.http.bean;

import callara.client.android.library.bean.ScoreTaskBean;

import java.util.List;

/**
 * The coin tasks with what the user did of them.
 */
public class GetScoreTaskListBean {

    public List<ScoreTaskBean> tasks;
}
