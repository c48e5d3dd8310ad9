/*
 * Lists the users who liked one share, with pull-to-refresh and paged loading. The share id comes
 * from the arguments set by newLikeShareUsersInstance. A PageDataLoader asks
 * ShareController.getShareLikes for each page and passes results to a delegate listener. That
 * listener fills the UsersAdapter, turns load-more on or off and shows the empty or failed state.
 */
package callara.client.android.petstar.ui.users;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetShareLikesBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.users.adapteritem.RecommentUserItem;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.utils.ToastUtils;

/**
 * A list of users, 20 a page from the backend: the users who liked a share, newest first. A tap
 * opens the user.
 */
public class UsersListFragment extends PetstarFragment {

    private long mShareId;
    private RecyclerView mRecyclerView;
    private UsersAdapter mAdapter;
    private PageDataLoader<GetShareLikesBean> mPageDataLoader;

    /**
     * The share id goes into the arguments, which Android keeps when it recreates the fragment,
     * and onSafeViewCreated reads it back from there.
     */
    public static UsersListFragment newLikeShareUsersInstance(long shareId) {
        UsersListFragment fragment = new UsersListFragment();
        Bundle args = new Bundle();
        args.putLong("shareId", shareId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_refresh_list, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        mShareId = getArguments().getLong("shareId");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        PullToRefreshView pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the first page without cache; mPageDataLoader is assigned a few
                // lines on, before this listener can run.
                mPageDataLoader.loadFirstPageData(false);
            }
        });
        // Pages hold 20 users. The first page may come from cache when asked, but later pages
        // never do, and the loader's pageNextNo is handed on as the position to continue from.
        mPageDataLoader = new PageDataLoader<GetShareLikesBean>(mRecyclerView, false, 20, 2) {
            @Override
            protected void onLoadFirstPageData(Listener<GetShareLikesBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                registController(ShareController.getInstance().getShareLikes(getLoginAccount(), needCache, mShareId, pageNextNo, pageSize, listener));
            }

            @Override
            protected void onLoadNextPageData(Listener<GetShareLikesBean> listener, long pageNextNo, int pageNum, int pageSize) {
                registController(ShareController.getInstance().getShareLikes(getLoginAccount(), false, mShareId, pageNextNo, pageSize, listener));
            }
        };
        mPageDataLoader.setDepositLoadingView((LoadingView) view.findViewById(R.id.loadingView));
        mPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        mPageDataLoader.setDelegateLoadListener(new Listener<GetShareLikesBean>() {
            @Override
            public void onCacheComplete(Controller controller, GetShareLikesBean result) {
                // A cached page goes through onNext, so it fills the list the same way as a
                // network result.
                onNext(controller, result);
            }

            @Override
            public void onNext(Controller controller, GetShareLikesBean result) {
                // A first-page result replaces the list, also on refresh; later pages are
                // appended, and a null page adds nothing.
                if (mPageDataLoader.isLoadFirstData()) {
                    mAdapter.setData(result.users);
                } else if (result.users != null) {
                    mAdapter.addDatas(result.users);
                }
                // Load-more stays on only while the page was non-empty and fewer users are shown
                // than result.count. With a count of 45, pages of 20 and 20 give 40 and keep it
                // on; a third page of 5 makes 45 and turns it off.
                mPageDataLoader.setLoadMoreEnabled(result.users != null && !result.users.isEmpty() && mAdapter.getDataCount() < result.count);
            }

            @Override
            public void onComplete(Controller controller) {
                // The no-data view appears only when loading ends with an empty adapter.
                if (mAdapter.isDataEmpty()) {
                    mPageDataLoader.setUINoDataVisible(PetStringUtil.getString(R.string.share_likes_no_data));
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // An empty list shows the error in the loader's fail view; a list that already has
                // users keeps them and shows a toast instead.
                if (mAdapter.isDataEmpty()) {
                    mPageDataLoader.setUILoadFail(error.getDetail());
                } else {
                    ToastUtils.show(getActivity(), error.getDetail());
                }
            }
        });
        // The adapter is made before the first load, since the delegate listener above writes into
        // it.
        mAdapter = new UsersAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mPageDataLoader.loadFirstPageData(true);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // The loader is only set once the view has been created, so it can still be null here.
        if (mPageDataLoader != null) {
            mPageDataLoader.release();
        }
    }

    private class UsersAdapter extends CommonRcvAdapter<UserBean> {

        UsersAdapter() {
            // Starts with no data; rows arrive through setData and addDatas.
            super(null);
        }

        @Override
        public AdapterItem<UserBean> onCreateItem(int itemViewType) {
            return new RecommentUserItem() {
                @Override
                public void onClickItem(UserBean model, int position) {
                    UserSpaceActivity.launch(getActivity(), model.uid, model);
                }
            };
        }
    }
}
