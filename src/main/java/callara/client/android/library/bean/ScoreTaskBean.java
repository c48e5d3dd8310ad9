package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * A coin task: its kind (taskType), the coins each time pays, how often it pays (limit, a day for
 * a daily task) and how often the user did it (finishCount; todayFinish 1: done today).
 */
public class ScoreTaskBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public int taskType;
    public String name;
    public String icon;
    public int coinCount;
    public int limit;
    public int finishCount;
    public int todayFinish;
}
