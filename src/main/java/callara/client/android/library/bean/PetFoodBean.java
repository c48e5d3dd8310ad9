package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * A pet food: its energy in kcal per 100 g.
 */
public class PetFoodBean implements Serializable {
    private static final long serialVersionUID = 6409713920481102736L;

    public long id;
    public String name;
    public int energy;
}
