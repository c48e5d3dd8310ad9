/*
 * Shows a paged list of nearby walks under a weather header, plus a button that hands off to the
 * host activity's startWalkPet. Each location result, from the first request or a pull-to-refresh,
 * fetches the weather and reloads the first page through PageDataLoader. The loader's two hooks
 * issue WalkPetController requests and keep only the latest one in mLastController. Responses go
 * through the listener from getListener, which replaces or appends adapter rows. It also turns
 * load-more on or off by comparing the adapter's row count with the server's total. A
 * walk-finished event on the common event bus puts that walk at the top, and release cancels both
 * requests and leaves the bus.
 */
package callara.client.android.petstar.ui.walk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.WalkBean;
import callara.client.android.library.controller.HomeController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.WalkPetController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.WalkPetFinishEvent;
import callara.client.android.library.http.bean.GetWalkListBean;
import callara.client.android.library.http.bean.WeatherInfoBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.walk.adapteritem.WalkNearListItem;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.publicview.StarsView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalkNearListFragment extends PetstarFragment {

    private RecyclerView mRecyclerView;
    private MyRecyclerAdapter mRecyclerAdapter;

    /**
     * Created in initView. Its last constructor argument is 5 on Wi-Fi and 2 otherwise, fixed when
     * the view is built.
     */
    private PageDataLoader<GetWalkListBean> mPageDataLoader;
    /**
     * Holds the one list request in flight, shared by first-page and next-page loads, so starting
     * either cancels the other.
     */
    private Controller mLastController;
    /**
     * Holds the weather request in flight so a new fix or release can cancel it.
     */
    private Controller mLastWeatherController;

    private StarsView mHeadStarsView;
    private TextView mHeadTemperatureView;

    public static WalkNearListFragment newInstance() {
        return new WalkNearListFragment();
    }

    @Override
    @Nullable
    public View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walk_nearlist, null, false);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        // The location module is registered before any location request, because onSafePostCreate
        // and the refresh listener both call getLocationModule.
        registerModule(LocationModule.class);
        initView(view);
        // Paired with the unregister in onSafeRelease; without it the walk-finished events would
        // not arrive.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // The first location request; its answer arrives in onGetClientLocation or
        // onGetClientLocationError.
        getLocationModule().getClientLocation(true, false, true, true);
    }

    @Override
    public void onGetClientLocation(ClientLatLng location, boolean isCache) {
        getWeatherInfo(location);
        mPageDataLoader.loadFirstPageData(mRecyclerAdapter.isDataEmpty());
    }

    @Override
    public void onGetClientLocationError(ClientException e) {
        // On failure a toast appears only when no earlier location is stored. The list and weather
        // are not reloaded here either way.
        ClientLatLng location = ClientLocationStore.getInstance().getLastClientLatLng();
        if (location == null) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_324));            //获取定位失败
        }
    }

    @Override
    public void onGPSChangeEnable() {
        // Turning GPS on triggers a new location request, which leads back to onGetClientLocation
        // and reloads the list.
        getLocationModule().getClientLocation(false, false, false);
    }

    @Override
    public void onCheckGpsDisEnable() {
        // The GPS dialog is shown after a 500 ms delay. The null check skips it if the fragment
        // has lost its activity by then, and the cast assumes the host is WalkNearListActivity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((WalkNearListActivity)getActivity()).showGpsDialog();
                }
            }
        }, 500);
    }

    private void initView(View view) {
        mHeadTemperatureView = (TextView) view.findViewById(R.id.temperature);
        mHeadStarsView = (StarsView) view.findViewById(R.id.stars_view);

        final LoadingView loadingView = (LoadingView) view.findViewById(R.id.loadingView);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext(), ContextCompat.getColor(BaseApplication.app, R.color.cccccc)));
        mRecyclerView.setItemAnimator(null);

        PullToRefreshView pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for a new location rather than reloading directly; the reload
                // happens when the location arrives in onGetClientLocation.
                getLocationModule().getClientLocation(true,false,false,false);
            }
        });

        mPageDataLoader = new PageDataLoader<GetWalkListBean>(mRecyclerView,
                false,
                20,
                NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            @Override
            protected void onLoadFirstPageData(Listener<GetWalkListBean> listener, boolean needCache, long nextTimeStamp, int pageNum, int pageSize) {
                // Cancels the previous list request first so a slow older response cannot land
                // after this one.
                cancelController(mLastController);
                mLastController = WalkPetController.getInstance().getWalkNearList(getLoginAccount(),
                        needCache,
                        pageNum,
                        pageSize,
                        listener);
                registController(mLastController);
            }

            @Override
            protected void onLoadNextPageData(Listener<GetWalkListBean> listener, long nextTimeStamp, int pageNum, int pageSize) {
                cancelController(mLastController);
                // Later pages always skip the cache; only the first-page load passes needCache on.
                mLastController = WalkPetController.getInstance().getWalkNearList(getLoginAccount(),
                        false,
                        pageNum,
                        pageSize,
                        listener);
                registController(mLastController);
            }
        };
        // The loader drives the pull-to-refresh and loading views itself; results reach the
        // listener from getListener.
        mPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        mPageDataLoader.setDepositLoadingView(loadingView);
        mPageDataLoader.setDelegateLoadListener(getListener());

        // The adapter starts empty, and the listener fills it.
        mRecyclerAdapter = new MyRecyclerAdapter(null);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        View walkPetView = view.findViewById(R.id.walk_pet);
        walkPetView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                ((WalkNearListActivity)getActivity()).startWalkPet();
            }
        });
    }

    /**
     * Both the cached and the network callbacks check getActivity, so results that come after the
     * fragment has detached are dropped.
     */
    private Listener<GetWalkListBean> getListener() {
        return new Listener<GetWalkListBean>() {
            @Override
            public void onCacheComplete(Controller controller, GetWalkListBean result) {
                if (getActivity() != null) {
                    // Cached pages never clear rows or change load-more; only a non-empty cached
                    // list is shown, replacing rows on a first load and appending otherwise.
                    if (result.walkList != null && !result.walkList.isEmpty()) {
                        if (mPageDataLoader.isLoadFirstData()) {
                            mRecyclerAdapter.setData(result.walkList);
                        } else {
                            mRecyclerAdapter.addDatas(result.walkList);
                        }
                    }
                }
            }

            @Override
            public void onNext(Controller controller, GetWalkListBean result) {
                if (getActivity() != null && result != null) {
                    if (result.walkList != null && !result.walkList.isEmpty()) {
                        if (mPageDataLoader.isLoadFirstData()) {
                            mRecyclerAdapter.setData(result.walkList);
                        } else {
                            mRecyclerAdapter.addDatas(result.walkList);
                        }
                    } else if (mPageDataLoader.isLoadFirstData()) {
                        mRecyclerAdapter.clearDatas();
                    }
                    // Load-more stays on only while this page had rows and the adapter holds fewer
                    // than the server's count. For example, with count 45 and pages of 20, it
                    // stays on after 20 and 40 rows and turns off at 45. updateHeaderAndFooter
                    // runs only when the flag changes, because hasFootView reads it.
                    if (result.walkList != null && !result.walkList.isEmpty() && mRecyclerAdapter.getDataCount() < result.count) {
                        if (!mPageDataLoader.isLoadMoreEnabled()) {
                            mPageDataLoader.setLoadMoreEnabled(true);
                            mRecyclerAdapter.updateHeaderAndFooter();
                        }
                        // A short first page with more rows still on the server fetches the next
                        // page at once. For example, 12 rows against a page size of 20 and a count
                        // of 30 loads page two.
                        if (mPageDataLoader.isLoadFirstData() && mRecyclerAdapter.getDataCount() < mPageDataLoader.getPageSize()) {
                            mPageDataLoader.loadNextPageData();
                        }
                    } else {
                        if (mPageDataLoader.isLoadMoreEnabled()) {
                            mPageDataLoader.setLoadMoreEnabled(false);
                            mRecyclerAdapter.updateHeaderAndFooter();
                        }
                    }
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                if (getActivity() != null) {
                    // With no rows, the error replaces the list in the loading view; with rows, a
                    // toast leaves them in place.
                    if (mRecyclerAdapter.isDataEmpty()) {
                        mPageDataLoader.setUILoadFail(error.getDetail());
                    } else {
                        ToastUtils.show(getContext(), error.getDetail());
                    }
                }
            }
        };
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Unregisters, cancels both requests and frees the loader. The null check covers the case
        // where initView never built the loader.
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        cancelController(mLastController);
        cancelController(mLastWeatherController);

        if (mPageDataLoader != null) {
            mPageDataLoader.release();
        }
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        // The adapter is freed at destroy, after onSafeRelease has stopped the requests that feed
        // it.
        releaseCommonAdapter(mRecyclerAdapter);
    }

    /**
     * 获取天气信息
     */
    private void getWeatherInfo(ClientLatLng location) {
        // A null location sends coordinates 0, 0.
        cancelController(mLastWeatherController);
        mLastWeatherController = HomeController.getInstance().getWeather(getLoginAccount(),
                true,
                location != null ? location.getLat() : 0,
                location != null ? location.getLng() : 0,
                new Listener<WeatherInfoBean>() {
            @Override
            public void onCacheComplete(Controller controller, WeatherInfoBean result) {
                // The header is shown for any cached or fresh answer, even one with no weather
                // data to fill it.
                getRootView().findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
                if (result != null && result.weather != null) {
                    mHeadStarsView.setStars(result.weather.walkIndex);
                    mHeadTemperatureView.setText(result.weather.temperature);
                }
            }

            @Override
            public void onNext(Controller controller, WeatherInfoBean result) {
                getRootView().findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
                if (result != null && result.weather != null) {
                    mHeadStarsView.setStars(result.weather.walkIndex);
                    mHeadTemperatureView.setText(result.weather.temperature);
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // On error the header is hidden only if no temperature has been shown yet, so an
                // earlier good reading stays visible.
                if (TextUtils.isEmpty(mHeadTemperatureView.getText().toString().trim())) {
                    getRootView().findViewById(R.id.top_layout).setVisibility(View.GONE);
                }
            }
        });
        registController(mLastWeatherController);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WalkPetFinishEvent event) {
        // The finished walk is inserted at the top only when rows already exist; an empty list
        // picks it up on its next load instead.
        if (!mRecyclerAdapter.isDataEmpty() && event.walkBean != null) {
            mRecyclerAdapter.insertData(0, event.walkBean);
        }
    }

    private class MyRecyclerAdapter extends CommonRcvAdapter<WalkBean> {

        protected MyRecyclerAdapter(List<WalkBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<WalkBean> onCreateItem(int viewType) {
            return new WalkNearListItem() {
                @Override
                public void onClickUser(WalkBean model, int pos) {
                    // Tapping the user opens their space with the uid and user object from the
                    // walk, then logs the event.
                    UserSpaceActivity.launch(getActivity(), model.user.uid, model.user);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.WALK_ENTER_USER_SPACE));
                }

                @Override
                public void onClickItem(WalkBean model, int pos) {
                    // Tapping the row runs the base item handling first, then opens the walk's
                    // track detail and logs the event.
                    super.onClickItem(model, pos);
                    WalkTrackActivity.launchToDetail(getActivity(), model);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.WALK_ENTER_TRACK));
                }
            };
        }

        @Override
        public boolean hasFootView() {
            // The loading footer shows only while load-more is on, rows exist and the loader is
            // busy. It is checked again whenever updateHeaderAndFooter runs.
            return mPageDataLoader.isLoadMoreEnabled() && getDataCount() > 0 && mPageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getActivity(), mRecyclerView);
        }
    }
}
