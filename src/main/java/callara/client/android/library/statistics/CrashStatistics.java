package callara.client.android.library.statistics;

/**
 * A crash or caught error: kept at once and uploaded with the other kept events.
 */
public class CrashStatistics extends BaseStatistics {
    public long uid;
    public long time;
    public String title;//错误简单描述
    public String describ;
    public String trace;//崩溃日志
}
