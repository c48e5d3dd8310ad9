package callara.client.android.petstar.ui.shares.adapteritem;

import callara.client.android.library.http.bean.MomentsRecomdBean;

/**
 * The hot likes section of the recommend page; its "more" opens the ranking.
 */
public abstract class RecommandHotLikeItem extends RecommandCommonItem {

    @Override
    public void onClickMore(MomentsRecomdBean model) {
        onClickMore();
    }

    public abstract void onClickMore();
}
