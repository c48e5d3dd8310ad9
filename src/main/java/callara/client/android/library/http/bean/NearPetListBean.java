package callara.client.android.library.http.bean;

import callara.client.android.library.bean.NearPetShareBean;

import java.util.List;

/**
 * A page of the pets near the user, nearest first.
 */
public class NearPetListBean extends BasePageBean {

    public List<NearPetShareBean> nearPets;
}
