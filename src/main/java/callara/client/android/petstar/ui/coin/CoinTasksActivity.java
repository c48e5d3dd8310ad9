/*
 * Shows the user's coin balance and a list of coin tasks, each of which opens its own detail
 * screen when tapped. Every data check requests wallet info to update the balance and loads the
 * task status list. When that load finishes, with or without success, it runs loadServerData,
 * which also runs on pull-to-refresh, on a SynTaskEvent and on a tap on the failure view. A
 * SignFinishEvent marks the sign-in row done locally without any request. The event-bus
 * subscription is added after creation and removed on release.
 */
package callara.client.android.petstar.ui.coin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.bean.ScoreTaskBean;
import callara.client.android.library.bean.UserWalletInfo;
import callara.client.android.library.controller.ShopController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.UserController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.SynTaskEvent;
import callara.client.android.library.http.bean.GetScoreTaskListBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.coin.adapteritem.ScoreTaskItem;
import callara.client.android.petstar.ui.event.SignFinishEvent;
import callara.client.android.petstar.ui.mall.MallActivity;
import callara.client.android.petstar.ui.webview.CoinTaskWebViewActivity;
import callara.client.android.petstar.ui.webview.SignTaskWebViewActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinTasksActivity extends PetstarActivity {

    /**
     * A null activity is ignored.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, CoinTasksActivity.class);
            activity.startActivity(intent);
        }
    }

    private TextView mScoreTextView;
    private PullToRefreshView mPullToRefreshView;
    private LoadingView mLoadingView;
    private ScoreTasksRecyclerAdapter mScoreTasksRecyclerAdapter;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_tasks);
        initTitleBar();
        mScoreTextView = findViewById(R.id.score_count);
        mPullToRefreshView = findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadServerData();
            }
        });
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows are separated by a divider of a fixed colour.
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext(), 0xffcccccc));
        // With no item animator, single-row updates, such as the one after a sign-in event, are
        // applied without a change animation.
        mRecyclerView.setItemAnimator(null);
        mLoadingView = findViewById(R.id.loadingView);

        // The exchange button opens the mall and records a statistics event with a fixed code.
        getUIModule().setViewInertOnClickListener(R.id.exchange, new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                MallActivity.launch(getActivity());
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(13114));
            }
        });

        mScoreTasksRecyclerAdapter = new ScoreTasksRecyclerAdapter(null);
        mRecyclerView.setAdapter(mScoreTasksRecyclerAdapter);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // The balance from the login account is shown at once and later replaced when the wallet
        // request answers.
        refreshAccountInfo();
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Both requests are issued on every data check, so the balance and the list are fetched
        // again each time.
        getUserVealth();
        loadData();
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        releaseCommonAdapter(mScoreTasksRecyclerAdapter);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(PetStringUtil.getString(R.string.coin_tasks_activity_title));
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    /**
     * This is the only writer of the balance text, used for both the account value and the wallet
     * response.
     */
    private void refreshGodInfo(long godCount) {
        mScoreTextView.setText(String.valueOf(godCount));
    }

    private void refreshAccountInfo() {
        refreshGodInfo(getLoginAccount().getCoin());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SynTaskEvent event) {
        loadServerData();
    }

    private void getUserVealth() {
        // Only success is handled, so a failed wallet request leaves the earlier balance on
        // screen.
        registController(UserController.getInstance().getWalletInfo(getLoginAccount(), new Listener<UserWalletInfo>() {
            @Override
            public void onNext(Controller controller, UserWalletInfo result) {
                refreshGodInfo(result.coin);
            }
        }));
    }

    private void loadData() {
        registController(ShopController.getInstance().getUserTaskStatusList(getLoginAccount(), new Listener<GetScoreTaskListBean>() {
            @Override
            public void onNext(Controller controller, GetScoreTaskListBean result) {
                if (getActivity() != null) {
                    // Only a non-empty list replaces the rows. A null or empty result keeps what
                    // is shown and falls through to the no-data check.
                    if (result.tasks != null && !result.tasks.isEmpty()) {
                        mScoreTasksRecyclerAdapter.setData(result.tasks);
                    }
                    if (!mScoreTasksRecyclerAdapter.isDataEmpty()) {
                        mLoadingView.setLoading(false);
                    } else {
                        mLoadingView.setNoDataVisible(PetStringUtil.getString(R.string.pet_text_972));
                    }
                    // The synced list is always requested next, so the rows shown here may be
                    // replaced moments later.
                    loadServerData();
                }
            }

            @Override
            public void onError(Controller controller, ClientException exception) {
                if (getActivity() != null) {
                    // On failure, no error is shown yet. The loading text stays up and the sync
                    // request decides between rows, no-data and the failure view.
                    mLoadingView.setLoading(PetStringUtil.getString(R.string.loading));
                    loadServerData();
                }
            }
        }));
    }

    private void loadServerData() {
        registController(ShopController.getInstance().syncUserTaskStatusList(getLoginAccount(), new Listener<GetScoreTaskListBean>() {
            @Override
            public void onNext(Controller controller, GetScoreTaskListBean result) {
                // Any non-null list, even an empty one, replaces the rows. An empty server list
                // therefore clears the screen and shows the no-data text.
                if (result.tasks != null) {
                    mScoreTasksRecyclerAdapter.setData(result.tasks);
                }
                if (!mScoreTasksRecyclerAdapter.isDataEmpty()) {
                    mLoadingView.setLoading(false);
                } else {
                    mLoadingView.setNoDataVisible(PetStringUtil.getString(R.string.pet_text_972));
                }
                // Ends the pull-to-refresh indicator whether or not any tasks came back.
                mPullToRefreshView.setRefreshComplete();
            }

            @Override
            public void onError(Controller controller, ClientException exception) {
                // A failed sync shows the failure view even when rows are already listed, and its
                // tap retries only this sync.
                mPullToRefreshView.setRefreshFail();
                mLoadingView.setLoadFailVisible(exception.getDetail());
                mLoadingView.setOnLoadFailListener(new LoadingView.OnLoadingViewClickFailListener() {
                    @Override
                    public void onClickFailView() {
                        loadServerData();
                    }
                });
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignFinishEvent event) {
        // Only the first sign-in task found is changed. Its count rises by one, it is marked done
        // for today and only that row is redrawn. Without such a task nothing changes.
        List<ScoreTaskBean> list = mScoreTasksRecyclerAdapter.getData();
        for (int i = 0, count = list.size(); i < count; i++) {
            ScoreTaskBean bean = list.get(i);
            // task type 19 is the sign-in task
            if (bean.taskType == 19) {
                bean.finishCount++;
                bean.todayFinish = 1;
                mScoreTasksRecyclerAdapter.updateItem(i);
                break;
            }
        }
    }

    private class ScoreTasksRecyclerAdapter extends CommonRcvAdapter<ScoreTaskBean> {

        protected ScoreTasksRecyclerAdapter(List<ScoreTaskBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<ScoreTaskBean> onCreateItem(int itemViewType) {
            return new ScoreTaskItem() {
                @Override
                public void onClickItem(ScoreTaskBean model, int position) {
                    // Tasks of type 4 open the invite-code detail screen with the whole bean. All
                    // other types except sign-in open a web page whose URL is built from the
                    // task's id, finishCount, limit and coinCount, and the task type is passed
                    // along with it.
                    if (model.taskType == 4) {
                        InviteCodeTaskDetailActivity.launch(CoinTasksActivity.this.getActivity(), model);
                    } else if (model.taskType == 19) {
                        SignTaskWebViewActivity.launch(CoinTasksActivity.this.getActivity());
                    } else {
                        String url = WebUrlConfig.getCoinShopTaskDetailUrl(model.id, model.finishCount, model.limit, model.coinCount);
                        CoinTaskWebViewActivity.launch(CoinTasksActivity.this.getActivity(), model.taskType, url);
                    }
                }
            };
        }
    }
}
