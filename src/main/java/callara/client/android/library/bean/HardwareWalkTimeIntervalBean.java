package callara.client.android.library.bean;

/**
 * Answer to switching a device's reports on: how often, in seconds, it now reports.
 */
public class HardwareWalkTimeIntervalBean {
    public int timeInterval;
}
