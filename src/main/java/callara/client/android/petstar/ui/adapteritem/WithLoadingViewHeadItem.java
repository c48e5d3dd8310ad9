package callara.client.android.petstar.ui.adapteritem;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.utils.ScreenUtils;

/**
 * A list's head row that holds the subclass's content (getContentLayoutResId) and, below it, a
 * LoadingView that stands in for the list's rows while they load, when there are none, or when
 * loading failed (a tap on it calls onClickLoadFailView). The loading view is as tall as
 * getLoadingViewHeight tells, in dp, and hidden until asked for.
 */
public abstract class WithLoadingViewHeadItem extends AdapterHeadItem {

    // set by onBindViews while the constructor runs, so it takes no initializer
    private LoadingView mLoadingView;

    public WithLoadingViewHeadItem(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public WithLoadingViewHeadItem(Activity activity, ListView listView) {
        super(activity, listView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_with_loading_view_head_item;
    }

    public abstract int getContentLayoutResId();

    public abstract void onClickLoadFailView();

    /** The loading view's height in dp; 0 or less fits it to its content. */
    public abstract int getLoadingViewHeight();

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        ViewGroup group = (ViewGroup) root;
        group.addView(LayoutInflater.from(root.getContext()).inflate(getContentLayoutResId(), group, false), 0);
        mLoadingView = (LoadingView) root.findViewById(R.id.loadingView);
        mLoadingView.setLoading(false);
        mLoadingView.setOnLoadFailListener(new LoadingView.OnLoadingViewClickFailListener() {
            @Override
            public void onClickFailView() {
                onClickLoadFailView();
            }
        });
    }

    public void setLoading(boolean loading) {
        fitLoadingView();
        mLoadingView.setLoading(loading);
    }

    public void setNoDataView(String text) {
        fitLoadingView();
        mLoadingView.setNoDataVisible(text);
    }

    public void setLoadedFailed(String text) {
        fitLoadingView();
        mLoadingView.setLoadFailVisible(text);
    }

    private void fitLoadingView() {
        int height = getLoadingViewHeight();
        ViewGroup.LayoutParams params = mLoadingView.getLayoutParams();
        params.height = height > 0 ? ScreenUtils.dp2px(mLoadingView.getContext(), height) : ViewGroup.LayoutParams.WRAP_CONTENT;
        mLoadingView.setLayoutParams(params);
    }
}
