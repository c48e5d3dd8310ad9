package callara.client.android.library.http.bean;

import callara.client.android.library.bean.StarPetBean;

import java.util.List;

/**
 * A page of the star users.
 */
public class GetStarPetBean extends BasePageBean {

    public List<StarPetBean> starPets;
}
