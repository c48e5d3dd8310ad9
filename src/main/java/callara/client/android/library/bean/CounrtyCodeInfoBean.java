package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

/**
 * A country's dialling code ("+86") and name.
 */
public class CounrtyCodeInfoBean {
    @Expose
    public String countryCode;
    @Expose
    public String countryName;
}
