package callara.client.android.library.events;

import callara.client.android.library.bean.PartyBean;

/**
 * The user's subscription to this party ended.
 */
public class UnSubscribeEvent {

    public final PartyBean partyBean;

    public UnSubscribeEvent(PartyBean partyBean) {
        this.partyBean = partyBean;
    }
}
