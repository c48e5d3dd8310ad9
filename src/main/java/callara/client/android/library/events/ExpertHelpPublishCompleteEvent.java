package callara.client.android.library.events;

import callara.client.android.library.bean.ExpertHelpBean;
import callara.client.android.library.bean.PetRaceBean;

/**
 * A help post was published in the category mType, about a pet of the race petBean.
 */
public class ExpertHelpPublishCompleteEvent {
    public final int mType;
    public final PetRaceBean petBean;
    public final ExpertHelpBean expertHelpBean;

    public ExpertHelpPublishCompleteEvent(int type, PetRaceBean petBean, ExpertHelpBean expertHelpBean) {
        mType = type;
        this.petBean = petBean;
        this.expertHelpBean = expertHelpBean;
    }
}
