package callara.client.android.library.bean;

/**
 * A pet near the user, with its latest share.
 */
public class NearPetShareBean {

    public ShareBean share;
    public PetBean pet;
}
