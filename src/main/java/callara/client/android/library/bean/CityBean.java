/*
 * Holds one city's id, its name and its list of counties.
 */
package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * A city of the built-in province list.
 */
public class CityBean implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable across builds whose fields
     * stay compatible.
     */
    private static final long serialVersionUID = 3412781629044716811L;

    @Expose
    public int cityID;
    @Expose
    public String name;
    @Expose
    public List<CountyBean> counties;
}
