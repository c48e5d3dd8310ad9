package callara.client.android.library.http.bean;

/**
 * The recommend page's sections.
 */
public class GetRecommendPetList {
}
