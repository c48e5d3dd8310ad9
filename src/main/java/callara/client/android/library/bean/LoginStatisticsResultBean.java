package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Answer of the statistics login: status 200 on success, the installation's statistics id, and
 * the event ids the server does not want.
 */
public class LoginStatisticsResultBean {
    @Expose
    public int status;
    @Expose
    public long ycid;
    @Expose
    public List<Integer> disabled;
}
