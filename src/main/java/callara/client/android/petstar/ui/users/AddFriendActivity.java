/*
 * Shows a paged list of recommended users under a fixed header row whose buttons open search, QR
 * scanning, nearby users and invite screens, and lets the user follow or unfollow each listed
 * user. A PageDataLoader drives paging: both of its load overrides issue the same
 * getRecommendUsers request through UserController, and every response goes to
 * mGetUserAttentionsListener, which fills the adapter and turns load-more on or off. Follow state
 * is flipped on the row at click time and restored only if the request fails. Event-bus
 * subscriptions keep rows in step with follow, unfollow and note changes made on other screens.
 * The bus is registered in onSafePostCreate and unregistered in onSafeRelease, which also cancels
 * the pending request and releases the loader; the adapter is released in onSafeDestroy.
 */
package callara.client.android.petstar.ui.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.UserController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.UnAttentionEvent;
import callara.client.android.library.events.UserAttentionEvent;
import callara.client.android.library.events.person.UserNoteEvent;
import callara.client.android.library.http.bean.GetRecommendUsersBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.qrcode.CaptureActivity;
import callara.client.android.petstar.ui.setting.invite.InviteFriendActivity;
import callara.client.android.petstar.ui.users.adapteritem.AddFriendHeadItem;
import callara.client.android.petstar.ui.users.adapteritem.AddFriendItem;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFriendActivity extends PetstarActivity {

    private RecyclerView mRecyclerView;
    private PageDataLoader<GetRecommendUsersBean> mUsersPageDataLoader;
    private UsersRecyclerAdapter mUsersRecyclerAdapter;
    /**
     * The most recent recommend-users request. Each page load cancels it before issuing the next,
     * so a late reply for an older page cannot be appended after a newer one.
     */
    private Controller mLastController;

    /**
     * A null caller is ignored and nothing is started.
     */
    public static void launch(Activity from) {
        if (from != null) {
            Intent intent = new Intent(from, AddFriendActivity.class);
            from.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_message_invite_friend);
        initTitleBar();
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView)findViewById(R.id.search_listview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Position 0 is always the header row, because the adapter's hasHeadView returns true, so
        // no divider is drawn above the first list row.
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext(), 0xFFCCCCCC){
            @Override
            public boolean isNeedDivider(int pos) {
                if (pos == 0) {
                    return false;
                }
                return super.isNeedDivider(pos);
            }
        });
        // With no item animator, the updateItem calls made on follow changes redraw a row in place
        // without a change animation.
        mRecyclerView.setItemAnimator(null);

        PullToRefreshView pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes by restarting from the first page, which makes the listener
                // replace the rows instead of appending to them.
                mUsersPageDataLoader.loadFirstPageData(false);
            }
        });

        mUsersPageDataLoader = new PageDataLoader<GetRecommendUsersBean>(
                mRecyclerView, true, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {

            @Override
            protected void onLoadFirstPageData(Listener<GetRecommendUsersBean> listener, boolean needCache,
                                               long nextNo, int pageNum, int requestCount) {
                // Both overrides build the same request from the loader's pageNum and
                // requestCount; the two cases differ only in how the listener treats the reply.
                cancelController(mLastController);
                mLastController = UserController.getInstance().getRecommendUsers(getLoginAccount(), pageNum, requestCount, listener);
                registController(mLastController);
            }

            @Override
            protected void onLoadNextPageData(Listener<GetRecommendUsersBean> listener,
                                              long nextNo, int pageNum, int requestCount) {
                cancelController(mLastController);
                mLastController = UserController.getInstance().getRecommendUsers(getLoginAccount(), pageNum, requestCount, listener);
                registController(mLastController);
            }
        };
        // The loader is handed the refresh view so that it can drive the refresh spinner. Results
        // are passed on to mGetUserAttentionsListener, which makes every adapter change.
        mUsersPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        mUsersPageDataLoader.setDelegateLoadListener(mGetUserAttentionsListener);

        // The adapter starts with no data, and the first page response fills it through setData.
        mUsersRecyclerAdapter = new UsersRecyclerAdapter(null);
        mRecyclerView.setAdapter(mUsersRecyclerAdapter);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Registration happens here, after creation, and is undone in onSafeRelease. Without the
        // unregister, the bus would keep delivering events to a released screen.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // A first-page load starts only when no rows are shown and no load is running. When the
        // screen is checked again with rows already present, no new request is made.
        if (mUsersRecyclerAdapter.isDataEmpty() && !mUsersPageDataLoader.isLoadingData()) {
            mUsersPageDataLoader.loadFirstPageData(true);
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        // Cancelling the pending request stops a late reply from reaching the listener and the
        // adapter after release.
        cancelController(mLastController);
        if (mUsersPageDataLoader != null) {
            mUsersPageDataLoader.release();
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        if (mUsersRecyclerAdapter != null) {
            mUsersRecyclerAdapter.release();
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_617));
        titleBar.setRightViewIsGone();

        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    /**
     * Adds a fixed header with the entry actions and a load-more footer to the common adapter. All
     * list rows are UserBean items.
     */
    private class UsersRecyclerAdapter extends CommonRcvAdapter<UserBean> {

        protected UsersRecyclerAdapter(List<UserBean> datas) {
            super(datas);
        }

        @Override
        public boolean hasHeadView() {
            return true;
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {
            // Each header button launches its screen. Search, QR scan and nearby also record a
            // statistics event, but invite does not.
            return new AddFriendHeadItem(getActivity(), mRecyclerView) {

                @Override
                public void onClickSearch() {
                    SearchUserActivity.launch(AddFriendActivity.this.getActivity(), 2);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ADD_FRIEND_SEARCH));
                }

                @Override
                public void onClickScanQrcode() {
                    CaptureActivity.launch(AddFriendActivity.this.getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ADD_FRIEND_QRCODE));
                }

                @Override
                public void onClickNearUsers() {
                    NearUsersActivity.launch(AddFriendActivity.this.getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ADD_FRIEND_NEARBY));
                }

                @Override
                public void onClickInviteFriend() {
                    InviteFriendActivity.launch(AddFriendActivity.this.getActivity());
                }
            };
        }

        @Override
        public AdapterItem<UserBean> onCreateItem(int viewType) {
            return new AddFriendItem() {
                @Override
                public void onClickAttention(final UserBean model) {
                    // The follow flag is set before the request is sent. The error callback clears
                    // it again, redraws the row and shows a toast.
                    model.setAttention(true);
                    registController(UserController.getInstance().addFriend(getLoginAccount(), model, new Listener<Boolean>() {
                        @Override
                        public void onError(Controller controller, ClientException e) {
                            model.setAttention(false);
                            // The row index is looked up again when the error arrives, because the
                            // list may have been refreshed since the click. If the user is no
                            // longer in the list (index -1), nothing is redrawn, but the toast is
                            // still shown.
                            int i = mUsersRecyclerAdapter.getData().indexOf(model);
                            if (i >= 0) mUsersRecyclerAdapter.updateItem(i);
                            ToastUtils.show(AddFriendActivity.this.getContext(), e.getDetail());
                        }
                    }));

                    // The same statistics event is sent for follow (type 1) and unfollow (type 2).
                    // It is sent as soon as the request is issued, whatever the outcome.
                    Map<String, Object> params = new ArrayMap<>();
                    params.put("type", 1);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.INTEREST_FRIEND_ATTENTION, params));
                }

                @Override
                public void onClickUnAttention(final UserBean model) {
                    // The unfollow flag is cleared before the request is sent. The error callback
                    // sets it again, redraws the row and shows a toast.
                    model.setAttention(false);
                    // Only onError is overridden, so on success the flag already set at click time
                    // stands.
                    registController(UserController.getInstance().delFriend(getLoginAccount(), model, new Listener<Boolean>() {
                        @Override
                        public void onError(Controller controller, ClientException e) {
                            model.setAttention(true);
                            int i = mUsersRecyclerAdapter.getData().indexOf(model);
                            if (i >= 0) mUsersRecyclerAdapter.updateItem(i);
                            ToastUtils.show(AddFriendActivity.this.getContext(), e.getDetail());
                        }
                    }));

                    Map<String, Object> params = new ArrayMap<>();
                    params.put("type", 2);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.INTEREST_FRIEND_ATTENTION, params));
                }

                @Override
                public void onClickItem(UserBean model, int pos) {
                    // Opens the profile screen with both the uid and the full bean.
                    UserSpaceActivity.launch(AddFriendActivity.this.getActivity(), model.uid, model);
                }
            };
        }

        @Override
        public boolean hasFootView() {
            // The footer shows only when load-more is enabled, at least one row exists and a load
            // is running. For example, while the very first page loads into an empty list there is
            // no footer, because the data count is 0.
            return mUsersPageDataLoader.isLoadMoreEnabled()
                    && getDataCount() > 0 && mUsersPageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getActivity(), mRecyclerView);
        }
    }

    /**
     * Both callbacks choose between replacing and appending with isLoadFirstData. A first-page
     * reply replaces the rows, and any later page is added after them.
     */
    private Listener<GetRecommendUsersBean> mGetUserAttentionsListener = new Listener<GetRecommendUsersBean>() {
        @Override
        public void onCacheComplete(Controller controller, GetRecommendUsersBean cache) {
            // An empty or missing cached list leaves the current rows untouched.
            if (cache.users != null && !cache.users.isEmpty()) {
                if (mUsersPageDataLoader.isLoadFirstData()) {
                    mUsersRecyclerAdapter.setData(cache.users);
                } else {
                    mUsersRecyclerAdapter.addDatas(cache.users);
                }
            }
        }

        @Override
        public void onNext(Controller controller, GetRecommendUsersBean recommend) {
            if (recommend != null) {
                if (recommend.users != null && !recommend.users.isEmpty()) {
                    if (mUsersPageDataLoader.isLoadFirstData()) {
                        mUsersRecyclerAdapter.setData(recommend.users);
                    } else {
                        mUsersRecyclerAdapter.addDatas(recommend.users);
                    }
                } else if (mUsersPageDataLoader.isLoadFirstData()) {
                    mUsersRecyclerAdapter.clearDatas();
                }

                List<UserBean> datas = recommend.users;
                // Load-more stays enabled while the reply is non-empty and the adapter holds fewer
                // rows than recommend.count. The count is checked after the rows were added.
                // Example with count 45 and replies of 20, 20 and 5 rows: after 40 rows it stays
                // enabled (40 < 45), and after 45 it is disabled (45 is not < 45).
                if (datas != null && !datas.isEmpty() && mUsersRecyclerAdapter.getDataCount() < recommend.count) {
                    if (mUsersPageDataLoader.isLoadMoreEnabled() == false) {
                        mUsersPageDataLoader.setLoadMoreEnabled(true);
                        // The header and footer are refreshed only when the flag actually changes,
                        // because hasFootView reads this flag to decide whether the footer exists.
                        mUsersRecyclerAdapter.updateHeaderAndFooter();
                    }

                    // A short first page triggers the next page at once. For example, with a page
                    // size of 20, a first reply of 8 users and a count of 30, the next page is
                    // requested straight away instead of waiting for a scroll.
                    if (mUsersPageDataLoader.isLoadFirstData() && mUsersRecyclerAdapter.getDataCount() < mUsersPageDataLoader.getPageSize()) {
                        mUsersPageDataLoader.loadNextPageData();
                    }
                } else {
                    // An empty reply, or reaching count, disables load-more, so the footer
                    // disappears and no further pages are requested.
                    if (mUsersPageDataLoader.isLoadMoreEnabled() == true) {
                        mUsersPageDataLoader.setLoadMoreEnabled(false);
                        mUsersRecyclerAdapter.updateHeaderAndFooter();
                    }
                }
            }
        }

        @Override
        public void onError(Controller controller, ClientException e) {
            // Errors only show a toast; the rows already shown and the load-more state are left as
            // they are.
            ToastUtils.show(AddFriendActivity.this.getContext(), e.getDetail());
        }
    };

    /**
     * Follow events from other screens mark the matching row as followed. Rows are matched by uid
     * with ==, and the loop stops at the first match, so a duplicate uid further down the list is
     * not updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAttentionEvent event) {
        if (mUsersRecyclerAdapter != null) {
            List<UserBean> datas = mUsersRecyclerAdapter.getData();
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                UserBean user = datas.get(i);
                if (event.user.uid == user.uid) {
                    user.setAttention(true);
                    mUsersRecyclerAdapter.updateItem(i);
                    break;
                }
            }
        }
    }

    /**
     * The mirror of the follow handler: the first row with the same uid is marked as not followed
     * and redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnAttentionEvent event) {
        if (mUsersRecyclerAdapter != null) {
            List<UserBean> datas = mUsersRecyclerAdapter.getData();
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                UserBean user = datas.get(i);
                if (event.user.uid == user.uid) {
                    user.setAttention(false);
                    mUsersRecyclerAdapter.updateItem(i);
                    break;
                }
            }
        }
    }

    /**
     * Copies both the note and the nickname from the event onto the first row with the same uid,
     * then redraws only that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserNoteEvent event) {
        if (mUsersRecyclerAdapter != null) {
            List<UserBean> datas = mUsersRecyclerAdapter.getData();
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                UserBean user = datas.get(i);
                if (event.user.uid == user.uid) {
                    user.note = event.user.note;
                    user.nickName = event.user.nickName;
                    mUsersRecyclerAdapter.updateItem(i);
                    break;
                }
            }
        }
    }
}
