package callara.client.android.library.events.hardware;

import callara.client.android.library.http.bean.PetLocationBean;

/**
 * A pet's device reported where it is (pushed over the message socket).
 */
public class SocketLocationUpdateEvent {
    public PetLocationBean petLocationBean;
}
