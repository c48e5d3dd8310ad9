package callara.client.android.library.bean;

import java.util.List;

/**
 * A daily task card of a professional: one or two counters (limit -1: no upper limit).
 */
public class TaskManagerLimitBean {

    public List<TaskManagerLimitListBean> limitList;

    public static class TaskManagerLimitListBean {
        public String taskName;
        public int coinCount;
        public int limit;
        public int finishCount;
    }
}
