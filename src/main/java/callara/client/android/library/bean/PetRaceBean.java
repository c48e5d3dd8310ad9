/*
 * Holds one pet race with its breeds. The constructor keeps the given list reference as it is, so
 * the caller and this bean share one list.
 */
package callara.client.android.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A race of pets (dog, cat...) with its breeds.
 */
public class PetRaceBean implements Serializable {
    private static final long serialVersionUID = -4496271302418842590L;

    public long id;
    public String name;
    public List<PetBreedBean> breeds;

    public PetRaceBean(long id, String name, List<PetBreedBean> breeds) {
        this.id = id;
        this.name = name;
        this.breeds = breeds;
    }
}
