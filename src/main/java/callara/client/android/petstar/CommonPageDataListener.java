package callara.client.android.petstar;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.BasePageBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.uilibrary.adapter.IAdapter;
import callara.client.android.uilibrary.utils.ToastUtils;

import java.util.List;

/**
 * A page loader's delegate that fills the adapter with each page's list: the first page replaces
 * the rows, later ones are added; more pages load while rows are fewer than the count. An empty
 * list shows the no-data tip, a failed first page the error on the loading view.
 */
public abstract class CommonPageDataListener<B extends BasePageBean, T> extends Listener<B> {

    public abstract PageDataLoader<B> getPageDataLoader();

    public abstract IAdapter<T> getAdapter();

    public abstract List<T> getListData(B data);

    public abstract int getNoDataTipRes();

    @Override
    public void onCacheComplete(Controller controller, B result) {
        onNext(controller, result);
    }

    @Override
    public void onNext(Controller controller, B result) {
        List<T> list = getListData(result);
        if (getPageDataLoader().isLoadFirstData()) {
            getAdapter().setData(list);
        } else if (list != null) {
            getAdapter().addDatas(list);
        }
        getPageDataLoader().setLoadMoreEnabled(list != null && !list.isEmpty() && getAdapter().getDataCount() < result.count);
    }

    @Override
    public void onComplete(Controller controller) {
        if (getAdapter().isDataEmpty()) {
            getPageDataLoader().setUINoDataVisible(PetStringUtil.getString(getNoDataTipRes()));
        }
    }

    @Override
    public void onError(Controller controller, ClientException error) {
        if (getAdapter().isDataEmpty()) {
            getPageDataLoader().setUILoadFail(error.getDetail());
        } else {
            ToastUtils.show(BaseApplication.app, error.getDetail());
        }
    }
}
