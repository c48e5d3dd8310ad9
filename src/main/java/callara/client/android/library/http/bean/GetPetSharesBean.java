package callara.client.android.library.http.bean;

/**
 * A page of a pet's shares.
 */
public class GetPetSharesBean {
}
