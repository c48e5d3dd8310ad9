package callara.client.android.library.store.remote;

import com.google.gson.reflect.TypeToken;

import callara.client.android.library.bean.PetFoodBean;
import callara.client.android.library.bean.PetRecordBean;
import callara.client.android.library.exception.HttpExceptionFilter;
import callara.client.android.library.http.protocol.PetHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

import java.util.List;

/**
 * The user's pets, their records and their food on the server.
 */
public class HttpPetStore extends BaseHttpStore {

    private final PetHttpProtocol mProtocol = RestAdapter.create(PetHttpProtocol.class);

    /** Adds a text record to the pet; gives the record as the server keeps it. */
    public PetRecordBean petRecordAddText(String tag, long petId, String content) {
        return parseAnswer(mProtocol.petRecordAddText(tag, newParamsRequest("petId", petId, "content", content)), PetRecordBean.class);
    }

    public List<PetFoodBean> getPetFoodList(String tag, long raceId) {
        return parseAnswer(mProtocol.petFoodList(tag, newParamsRequest("raceId", raceId)), new TypeToken<List<PetFoodBean>>() {
        }.getType());
    }

    /** The pet now eats food (the one it ate before: oldFood, or null). */
    public Boolean updatePetFood(String tag, long petId, PetFoodBean oldFood, PetFoodBean food) {
        HttpExceptionFilter.getInstance().filter(mProtocol.updatePetFood(tag, newParamsRequest("petId", petId, "oldFoodId", oldFood == null ? null : oldFood.id, "foodId", food.id)));
        return true;
    }
}
