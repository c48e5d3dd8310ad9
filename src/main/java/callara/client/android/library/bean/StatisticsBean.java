package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

/**
 * One statistics event as it is kept and uploaded.
 */
public class StatisticsBean {
    @Expose
    public int eventId;
    @Expose
    public long ycid;
    @Expose
    public long uid;
    @Expose
    public int plat;//1 Android
    @Expose
    public int packetId;//推广渠道
    @Expose
    public int appVersion;
    @Expose
    public long time;
    @Expose
    public String openUuid;
    @Expose
    public String title;
    @Expose
    public String describ;
    @Expose
    public String trace;
}
