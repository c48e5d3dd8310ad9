package callara.client.android.petstar.ui.shares.adapteritem;

import callara.client.android.library.http.bean.MomentsRecomdBean;

/**
 * The stars section of the recommend page; its "more" opens all stars.
 */
public abstract class RecommandStarPetItem extends RecommandCommonItem {

    @Override
    public void onClickMore(MomentsRecomdBean model) {
        onClickMore();
    }

    public abstract void onClickMore();
}
