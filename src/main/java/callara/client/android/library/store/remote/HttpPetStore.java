package callara.client.android.library.store.remote;

import callara.client.android.library.bean.PetRecordBean;
import callara.client.android.library.http.protocol.PetHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * The user's pets and their records on the server.
 */
public class HttpPetStore extends BaseHttpStore {

    private final PetHttpProtocol mProtocol = RestAdapter.create(PetHttpProtocol.class);

    /** Adds a text record to the pet; gives the record as the server keeps it. */
    public PetRecordBean petRecordAddText(String tag, long petId, String content) {
        return parseAnswer(mProtocol.petRecordAddText(tag, newParamsRequest("petId", petId, "content", content)), PetRecordBean.class);
    }
}
