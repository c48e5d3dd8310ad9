package callara.client.android.library.events;

import callara.client.android.library.bean.WalkBean;

/**
 * Posted on the common bus when a walk was closed on the server.
 */
public class WalkPetFinishEvent {
    public WalkBean walkBean;

    public WalkPetFinishEvent(WalkBean walkBean) {
        this.walkBean = walkBean;
    }
}
