/*
 * Data holder for the task summary: coins, counts for today, invitations, and the daily and
 * monthly task lists.
 */
package callara.client.android.library.bean;

import java.util.List;

public class TaskManagerBean {
    public String rewardAboutUrl;
    public int coinCount;
    public int professionalType;//0：普通用户，1：年会员，2：月会员
    public int messageCount;
    public int acceptedToday;//今日已采纳
    public int answerToday;//今日已回答
    public int invitedCount;//已邀请的人数
    public List<TaskManagerLimitBean> dailyTaskList;//每日任务列表
    public TaskManagerMonthlyBean monthlyTask;//每月任务
}
