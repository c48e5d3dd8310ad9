package callara.client.android.library.bean;

/**
 * The device notices the user wants, as bits (bit 3 of the lowest byte set: all off).
 */
public class SettingNoticeBean {
    public int setting;
}
