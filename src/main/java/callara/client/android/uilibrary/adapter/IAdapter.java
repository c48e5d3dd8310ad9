package callara.client.android.uilibrary.adapter;

import java.util.List;

/**
 * What the list adapters share, so that page loaders can fill either kind of list.
 */
public interface IAdapter<T> {

    List<T> getData();

    void setData(List<T> data);

    void addDatas(List<T> data);

    int getDataCount();

    boolean isDataEmpty();

    void release();
}
