package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

/**
 * Addresses the server hands out at login, for the message socket.
 */
public class HostsBean {
    @Expose
    public String socketHost;
    @Expose
    public int socketPort;
}
