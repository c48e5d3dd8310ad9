package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The smart device (beibei) bound to a pet.
 */
public class DeviceInfoBean implements Serializable {
    private static final long serialVersionUID = -2154716601963311402L;

    @Expose
    public String deviceId;
    @Expose
    public int onlineStatus;//3离线
}
