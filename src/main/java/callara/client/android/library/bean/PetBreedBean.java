package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A pet's breed and the race (dog, cat...) it belongs to.
 */
public class PetBreedBean implements Serializable {
    private static final long serialVersionUID = 6940377140823570372L;

    @Expose
    public long id;
    @Expose
    public String name;
    @Expose
    public long raceId;
}
