/*
 * Flat record of login statistics: user and device identifiers, app version and build, locale, OS
 * version, network, screen density, memory, carrier and device name.
 */
package callara.client.android.library.bean;

public class LoginStatisticsBean {
    /**
     * Every new instance starts with code 10001 unless a caller overwrites it.
     */
    public int code = 10001;
    public long ycid;
    public long uid;
    public long cityId;
    public String openUuid;
    public int appId;
    public int auto;
    public int appVersion;
    public int buildCode;
    public String language;
    public String osVersion;
    public int packetId;
    public int plat;
    public String net;
    public String dpi;
    public int ram;
    public String carrier;
    public String mac;
    public String imsi;
    public String deviceName;

}
