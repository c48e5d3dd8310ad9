package callara.client.android.library.http.bean;

/**
 * A page of new pets.
 */
public class GetNewComerPetsBean {
}
