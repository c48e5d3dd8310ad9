/*
 * Wraps a list of pets as one response object, with no other fields.
 */
package callara.client.android.library.bean;

import java.util.List;

public class PetListBean {
    public List<PetBean> pets;
}
