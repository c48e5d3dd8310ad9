package callara.client.android.library.events;

import callara.client.android.library.bean.PartyBean;

/**
 * The user subscribed to this party.
 */
public class SubscribeEvent {

    public final PartyBean partyBean;

    public SubscribeEvent(PartyBean partyBean) {
        this.partyBean = partyBean;
    }
}
