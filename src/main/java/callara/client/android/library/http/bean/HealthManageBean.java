package callara.client.android.library.http.bean;

import callara.client.android.library.bean.PetFoodBean;

/**
 * A pet's health on a day, from its device: steps and their rank among pets of its kind, sleep
 * (ms), what it burned (kcal: at rest and in sport) and how much of its food (g) that makes.
 */
public class HealthManageBean {
    public long updateTime;
    public int rank;
    public int step;
    public long currSleep;
    public long shallowSleep;
    public long deepSleep;
    public int normalCost;
    public int sportsCost;
    public PetFoodBean food;
    public int foodWeight;
}
