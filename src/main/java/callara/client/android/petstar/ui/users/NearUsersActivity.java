/*
 * Shows a paged list of nearby users: a PageDataLoader fetches pages through
 * ServicesController.getNearUsers, and one shared listener writes each page into the RecyclerView
 * adapter and switches load-more on or off. The first page is requested once after creation with
 * cache allowed. It is requested again without cache when a location arrives from the registered
 * LocationModule or when the user pulls to refresh. Only the latest request is kept in
 * mLastController, and each new request cancels it first. The LocationModule callbacks also cover
 * GPS being off and GPS being turned on.
 */
package callara.client.android.petstar.ui.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.NearUserBean;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.controller.ServicesController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.NearUserListBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.pet.PetSpaceActivity;
import callara.client.android.petstar.ui.pet.other.OtherPetListActivity;
import callara.client.android.petstar.ui.users.adapteritem.NearUserItem;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.NetworkUtils;

import java.util.List;

public class NearUsersActivity extends PetstarActivity {

    /**
     * A null activity starts nothing.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, NearUsersActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Created in onSafeCreate; the listener and the adapter's footer both read its first-page,
     * page-size and load-more state.
     */
    private PageDataLoader<NearUserListBean> mUsersPageDataLoader;
    private RecyclerView mRecyclerView;
    private NearUsersAdapter mUsersRecyclerAdapter;
    /**
     * The single live near-users request; first-page loads and next-page loads share it, so a
     * refresh cancels a pending next page and the reverse.
     */
    private Controller mLastController;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        registerModule(LocationModule.class);
        setContentView(R.layout.activity_near_users);

        initTitleBar();

        LoadingView loadingView = (LoadingView) findViewById(R.id.loadingView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext(), 0xFFCCCCCC));
        // With no item animator, the setData and addDatas calls below redraw rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        PullToRefreshView pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }
        });

        // The arguments are the list, true, 20, and a last value chosen by network: 5 on Wi-Fi, 2
        // otherwise.
        mUsersPageDataLoader = new PageDataLoader<NearUserListBean>(mRecyclerView, true, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {

            @Override
            protected void onLoadFirstPageData(Listener<NearUserListBean> callback, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                // Cancelling before registering keeps one request in flight; the assignment inside
                // the call leaves mLastController pointing at the new one.
                cancelController(mLastController);
                registController(mLastController = ServicesController.getInstance().getNearUsers(getLoginAccount(), needCache, pageNum, pageSize, callback));
            }

            @Override
            protected void onLoadNextPageData(Listener<NearUserListBean> callback, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastController);
                // Next pages always pass false for cache, unlike the first page, whose flag comes
                // from initData.
                registController(mLastController = ServicesController.getInstance().getNearUsers(getLoginAccount(), false, pageNum, pageSize, callback));
            }

        };
        // The loader drives the pull-to-refresh and loading views itself, and the delegate
        // listener receives the same results to fill the adapter.
        mUsersPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        mUsersPageDataLoader.setDepositLoadingView(loadingView);
        mUsersPageDataLoader.setDelegateLoadListener(getGetNearUserListsListener());

        // Starts with no rows; the listener fills it through setData and addDatas.
        mUsersRecyclerAdapter = new NearUsersAdapter(null);
        mRecyclerView.setAdapter(mUsersRecyclerAdapter);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // The cached first load runs before the location request, so stored rows can show while
        // the location is still pending.
        initData(true);
        getLocationModule().getClientLocation(true, false, false);
    }

    @Override
    public void onGetClientLocation(ClientLatLng clientLatLng, boolean isCache) {
        // Any location, cached or fresh, reloads the first page without cache; the coordinates are
        // not passed on here.
        initData(false);
    }

    @Override
    public void onGetClientLocationError(ClientException error) {
        // A toast appears only when no last location is stored; otherwise the current list stays
        // as it is.
        ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
        if (clientLatLng == null) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_324));
        }
    }

    @Override
    public void onCheckGpsDisEnable() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDialogModule().showTwoButtonDialog(null, PetStringUtil.getString(R.string.pet_text_995),
                        PetStringUtil.getString(R.string.pet_text_195), PetStringUtil.getString(R.string.pet_text_802), false, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The positive button opens the GPS settings screen if some
                                // activity can handle that intent; otherwise it closes the dialog
                                // and shows a long toast.
                                Intent GPSIntent = IntentUtils.openGPS();
                                if (IntentUtils.isIntentAvailable(getContext(), GPSIntent)) {
                                    startActivity(GPSIntent);
                                } else {
                                    getDialogModule().dismissDialog();
                                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1254), Toast.LENGTH_LONG);
                                }
                            }
                        }, null);
            }
        }, 500);
    }

    @Override
    public void onGPSChangeEnable() {
        // Once GPS is turned on, location is requested again with all three flags false, whereas
        // the first request in onSafePostCreate passes true first.
        getLocationModule().getClientLocation(false, false, false);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Cancelling here stops a late response from reaching the adapter after release.
        cancelController(mLastController);
        if (mUsersPageDataLoader != null) {
            mUsersPageDataLoader.release();
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        releaseCommonAdapter(mUsersRecyclerAdapter);
    }

    /**
     * isNeedCache is true only from onSafePostCreate; refresh and location reloads pass false.
     */
    private void initData(boolean isNeedCache) {
        mUsersPageDataLoader.loadFirstPageData(isNeedCache);
    }

    private Listener<NearUserListBean> getGetNearUserListsListener() {
        return new Listener<NearUserListBean>() {

            @Override
            public void onCacheComplete(Controller controller, NearUserListBean result) {
                // Cached pages only add rows: an empty cache is ignored and load-more state is
                // left to onNext.
                if (result.nearUsers != null && !result.nearUsers.isEmpty()) {
                    if (mUsersPageDataLoader.isLoadFirstData()) {
                        mUsersRecyclerAdapter.setData(result.nearUsers);
                    } else {
                        mUsersRecyclerAdapter.addDatas(result.nearUsers);
                    }
                }
            }

            @Override
            public void onNext(Controller controller, NearUserListBean result) {
                if (result != null) {
                    // A fresh first page replaces the rows, cached ones included, even when it is
                    // empty. Later non-empty pages append.
                    if (mUsersPageDataLoader.isLoadFirstData()) {
                        mUsersRecyclerAdapter.setData(result.nearUsers);
                    } else if (result.nearUsers != null && !result.nearUsers.isEmpty()) {
                        mUsersRecyclerAdapter.addDatas(result.nearUsers);
                    }

                    //如果用户全部加载完毕，则修改FootView的状态为隐藏状态
                    if (result.nearUsers != null && !result.nearUsers.isEmpty() && mUsersRecyclerAdapter.getDataCount() < result.count) {
                        // Load-more stays on only when this page had rows and the adapter still
                        // holds fewer than result.count. For example, a count of 45 after a first
                        // page of 20 keeps it on, because 20 < 45. The footer is rebuilt only when
                        // the flag actually changes.
                        if (!mUsersPageDataLoader.isLoadMoreEnabled()) {
                            mUsersPageDataLoader.setLoadMoreEnabled(true);
                            mUsersRecyclerAdapter.updateHeaderAndFooter();
                        }
                        // A short first page that still has more on the server fetches the next
                        // page at once. For example, with 12 rows, a page size of 20 and a count
                        // of 30, 12 < 20 triggers loadNextPageData.
                        if (mUsersPageDataLoader.isLoadFirstData() && mUsersRecyclerAdapter.getDataCount() < mUsersPageDataLoader.getPageSize()) {
                            mUsersPageDataLoader.loadNextPageData();
                        }
                    } else {
                        // Reached on an empty page, or once the adapter holds count rows or more.
                        if (mUsersPageDataLoader.isLoadMoreEnabled()) {
                            mUsersPageDataLoader.setLoadMoreEnabled(false);
                            mUsersRecyclerAdapter.updateHeaderAndFooter();
                        }
                    }
                }
            }

            @Override
            public void onComplete(Controller controller) {
                // Runs after a load finishes; the no-data view appears only when no row, cached or
                // fresh, is in the adapter.
                if (mUsersRecyclerAdapter.isDataEmpty()) {
                    mUsersPageDataLoader.setUINoDataVisible(PetStringUtil.getString(R.string.pet_text_1251));
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // With nothing to show, the whole screen turns into the fail view; with rows
                // present, they stay and only a toast shows the error.
                if (mUsersRecyclerAdapter.isDataEmpty()) {
                    mUsersPageDataLoader.setUILoadFail(error.getDetail());
                } else {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        };
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.titleBar);
        // The back arrow closes the screen.
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_416));

        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                finish();
            }
        });
    }

    /**
     * Each row is a NearUserItem whose taps open the pet's space, that user's other pets, or the
     * user's own space.
     */
    private class NearUsersAdapter extends CommonRcvAdapter<NearUserBean> {

        protected NearUsersAdapter(List<NearUserBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<NearUserBean> onCreateItem(int viewType) {
            return new NearUserItem() {
                @Override
                public void onClickPet(NearUserBean user, PetBean petBean) {
                    PetSpaceActivity.launch(getActivity(), petBean.id, user.uid, user);
                }

                @Override
                public void onClickMorePet(NearUserBean user) {
                    OtherPetListActivity.launch(getActivity(), user.uid, user.nickName);
                }

                @Override
                public void onClickItem(NearUserBean user, int position) {
                    UserSpaceActivity.launch(NearUsersActivity.this, user.uid, user);
                }
            };
        }

        @Override
        public boolean hasFootView() {
            // The footer shows only while load-more is on, at least one row exists and the loader
            // is busy.
            return mUsersPageDataLoader.isLoadMoreEnabled() && getDataCount() > 0 && mUsersPageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getActivity(), mRecyclerView);
        }

    }
}
