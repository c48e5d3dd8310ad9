package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * A county (district) of a city of the built-in city list.
 */
public class CountyBean implements Serializable {
    private static final long serialVersionUID = -2361720873547862143L;

    public int countyID;
    public String name;
}
