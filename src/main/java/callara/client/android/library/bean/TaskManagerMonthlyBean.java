package callara.client.android.library.bean;

/**
 * A professional's month: answers and accepted answers given and still to give, the days the
 * assessment has left (experts) and the page that explains it.
 */
public class TaskManagerMonthlyBean {

    public int answerCount;
    public int unAnswerCount;
    public int acceptedCount;
    public int unAcceptedCount;
    public int dayCount;
    public String aboutUrl;
}
