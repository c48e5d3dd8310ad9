/*
 * Holds the list of pet locations that a reply carries.
 */
package callara.client.android.library.http.bean;

import java.util.List;

public class PetLocationListBean {
    public List<PetLocationBean> petLocations;
}
