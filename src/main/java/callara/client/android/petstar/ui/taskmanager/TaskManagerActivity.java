/*
 * Shows the signed-in user's answering dashboard: a coin count, a horizontal list of daily tasks,
 * a monthly progress card and footer shortcuts with badge counts. After creation, onSafePostCreate
 * registers on the message and common event buses, seeds the footer badges from a stored push
 * body, and calls loadData(true). The controller callbacks store the resulting TaskManagerBean in
 * mTaskManagerBean and redraw the list, header and card from it. Click handlers, statistics and
 * sharing read that same bean and do nothing while it is null. Push events only touch the footer
 * badges, while pull-to-refresh and notification events reload without cache.
 */
package callara.client.android.petstar.ui.taskmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import callara.client.android.exception.ClientException;
import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.bean.TaskManagerBean;
import callara.client.android.library.bean.TaskManagerLimitBean;
import callara.client.android.library.bean.TaskManagerMonthlyBean;
import callara.client.android.library.controller.ProfessionalController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.ProfessionalTaskNumReadedEvent;
import callara.client.android.library.events.ShowNotifycationEvent;
import callara.client.android.library.events.push.ReceivePushProfessionalTaskNumEvent;
import callara.client.android.library.socket.bean.ReceiveProfessionalTaskNumBody;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ThirdSharePannel;
import callara.client.android.petstar.module.ThirdShareModule;
import callara.client.android.petstar.ui.message.CommentMessagesActivity;
import callara.client.android.petstar.ui.services.help.ProfessionalSpaceActivity;
import callara.client.android.petstar.ui.taskmanager.adapterItem.TaskManagerItem;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterCountItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.ListDividerDecoration;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FixedRecyclerView;
import callara.client.android.uilibrary.widget.FixedTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The screen's state lives in mTaskManagerBean and the footer badge views, and two paths write to
 * them: the controller callbacks in loadData and the event-bus handlers.
 */
public class TaskManagerActivity extends PetstarActivity {

    LoadingView mLoadingView;
    PullToRefreshView mPullToRefreshView;
    FixedRecyclerView mFixedRecyclerView;

    /**
     * Tapping this opens the bean's rewardAboutUrl in a web view, so it does nothing until data
     * has loaded.
     */
    RelativeLayout mDayTaskLayout;
    FixedTextView mGoldTextView;
    RelativeLayout mNewTaskLayout;
    FixedTextView mTaskNameTv;
    /**
     * Stays null until refreshFooterView inflates the assess ViewStub, and being non-null is what
     * stops a second inflate. A stub can be inflated only once; after that findViewById no longer
     * finds it.
     */
    FixedTextView mDayTv;
    FixedTextView mActiveDesTv;
    FixedTextView mAnswerNumTv;
    FixedTextView mAnswerRemainingNumTv;
    FixedTextView mAcceptedNumTv;
    FixedTextView mAcceptedRemainingNumTv;
    LinearLayout mTaskCardLayout;

    /**
     * Both bars are scaled in refreshFooterView to done plus remaining, so they show the done
     * share of each monthly total.
     */
    private ProgressBar mAnswerProgressBar;
    private ProgressBar mAcceptedProgressBar;

    FixedTextView mGoTaskTv;
    FixedTextView mAnswerInviteTv;
    FixedTextView mMessageNotifyTv;
    FixedTextView mRecommentFriendTv;
    LinearLayout mAnswerInviteLayout;
    ImageView mAnswerInviteRedIv;
    LinearLayout mMessageNotifyLayout;
    ImageView mMessageNotifyRedIv;

    /**
     * Holds the request in flight; loadData cancels it before starting another, so a slow older
     * response cannot overwrite newer data.
     */
    private Controller mLastTaskManagerController;
    /**
     * Holds the last result from cache or network. onNext assigns it even when the result is null,
     * which clears it and turns the click, statistics and share paths back into no-ops.
     */
    private TaskManagerBean mTaskManagerBean;

    private TaskAdapter mTaskAdapter;

    /**
     * Rebuilt on each share() call. It is kept so onBackKeyDown can dismiss its view and
     * onSafeRelease can release it.
     */
    private ThirdSharePannel mThirdSharePannel;
    /**
     * Created on the first share and reused; each share overwrites every platform's parameters on
     * it before building.
     */
    private ThirdSharePannel.Builder mThirdShareBuilder;

    /**
     * Compared against TaskManagerBean.professionalType. Any value other than this one, not only
     * 2, takes the non-expert branches in this class.
     */
    public static final int PROFESSIONAL_TYPE_EXPERT = 1;
    public static final int PROFESSIONAL_TYPE_PROFESSIONAL = 2;

    /**
     * A null activity is ignored and nothing starts.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, TaskManagerActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        // The share module is registered before the layout is set, and initView runs before
        // initTitleBar. Every refresh method assumes the views looked up in initView are already
        // bound.
        super.onSafeCreate(savedInstanceState);
        registerModule(ThirdShareModule.class);
        setContentView(R.layout.activity_task_manager);
        initView();
        initTitleBar();
    }

    @Override
    protected void onSafeRelease() {
        // Undoes onSafePostCreate: both buses are unregistered so no event reaches this activity
        // after release, and any share panel that was built is released.
        super.onSafeRelease();
        if (mThirdSharePannel != null) {
            mThirdSharePannel.release();
        }
        EventBusUtil.getInstance().getMessageEventBus().unregister(this);
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Registration happens here rather than in onSafeCreate, so subscribers run only after the
        // views are bound.
        EventBusUtil.getInstance().getMessageEventBus().register(this);
        EventBusUtil.getInstance().getCommonEventBus().register(this);
        // The last known task counts are stored per login account, so the badges show them before
        // any push arrives. When nothing is stored, refreshFooterInfo gets null and shows the
        // plain labels.
        ReceiveProfessionalTaskNumBody receiveProfessionalTaskNumBody = SystemPreferencesStore.getInstance().getReceiveProfessionalTaskNumBody(getContext(), getLoginAccount());
        refreshFooterInfo(receiveProfessionalTaskNumBody);
        // Passing true lets the controller deliver a cached bean first (onCacheComplete) before
        // the network result (onNext).
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceivePushProfessionalTaskNumEvent event) {
        // The bus delivers on the main thread, but the activity may already be destroyed, so the
        // view update is skipped in that case.
        if (!isDestroyedActivity()) {
            //专业任务数量更新
            ReceiveProfessionalTaskNumBody content = event.data;
            refreshFooterInfo(content);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProfessionalTaskNumReadedEvent event) {
        // Only the message badge is cleared here; the answer-invite badge keeps its count until
        // the next push.
        if (!isDestroyedActivity()) {
            //专业任务数量隐藏
            cleanMessageNotifyNum(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowNotifycationEvent event) {
        // Reloads without cache whenever this event arrives, the same way pull-to-refresh does.
        loadData(false);
    }

    /**
     * Resets the message entry to the label without a count and hides its red dot, the same as the
     * zero-count branch of refreshFooterInfo.
     */
    private void cleanMessageNotifyNum(ProfessionalTaskNumReadedEvent event) {
        mMessageNotifyRedIv.setVisibility(View.GONE);
        mMessageNotifyTv.setText(getString(R.string.message_notify));
    }

    /**
     * The two counts are handled independently. A count of zero or less, including a negative
     * value, hides the dot and shows the plain label. A positive count, for example invitedNum 3,
     * shows the dot and formats 3 into answer_invite_num. A null body resets both entries.
     */
    private void refreshFooterInfo(ReceiveProfessionalTaskNumBody content) {
        if (content != null) {
            if(content.invitedNum <= 0){
                mAnswerInviteRedIv.setVisibility(View.GONE);
                mAnswerInviteTv.setText(getString(R.string.answer_invite));
            }else{
                mAnswerInviteRedIv.setVisibility(View.VISIBLE);
                mAnswerInviteTv.setText(String.format(PetStringUtil.getString(R.string.answer_invite_num),content.invitedNum));
            }

            if (content.reviewNum <= 0) {
                mMessageNotifyRedIv.setVisibility(View.GONE);
                mMessageNotifyTv.setText(getString(R.string.message_notify));
            } else {
                mMessageNotifyRedIv.setVisibility(View.VISIBLE);
                mMessageNotifyTv.setText(String.format(PetStringUtil.getString(R.string.message_notify_num),content.reviewNum));
            }
        }else{
            mAnswerInviteRedIv.setVisibility(View.GONE);
            mAnswerInviteTv.setText(getString(R.string.answer_invite));

            mMessageNotifyRedIv.setVisibility(View.GONE);
            mMessageNotifyTv.setText(getString(R.string.message_notify));
        }
    }

    /**
     * Returns true only when the share view was showing and this call dismissed it. In every other
     * case, including when no share was ever opened, it returns false, so the press is not
     * reported as handled.
     */
    public boolean onBackKeyDown() {
        boolean result = false;
        if (mThirdSharePannel != null) {
            if (mThirdSharePannel.getActionShareView() != null) {
                if (mThirdSharePannel.getActionShareView().isShowing()) {
                    mThirdSharePannel.getActionShareView().dismiss();
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The left view goes through onBackPressed. The right icon opens the professional space page
     * for the logged-in account's uid.
     */
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleView(getString(R.string.answer_manager));
        titleBar.setRightView(R.drawable.selector_ic_professional_detail);
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                ProfessionalSpaceActivity.launch(TaskManagerActivity.this, getLoginAccount().getUid());
            }
        });
    }

    /**
     * The daily-task list scrolls horizontally with a divider between items. The item animator is
     * removed so that full data replacements from loadData redraw without animation.
     */
    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mFixedRecyclerView = (FixedRecyclerView) findViewById(R.id.task_list);

        mDayTaskLayout = (RelativeLayout) findViewById(R.id.dayTaskLayout);
        mGoldTextView = (FixedTextView) findViewById(R.id.goldTextView);

        mNewTaskLayout = (RelativeLayout) findViewById(R.id.newTaskLayout);
        mTaskNameTv = (FixedTextView) findViewById(R.id.newTaskName);
        mActiveDesTv = (FixedTextView) findViewById(R.id.party_des);

        mAnswerNumTv = (FixedTextView) findViewById(R.id.answerNum);
        mAnswerRemainingNumTv = (FixedTextView) findViewById(R.id.answerRemainingNum);
        mAcceptedNumTv = (FixedTextView) findViewById(R.id.acceptedNum);
        mAcceptedRemainingNumTv = (FixedTextView) findViewById(R.id.acceptedRemainingNum);

        mGoTaskTv = (FixedTextView) findViewById(R.id.goTask);
        mAnswerInviteTv = (FixedTextView) findViewById(R.id.answerInvite);
        mAnswerInviteRedIv = (ImageView) findViewById(R.id.answerInviteRed);
        mMessageNotifyTv = (FixedTextView) findViewById(R.id.messageNotify);
        mMessageNotifyRedIv = (ImageView) findViewById(R.id.messageNotifyRed);
        mRecommentFriendTv = (FixedTextView) findViewById(R.id.recommendFriend);

        mAnswerProgressBar = (ProgressBar) findViewById(R.id.answer_progress);
        mAcceptedProgressBar = (ProgressBar) findViewById(R.id.accepted_progress);

        mTaskCardLayout = (LinearLayout) findViewById(R.id.taskCardLayout);
        mAnswerInviteLayout = (LinearLayout) findViewById(R.id.answerInviteLayout);
        mMessageNotifyLayout = (LinearLayout) findViewById(R.id.messageNotifyLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFixedRecyclerView.setLayoutManager(linearLayoutManager);
        mFixedRecyclerView.setHasFixedSize(true);
        mFixedRecyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 0, R.drawable.item_decoration_h_8));
        mFixedRecyclerView.setItemAnimator(null);

        // The adapter starts with no data; only the loadData callbacks fill it, through
        // sortTaskLists.
        mTaskAdapter = new TaskAdapter(null);
        mFixedRecyclerView.setAdapter(mTaskAdapter);

        // All six clickable views share one listener that dispatches on view id.
        mDayTaskLayout.setOnClickListener(mOnClickListener);
        mNewTaskLayout.setOnClickListener(mOnClickListener);
        mGoTaskTv.setOnClickListener(mOnClickListener);
        mAnswerInviteLayout.setOnClickListener(mOnClickListener);
        mRecommentFriendTv.setOnClickListener(mOnClickListener);
        mMessageNotifyLayout.setOnClickListener(mOnClickListener);

        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull skips the cache so the user always gets a network result. onNext or
                // onError ends the refresh animation.
                loadData(false);
            }
        });
    }

    /**
     * Leaves the previous text in place when no bean has loaded.
     */
    private void refreshHeaderView() {
        if (mTaskManagerBean != null) {
            mGoldTextView.setText(String.valueOf(mTaskManagerBean.coinCount));
        }
    }

    /**
     * The card is hidden when the bean has no monthlyTask. Each progress bar's max is done plus
     * remaining, so answerCount 3 with unAnswerCount 7 gives max 10 and progress 3. A null bean
     * leaves the card untouched.
     */
    private void refreshFooterView() {
        if (mTaskManagerBean != null) {
            TaskManagerMonthlyBean taskManagerMonthlyBean = mTaskManagerBean.monthlyTask;
            if (taskManagerMonthlyBean != null) {
                mTaskCardLayout.setVisibility(View.VISIBLE);
                mAnswerNumTv.setText(String.valueOf(taskManagerMonthlyBean.answerCount));
                mAnswerRemainingNumTv.setText(String.valueOf(taskManagerMonthlyBean.unAnswerCount));
                mAcceptedNumTv.setText(String.valueOf(taskManagerMonthlyBean.acceptedCount));
                mAcceptedRemainingNumTv.setText(String.valueOf(taskManagerMonthlyBean.unAcceptedCount));

                mAnswerProgressBar.setMax(taskManagerMonthlyBean.answerCount + taskManagerMonthlyBean.unAnswerCount);
                mAnswerProgressBar.setProgress(taskManagerMonthlyBean.answerCount);

                mAcceptedProgressBar.setMax(taskManagerMonthlyBean.acceptedCount + taskManagerMonthlyBean.unAcceptedCount);
                mAcceptedProgressBar.setProgress(taskManagerMonthlyBean.acceptedCount);
                int professionalType = mTaskManagerBean.professionalType;
                // Only the expert type shows the day counter, and only when dayCount is positive.
                // A dayCount of zero or less leaves whatever the day view last showed.
                if (PROFESSIONAL_TYPE_EXPERT == professionalType) {
                    if (taskManagerMonthlyBean.dayCount > 0) {
                        // The stub is inflated on the first positive dayCount and never again,
                        // because mDayTv then stays set.
                        if (mDayTv == null) {
                            ViewStub stub = (ViewStub) findViewById(R.id.assess_viewstub);
                            stub.inflate();
                            mDayTv = (FixedTextView) findViewById(R.id.dayTextView);
                        }
                        // Pads single digits to two characters: 7 becomes "07", while 12 is shown
                        // as "12". A positive count below 10 is always one digit, so this gives
                        // two-digit output.
                        if (taskManagerMonthlyBean.dayCount < 10) {
                            String dayNum = "0" + taskManagerMonthlyBean.dayCount;
                            mDayTv.setText(dayNum);
                        } else {
                            mDayTv.setText(String.valueOf(taskManagerMonthlyBean.dayCount));
                        }
                    }
                } else {
                    // Non-expert users get the monthly statistics title, and the activity
                    // description is hidden.
                    mTaskNameTv.setText(PetStringUtil.getString(R.string.month_assess_statistics));
                    mActiveDesTv.setVisibility(View.GONE);
                }
            } else {
                mTaskCardLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The task tiles open web pages only when the matching bean data exists, and the monthly tile
     * does so only for experts. Each of the four footer entries first records a statistics event
     * with its own type, 1 to 4, and then navigates or opens sharing.
     */
    private OnNotFastClickListener mOnClickListener = new OnNotFastClickListener() {

        @Override
        public void onSafeClickNotFast(View v) {
            switch (v.getId()) {
                case R.id.dayTaskLayout:
                    if (mTaskManagerBean != null) {
                        PublicWebViewActivity.launch(getActivity(), mTaskManagerBean.rewardAboutUrl, PetStringUtil.getString(R.string.award_describe));
                    }
                    break;
                case R.id.newTaskLayout:
                    if (mTaskManagerBean != null && PROFESSIONAL_TYPE_EXPERT == mTaskManagerBean.professionalType) {
                        if (mTaskManagerBean.monthlyTask != null) {
                            PublicWebViewActivity.launch(getActivity(), mTaskManagerBean.monthlyTask.aboutUrl, PetStringUtil.getString(R.string.award_describe));
                        }
                    }
                    break;
                case R.id.goTask:
                    // The numbers passed to the launch calls below select a mode inside the target
                    // screen and are passed through unchanged.
                    addStatistics(1);
                    ProssfessionalInvitedActivity.launch(TaskManagerActivity.this, 2);
                    break;
                case R.id.answerInviteLayout:
                    addStatistics(2);
                    ProssfessionalInvitedActivity.launch(TaskManagerActivity.this, 1);
                    break;
                case R.id.messageNotifyLayout:
                    addStatistics(3);
                    CommentMessagesActivity.launch(TaskManagerActivity.this, 5);
                    break;
                case R.id.recommendFriend:
                    addStatistics(4);
                    share();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends nothing until the bean has loaded. The event id depends only on professionalType, and
     * the caller's type goes into the params under the key "type".
     */
    private void addStatistics(int type) {
        if (mTaskManagerBean != null) {
            Map<String, Object> statisticsParamsMap = new ArrayMap<>();
            statisticsParamsMap.put("type", type);
            int statistticsId;
            if (mTaskManagerBean.professionalType == PROFESSIONAL_TYPE_EXPERT) {
                statistticsId = 35033002;
            } else {
                statistticsId = 35033003;
            }
            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(statistticsId, statisticsParamsMap));
        }
    }

    /**
     * Every load first cancels the previous controller, so at most one task request is live. Each
     * callback checks getActivity() before touching views.
     */
    private void loadData(final boolean needCache) {
        cancelController(mLastTaskManagerController);
        // The listener below handles four outcomes: a cached bean, a network bean, a network
        // error, and a cache miss.
        mLastTaskManagerController = ProfessionalController.getInstance().getTaskManager(
                getLoginAccount(),
                needCache,
                new Listener<TaskManagerBean>() {

                    @Override
                    public void onCacheComplete(Controller controller, TaskManagerBean result) {
                        if (getActivity() != null) {
                            mTaskManagerBean = result;
                            if (mLoadingView != null) {
                                mLoadingView.setLoading(false);
                            }
                            if (result != null) {
                                mTaskAdapter.setData(sortTaskLists(result.dailyTaskList));
                            }
                        }
                    }

                    @Override
                    public void onNext(Controller controller, TaskManagerBean result) {
                        if (getActivity() != null) {
                            mTaskManagerBean = result;
                            refreshHeaderView();
                            refreshFooterView();
                            if (mPullToRefreshView != null) {
                                mPullToRefreshView.setRefreshComplete();
                            }

                            if (mTaskAdapter != null) {
                                if (result != null) {
                                    mTaskAdapter.setData(sortTaskLists(result.dailyTaskList));
                                }
                                // The check is on the adapter rather than on result, so a null
                                // result keeps the previous list. That list decides between the
                                // loading view and the no-data text.
                                if (!mTaskAdapter.isDataEmpty()) {
                                    mLoadingView.setLoading(false);
                                } else {
                                    mLoadingView.setNoDataVisible(PetStringUtil.getString(R.string.no_data));
                                }
                            } else {
                                mLoadingView.setNoDataVisible(PetStringUtil.getString(R.string.no_data));
                            }
                        }
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        if (getActivity() != null) {
                            mPullToRefreshView.setRefreshFail();
                        }
                    }

                    @Override
                    public void onCacheFail(Controller controller) {
                        if (getActivity() != null && mLoadingView != null) {
                            mLoadingView.setLoading(PetStringUtil.getString(R.string.loading));
                        }
                    }
                });
        // Registers the new controller with the activity, alongside the cancelController call at
        // the start of each load.
        registController(mLastTaskManagerController);
    }

    /**
     * Splits the tasks into unfinished and finished, keeps the input order within each group, and
     * returns unfinished first with finished appended. A null input gives an empty list rather
     * than null.
     */
    private List<TaskManagerLimitBean> sortTaskLists(List<TaskManagerLimitBean> taskLists) {
        List<TaskManagerLimitBean> finishedTaskLists = new ArrayList<>();
        List<TaskManagerLimitBean> unfinishedTaskLists = new ArrayList<>();

        if (taskLists != null) {
            for (TaskManagerLimitBean taskList : taskLists) {
                List<TaskManagerLimitBean.TaskManagerLimitListBean> limitList = taskList.limitList;
                // Tasks whose limitList is null or holds a number of entries other than one or two
                // are dropped from the result and never shown.
                if (limitList != null) {
                    if (limitList.size() == 1) {

                        TaskManagerLimitBean.TaskManagerLimitListBean taskManagerLimitListBean = limitList.get(0);
                        // A limit of -1 means the task can never count as finished. So limit 3
                        // with finishCount 3 is finished, while limit -1 with finishCount 10 stays
                        // unfinished.
                        if (taskManagerLimitListBean.finishCount >= taskManagerLimitListBean.limit && taskManagerLimitListBean.limit != -1) {
                            finishedTaskLists.add(taskList);
                        } else {
                            unfinishedTaskLists.add(taskList);
                        }
                    } else if (limitList.size() == 2) {

                        TaskManagerLimitBean.TaskManagerLimitListBean taskManagerLimitListBean = limitList.get(0);
                        TaskManagerLimitBean.TaskManagerLimitListBean taskManagerLimitList2Bean = limitList.get(1);
                        // With two limits, both must have a limit other than -1 and be reached. If
                        // either one is unmet, the task stays in the unfinished group.
                        if (taskManagerLimitList2Bean.finishCount >= taskManagerLimitList2Bean.limit &&
                                taskManagerLimitList2Bean.limit != -1 && taskManagerLimitListBean.limit != -1 &&
                                taskManagerLimitListBean.finishCount >= taskManagerLimitListBean.limit) {
                            finishedTaskLists.add(taskList);
                        } else {
                            unfinishedTaskLists.add(taskList);
                        }
                    }
                }
            }
            unfinishedTaskLists.addAll(finishedTaskLists);
        }

        return unfinishedTaskLists;
    }

    /**
     * Picks the title, content and short text by professionalType, then fills every platform's
     * entry with the matching share URL from WebUrlConfig, each tagged with its share source.
     * Nothing happens before the bean loads.
     */
    private void share() {
        if (mTaskManagerBean != null) {
            String title;
            if (mTaskManagerBean.professionalType == PROFESSIONAL_TYPE_EXPERT) {
                title = PetStringUtil.getString(R.string.professional_accreditation_third_share_title);
            } else {
                title = PetStringUtil.getString(R.string.expert_accreditation_third_share_title);
            }
            String content;
            if (mTaskManagerBean.professionalType == PROFESSIONAL_TYPE_EXPERT) {
                content = PetStringUtil.getString(R.string.professional_accreditation_third_share_content);
            } else {
                content = PetStringUtil.getString(R.string.expert_accreditation_third_share_content);
            }
            String weiboContent;
            if (mTaskManagerBean.professionalType == PROFESSIONAL_TYPE_EXPERT) {
                weiboContent = PetStringUtil.getString(R.string.professional_accreditation_third_share_weibo_content);
            } else {
                weiboContent = PetStringUtil.getString(R.string.expert_accreditation_third_share_weibo_content);
            }

            // The builder is created once and reused; every later call overwrites all of its
            // platform parameters before building.
            if (mThirdShareBuilder == null) {
                mThirdShareBuilder = new ThirdSharePannel.Builder(this);
            }

            mThirdShareBuilder.setWeiboParams(weiboContent, mTaskManagerBean.professionalType == PROFESSIONAL_TYPE_EXPERT ?
                            WebUrlConfig.getProfessionalShareWebUrl(WebUrlConfig.SHARE_FROM_WEIBO) : WebUrlConfig.getExpertShareWebUrl(WebUrlConfig.SHARE_FROM_WEIBO),
                    ThirdShareModule.LOGO_IMAGE_PATH_WEIBO);
            mThirdShareBuilder.setQQParams(title, content, ThirdShareModule.LOGO_IMAGE_PATH, mTaskManagerBean.professionalType == PROFESSIONAL_TYPE_EXPERT ?
                    WebUrlConfig.getProfessionalShareWebUrl(WebUrlConfig.SHARE_FROM_QQ) : WebUrlConfig.getExpertShareWebUrl(WebUrlConfig.SHARE_FROM_QQ));
            mThirdShareBuilder.setQzoneParams(" ", content, ThirdShareModule.LOGO_IMAGE_PATH, mTaskManagerBean.professionalType == PROFESSIONAL_TYPE_EXPERT ?
                    WebUrlConfig.getProfessionalShareWebUrl(WebUrlConfig.SHARE_FROM_QZONE) : WebUrlConfig.getExpertShareWebUrl(WebUrlConfig.SHARE_FROM_QZONE));
            mThirdShareBuilder.setWechatParams(title, content, ThirdShareModule.LOGO_IMAGE_PATH, mTaskManagerBean.professionalType == PROFESSIONAL_TYPE_EXPERT ?
                    WebUrlConfig.getProfessionalShareWebUrl(WebUrlConfig.SHARE_FROM_WECHAT) : WebUrlConfig.getExpertShareWebUrl(WebUrlConfig.SHARE_FROM_WECHAT), 4);
            mThirdShareBuilder.setWechatMomentsParams(content, " ", ThirdShareModule.LOGO_IMAGE_PATH, mTaskManagerBean.professionalType == PROFESSIONAL_TYPE_EXPERT ?
                    WebUrlConfig.getProfessionalShareWebUrl(WebUrlConfig.SHARE_FROM_WECHAT_MONENTS) : WebUrlConfig.getExpertShareWebUrl(WebUrlConfig.SHARE_FROM_WECHAT_MONENTS), 4);
            mThirdShareBuilder.setFacebookParams(weiboContent, mTaskManagerBean.professionalType == PROFESSIONAL_TYPE_EXPERT ?
                    WebUrlConfig.getProfessionalShareWebUrl(WebUrlConfig.SHARE_FROM_FACEBOOK) : WebUrlConfig.getExpertShareWebUrl(WebUrlConfig.SHARE_FROM_FACEBOOK), ThirdShareModule.LOGO_IMAGE_PATH);
            // A new panel is built on each tap, and the field then points at the newest one, which
            // is the one onBackKeyDown and onSafeRelease act on.
            mThirdSharePannel = mThirdShareBuilder.build();
            mThirdSharePannel.show();
        }
    }

    /**
     * Each row is drawn by a TaskManagerItem. The count-item and item-type overrides only defer to
     * CommonRcvAdapter, so every row has one type.
     */
    public class TaskAdapter extends CommonRcvAdapter<TaskManagerLimitBean> {

        @Override
        public AdapterItem<TaskManagerLimitBean> onCreateItem(int i) {
            return new TaskManagerItem();
        }

        @Override
        public AdapterCountItem onCreateCountItem() {
            return super.onCreateCountItem();
        }

        @Override
        public int getItemType(int position, TaskManagerLimitBean taskManagerLimitBean) {
            return super.getItemType(position, taskManagerLimitBean);
        }

        /**
         * The constructor is private, so only this activity creates the adapter, which it does in
         * initView.
         */
        private TaskAdapter(List<TaskManagerLimitBean> data) {
            super(data);
        }
    }
}
