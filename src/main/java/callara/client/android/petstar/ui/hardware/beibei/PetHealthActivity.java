/*
 * Shows a daily health dashboard for one pet chosen from a list passed in the launch intent. It
 * has an activity card with step count and rank, a sleep card split into deep and shallow time,
 * and a calorie card with base and sport consumption. onSafeCreate picks the pet and builds the
 * three card holders, which a fixed three-row RecyclerView adapter hands out, and onSafePostCreate
 * sets the date to today and starts the requests. Each health result is stored in mHealthBean and
 * pushed into every card by refreshChart, which starts the shared animation when any card reports
 * changed data. Pet picks, date-strip picks, calendar and sub-screen results and weight-change
 * events all update mSelectPet or mSelectTime and then call loadHealthListData again.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.PetFoodBean;
import callara.client.android.library.bean.SettingNoticeBean;
import callara.client.android.library.controller.HardwareController;
import callara.client.android.library.controller.PetController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.AccountPetWeightChangeEvent;
import callara.client.android.library.http.bean.HealthManageBean;
import callara.client.android.library.statistics.HardwareStatistics;
import callara.client.android.library.store.local.sharepre.HardwarePreferencesStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.hardware.beibei.view.DateSwitchViewPager;
import callara.client.android.petstar.ui.hardware.beibei.view.PetActiveView;
import callara.client.android.petstar.ui.hardware.beibei.view.PetConsumeView;
import callara.client.android.petstar.ui.hardware.beibei.view.PetSleepView;
import callara.client.android.petstar.ui.pet.PetFoodListActivity;
import callara.client.android.petstar.ui.pet.me.EditPetInfoActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.publicview.PetListSlideView;
import callara.client.android.uilibrary.simplifyspan.SimplifySpanBuild;
import callara.client.android.uilibrary.simplifyspan.unit.SpecialTextUnit;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.Helper;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.TimeUtils;
import callara.client.android.utils.java.BitUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetHealthActivity extends PetstarActivity {

    /**
     * Denominators for the consume view's bars: normalCost is divided by MAX_BASE_CONSUME and
     * sportsCost by MAX_SPORT_CONSUME, so a normalCost of 1250 gives 0.5; values above the maximum
     * are passed on as they are.
     */
    public static final int MAX_BASE_CONSUME = 2500;
    public static final int MAX_SPORT_CONSUME = 500;

    /**
     * Request codes matched in onSafeActivityResult; the calendar, food list and rank screens are
     * launched here with REQUEST_CALENDAR, REQUEST_PETFOOD and REQUEST_PET_RANK.
     */
    public static final int REQUEST_CALENDAR = 1;
    public static final int REQUEST_PETFOOD = 2;
    public static final int REQUEST_PET_WEIGHT = 3;
    public static final int REQUEST_PET_RANK = 4;

    private LayoutInflater mLayoutInflater;
    private RecyclerView mListView;
    private PetBean mSelectPet;
    private List<PetBean> mPetList;
    /**
     * Day-normalised time of the shown date; it stays 0 until onSafePostCreate sets it to today.
     */
    private long mSelectTime;
    /**
     * Latest health result, cached or from the network; null until the first one arrives.
     */
    private HealthManageBean mHealthBean;
    /**
     * Current health request, passed to cancelController before each new one so a late reply for
     * an older pet or date is not kept.
     */
    private Controller mController;
    private PetListSlideView mPetChoiceView;
    private FrescoImageView mSelectPetIcon;
    /**
     * Weight of the selected pet as read by the last ConsumeHolder.bindData; the weight-change
     * event reloads only while it is 0 or less.
     */
    private int mCurrentPetWeight = 0;

    private ActiveHolder mActiveHolder;
    private SleepHolder mSleepHolder;
    private ConsumeHolder mConsumeHolder;
    private SimpleCalendarHolder mSimpleCalendarHolder;
    /**
     * Shared by the sleep and consume views, so one startAnim in refreshChart drives both;
     * onSafeRelease removes its listeners.
     */
    private HealthAnimController mAnimController;

    /**
     * True while the power-save dialog is open; health and calendar callbacks skip their progress
     * dialog show and dismiss calls then, so they leave that dialog alone.
     */
    private boolean isShowPowerDialog = false;

    /**
     * The list is cast to Serializable for the extra, so it must be a Serializable list at runtime
     * or the cast throws ClassCastException; with no pet extra, initSelectPet picks the pet.
     */
    public static void launch(Activity activity, List<PetBean> petList) {
        Intent intent = new Intent(activity, PetHealthActivity.class);
        intent.putExtra("petList", (Serializable) petList);
        activity.startActivity(intent);
    }

    /**
     * Like the other launch, but preselects petBean, which wins over the saved last choice.
     */
    public static void launch(Activity activity, List<PetBean> petList, PetBean petBean) {
        Intent intent = new Intent(activity, PetHealthActivity.class);
        intent.putExtra("petList", (Serializable) petList);
        intent.putExtra("pet", petBean);
        activity.startActivity(intent);
    }

    /**
     * Finishes at once on a missing or empty pet list, so later code can rely on mSelectPet being
     * set. The order matters: initSelectPet runs before initView, whose refreshTitleIcon shows the
     * pet, and initView runs before initViewHolders, which inflates the cards with mListView as
     * their layout parent.
     */
    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_health);
        mSelectPet = (PetBean) getIntent().getSerializableExtra("pet");
        mPetList = (List<PetBean>) getIntent().getSerializableExtra("petList");
        if (mPetList == null || mPetList.isEmpty()) {
            finish();
            return;
        }
        initSelectPet();
        initView();
        initViewHolders();
        initTitleBar();
    }

    /**
     * Registers for weight-change events here, paired with the unregister in onSafeRelease; the
     * date is set to today before the health load because loadHealthListData sends mSelectTime.
     */
    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        EventBusUtil.getInstance().getCommonEventBus().register(this);
        mSelectTime = TimeUtils.getDayMills(System.currentTimeMillis());
        loadPowerData();
        loadHealthListData();
    }

    private void initTitleBar(){
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setRightView(PetStringUtil.getString(R.string.pet_text_377));
        mTitleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });

        // Opens the full calendar for the current pet and date; the picked day comes back under
        // REQUEST_CALENDAR.
        mTitleBar.setRightViewOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                PetCalendarActivity.launchForHealth(PetHealthActivity.this, mSelectPet.id, mSelectTime, REQUEST_CALENDAR);
                HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_HEALTH_DATE);
            }
        });
    }

    private void initView() {
        mPetChoiceView = (PetListSlideView) findViewById(R.id.pet_choice_view);
        mListView = (RecyclerView) findViewById(R.id.list);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        mListView.setLayoutManager(manager);
        mLayoutInflater = getLayoutInflater();
        HealthDataAdapter mAdapter = new HealthDataAdapter();
        mSelectPetIcon = (FrescoImageView) findViewById(R.id.select_pet_icon);
        // With one pet the choice marker is hidden and the icon gets no click listener, so the
        // slide view cannot be opened; with more pets, each click toggles it.
        if (mPetList.size() == 1) {
            findViewById(R.id.choice_pet_point).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.choice_pet_point).setVisibility(View.VISIBLE);
            mSelectPetIcon.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    if (!mPetChoiceView.isShowing()) {
                        mPetChoiceView.show();
                    } else {
                        mPetChoiceView.dismiss();
                    }
                }
            });
        }
        refreshTitleIcon();
        mListView.setAdapter(mAdapter);
        mPetChoiceView.setPetList(mPetList);
        mPetChoiceView.setOnPetClickListener(new PetListSlideView.OnPetSlideListener() {
            @Override
            public boolean isPetSelect(PetBean pet) {
                return false;
            }

            @Override
            public void onPetClick(PetBean pet) {
                // Switching pets resets the date to today and saves the pet id as the last choice,
                // which initSelectPet restores on the next launch. reInit on the pager runs after
                // mSelectPet changes, so any calendar page loads it triggers through
                // loadDateHealthData use the new pet id.
                if(pet != null) {
                    mSelectPet = pet;
                    mSelectTime = TimeUtils.getDayMills(System.currentTimeMillis());
                    mSimpleCalendarHolder.refreshSelect(mSelectTime);
                    mPetChoiceView.dismiss();
                    HardwarePreferencesStore.saveLastChoiceHealthPet(getLoginAccount(), mSelectPet.id);
                    loadHealthListData();
                    refreshTitleIcon();
                    refreshActiveIcon();
                    mSimpleCalendarHolder.dateSwitchViewPager.reInit();
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Choice order: the intent's pet first, then the saved last choice if it is still in the list
     * (-1 means none was saved), then the first pet. mPetList is non-empty here, so get(0) always
     * finds an element.
     */
    private void initSelectPet() {
        if (mSelectPet == null) {
            long lastChoicePet = HardwarePreferencesStore.getLastChoiceHealthPet(getLoginAccount());
            if (lastChoicePet != -1) {
                for (PetBean pet : mPetList) {
                    if (pet.id == lastChoicePet) {
                        mSelectPet = pet;
                        break;
                    }
                }
                if (mSelectPet == null) mSelectPet = mPetList.get(0);
            } else {
                mSelectPet = mPetList.get(0);
            }
        }
    }

    /**
     * The three card holders are built once and reused; the adapter only returns them.
     * refreshActiveIcon runs here because the active holder did not exist when initView ran.
     */
    private void initViewHolders() {
        mAnimController = new HealthAnimController();
        mSimpleCalendarHolder = new SimpleCalendarHolder((DateSwitchViewPager) findViewById(R.id.date_switch));
        mActiveHolder = new ActiveHolder(getLayoutInflater().inflate(R.layout.health_active_item, mListView, false));
        mSleepHolder = new SleepHolder(getLayoutInflater().inflate(R.layout.health_sleep_item, mListView, false));
        mSleepHolder.mPetSleepView.setAnimController(mAnimController);
        mConsumeHolder = new ConsumeHolder(getLayoutInflater().inflate(R.layout.health_consume_item, mListView, false));
        mConsumeHolder.mPetConsumeView.setAnimController(mAnimController);
        refreshActiveIcon();
    }

    private void refreshTitleIcon() {
        if (mSelectPet != null) {
            mSelectPetIcon.setImageURI(mSelectPet.getSmallIconUri());
        }
    }

    /**
     * The null checks let this run before initViewHolders has built mActiveHolder.
     */
    private void refreshActiveIcon() {
        if (mSelectPet != null && mActiveHolder != null) {
            mActiveHolder.mPetIcon.setImageURI(mSelectPet.getSmallIconUri());
        }
    }

    /**
     * 获取数据
     */
    private void loadPowerData() {
        //判断是否提示了省电模式弹框
        int count = HardwarePreferencesStore.getShowPowersaveDialogCount(getLoginAccount());
        // The stored count is raised before the request is made, so the notice check runs on at
        // most three launches per account (counts 0, 1 and 2), whether or not the dialog ends up
        // shown.
        if (count < 3) {
            LogUtils.e("PetHealth", "弹出的次数－count：" + count);

            //次数加1
            HardwarePreferencesStore.setShowPowersaveDialogCount(getLoginAccount(), ++count);
            Controller controller =  HardwareController.getInstance().getNotice(getLoginAccount(), new Listener<SettingNoticeBean>() {
                @Override
                public void onComplete(Controller controller) {
                    // Reads the setting from the login account rather than from a result argument.
                    // If bit 3 of byte index 3 of the converted int is set, the master switch is
                    // treated as off and no dialog appears; if it is clear, the dialog is shown.
                    int settings = getLoginAccount().getHardwareNoticeSetting();
                    byte[] mSetting = Helper.int2Bytes(settings);
                    //是否总开关
                    boolean isAllNoticeOpen = BitUtils.checkBitValue(mSetting[3], 3) ? false : true;
                    if (isAllNoticeOpen) {
                        //开启状态需提示省电模式
                        LogUtils.e("PetHealth", "弹出省电模式提示框");
                        showPowersaveDialog();
                    }
                }
            });

            registController(controller);
        }
    }

    /**
     * 展示省电模式弹框
     */
    private void showPowersaveDialog() {
        // The flag is set before the dialog shows and cleared by both callbacks, so health
        // callbacks skip their dialog calls while it is up; the first callback also opens the
        // hardware settings screen.
        isShowPowerDialog = true;
        getDialogModule().showTwoButtonDialog(null, PetStringUtil.getString(R.string.pet_text_1522), PetStringUtil.getString(R.string.pet_text_1524), PetStringUtil.getString(R.string.pet_text_1523), false, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                HardwareSettingActivity.launch(getActivity());
                isShowPowerDialog = false;
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                isShowPowerDialog = false;
            }
        });
    }

    private void loadHealthListData() {
        // The request uses mSelectPet and mSelectTime as read at this point, so every caller sets
        // those first.
        cancelController(mController);
        // Callback flow: with no cache a progress dialog shows, a cached result is drawn at once,
        // a network result closes the dialog and redraws, and an error closes it and shows a
        // toast.
        mController = HardwareController.getInstance().getHealthManage(getLoginAccount(), mSelectPet.id, mSelectTime, new Listener<HealthManageBean>() {
            @Override
            public void onCacheFail(Controller controller) {
                if (!isShowPowerDialog) {
                    getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_1207), true);
                }
            }

            @Override
            public void onCacheComplete(Controller controller, HealthManageBean result) {
                mHealthBean = result;
                refreshChart();
            }

            @Override
            public void onNext(Controller controller, HealthManageBean result) {
                if (!isShowPowerDialog) {
                    getDialogModule().dismissDialog();
                }
                mHealthBean = result;
                refreshChart();
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                if (!isShowPowerDialog) {
                    getDialogModule().dismissDialog();
                }
                ToastUtils.show(getContext(), error.getDetail());
            }
        });
        registController(mController);
    }

    private void refreshChart() {
        // Each bindData returns true when its data is unchanged, so the values are negated, and
        // the animation starts if at least one card changed. All three binds always run, because
        // each is a separate statement.
        boolean activeChange = !mActiveHolder.bindData(mHealthBean);
        boolean sleepChange = !mSleepHolder.bindData(mHealthBean);
        boolean consumeChange = !mConsumeHolder.bindData(mHealthBean);
        if (activeChange || sleepChange || consumeChange) {
            mAnimController.startAnim();
        }
    }

    /**
     * Reloads only when the last bind found no weight for the pet (mCurrentPetWeight 0 or less)
     * and the selected pet is still among the account's pets, so a newly entered weight can move
     * the calorie card off its add-weight prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountPetWeightChangeEvent event) {
        //刷新体重
        if (mCurrentPetWeight <= 0) {
            List<PetBean> mPets = getLoginAccount().getPets();
            for (PetBean petBean : mPets) {
                if (petBean.id == mSelectPet.id) {
                    loadHealthListData();
                    break;
                }
            }
        }
    }

    /**
     * 将时间进位
     *
     * @param mills ms
     * @return 进位后的时间 //eg: 2小时16分钟
     */
    private int[] getUnitTimeFromMills(long mills) {
        // Converts to whole seconds by integer division, then rounds minutes up: 8,160,000 ms is
        // 8160 s, or 136 min, giving {2, 16}. 61,000 ms gives 61/60 rounded up to 2 minutes, and
        // anything under 1000 ms gives {0, 0}.
        final int FULL_MINUTES = 60;
        int totalMinutes = (int) Math.ceil(mills / 1000 / (float) FULL_MINUTES);
        int hour = totalMinutes / FULL_MINUTES;
        int minutes = totalMinutes - hour * FULL_MINUTES;
        return new int[]{hour, minutes};
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CALENDAR: {
                // The calendar reports a pick with result code 1 rather than RESULT_OK; the
                // returned time is normalised to its day before use.
                if (resultCode == 1) {
                    long timeMills = data.getLongExtra("time", 0);
                    mSelectTime = TimeUtils.getDayMills(timeMills);
                    mSimpleCalendarHolder.refreshSelect(mSelectTime);
                    loadHealthListData();
                }
                break;
            }
            case REQUEST_PETFOOD: {
                if (resultCode == RESULT_OK) {
                    PetFoodBean result = (PetFoodBean) data.getSerializableExtra("result");
                    // Sends the food in the current result together with the newly picked food,
                    // then reloads so the calorie card shows the change; the food click opens the
                    // picker only when mHealthBean is set.
                    Controller controller = PetController.getInstance().updatePetFood(getLoginAccount(), mSelectPet.id,mHealthBean.food, result, new Listener<Boolean>() {
                        @Override
                        public void onComplete(Controller controller) {
                            super.onComplete(controller);
                            loadHealthListData();
                        }
                    });
                    registController(controller);
                }
                break;
            }
            case REQUEST_PET_WEIGHT: {
                if (resultCode == RESULT_OK) {
                    loadHealthListData();
                }
                break;
            }
            case REQUEST_PET_RANK: {
                if (resultCode == RESULT_OK) {
                    // Patches only the rank in the held result and rebinds the active card; the
                    // return value is ignored, so no animation runs.
                    int rank = data.getIntExtra("sportsRanks", -1);
                    if (rank != -1) {
                        mHealthBean.rank = rank;
                        mActiveHolder.bindData(mHealthBean);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Removes the animation listeners and undoes the EventBus registration made in
        // onSafePostCreate.
        mAnimController.removeAllListener();
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    /**
     * Serves a fixed list of three rows, each with a view type equal to its position: 0 is active,
     * 1 is sleep and 2 is consume. onCreateViewHolder returns the prebuilt holders instead of
     * inflating, and onBindViewHolder does nothing because refreshChart binds the holders
     * directly.
     */
    class HealthDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    holder = mActiveHolder;
                    break;
                case 1:
                    holder = mSleepHolder;
                    break;
                case 2:
                    holder = mConsumeHolder;
                    break;
                default:
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * Activity card: shows the step count in PetActiveView and either the sports rank or a no-data
     * text; tapping the pet info opens the rank screen.
     */
    class ActiveHolder extends RecyclerView.ViewHolder {

        FrescoImageView mPetIcon;
        TextView mSportsRankTv;
        PetActiveView mPetActiveView;
        TextView mNoDataTv;
        LinearLayout mPetInfoLy;
        LinearLayout mRankLy;
        HealthManageBean mHealthManageBean;

        public ActiveHolder(View itemView) {
            super(itemView);
            mPetIcon = (FrescoImageView) itemView.findViewById(R.id.pet_icon);
            mSportsRankTv = (TextView) itemView.findViewById(R.id.tv_rank);
            mNoDataTv = (TextView) itemView.findViewById(R.id.no_data_text);
            mPetInfoLy = (LinearLayout) itemView.findViewById(R.id.pet_info_layout);
            mRankLy = (LinearLayout) itemView.findViewById(R.id.rank_layout);
            mPetActiveView = (PetActiveView) itemView.findViewById(R.id.active_view);
        }

        /**
         * Returns true when the new result has the same updateTime as the one last bound. A null
         * input is replaced by an empty bean and counts as changed, and so does the first bind.
         */
        public boolean bindData(HealthManageBean healthManageBean) {
            boolean hasNoChange;
            if (healthManageBean != null) {
                hasNoChange = mHealthManageBean != null && (healthManageBean.updateTime == mHealthManageBean.updateTime);
            } else {
                healthManageBean = new HealthManageBean();
                hasNoChange = false;
            }
            mHealthManageBean = healthManageBean;
            // A rank of 0 or less is shown as no data.
            if (healthManageBean.rank <= 0) {
                mNoDataTv.setVisibility(View.VISIBLE);
                mRankLy.setVisibility(View.GONE);
            } else {
                mNoDataTv.setVisibility(View.GONE);
                mRankLy.setVisibility(View.VISIBLE);
                mSportsRankTv.setText(String.valueOf(healthManageBean.rank));
            }

            mPetActiveView.setStepCount(healthManageBean.step);
            // Rank and step are captured at bind time for the click, while mSelectPet and
            // mSelectTime are read at click time; each bind replaces the listener.
            final int rank = healthManageBean.rank;
            final int step = healthManageBean.step;
            mPetInfoLy.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    PetHealthRankActivity.launch(PetHealthActivity.this, mSelectPet, rank, step, mSelectTime, REQUEST_PET_RANK);
                    HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_HEALTH_ENTER_RANK);
                }
            });
            return hasNoChange;
        }
    }

    /**
     * Sleep card: current, shallow and deep sleep as hours and minutes, plus a bar split between
     * deep and shallow time.
     */
    class SleepHolder extends RecyclerView.ViewHolder {

        PetSleepView mPetSleepView;
        TextView mCurrentHour;
        TextView mCurrentMinutes;
        TextView mShallowHour;
        TextView mShallowMinutes;
        TextView mDeepHour;
        TextView mDeepMinutes;
        LinearLayout mCurrentSleepLy;
        TextView mNoDataTv;
        HealthManageBean mHealthManageBean;

        public SleepHolder(View itemView) {
            super(itemView);
            mPetSleepView = (PetSleepView) itemView.findViewById(R.id.sleep_view);
            mCurrentHour = (TextView) itemView.findViewById(R.id.current_sleep_hour);
            mCurrentMinutes = (TextView) itemView.findViewById(R.id.current_sleep_minutes);
            mShallowHour = (TextView) itemView.findViewById(R.id.shallow_sleep_hour);
            mShallowMinutes = (TextView) itemView.findViewById(R.id.shallow_sleep_minutes);
            mDeepHour = (TextView) itemView.findViewById(R.id.deep_sleep_hour);
            mDeepMinutes = (TextView) itemView.findViewById(R.id.deep_sleep_minutes);
            mCurrentSleepLy = (LinearLayout) itemView.findViewById(R.id.current_sleep_layout);
            mNoDataTv = (TextView) itemView.findViewById(R.id.no_data_text);
        }

        public boolean bindData(HealthManageBean healthManageBean) {
            boolean hasNoChange;
            if (healthManageBean == null) {
                healthManageBean = new HealthManageBean();
                hasNoChange = false;
            } else {
                // Also compares currSleep, so a new current-sleep value counts as a change even
                // when updateTime is the same.
                hasNoChange = mHealthManageBean != null && (healthManageBean.currSleep == mHealthManageBean.currSleep)
                        && (healthManageBean.updateTime == mHealthManageBean.updateTime);
            }
            mHealthManageBean = healthManageBean;
            int[] currentTime = getUnitTimeFromMills(healthManageBean.currSleep);
            int[] shallowTime = getUnitTimeFromMills(healthManageBean.shallowSleep);
            int[] deepTime = getUnitTimeFromMills(healthManageBean.deepSleep);

            // Current sleep of 0 or less shows the no-data text; the hour and minute texts below
            // are still set.
            if (healthManageBean.currSleep <= 0) {
                mNoDataTv.setVisibility(View.VISIBLE);
                mCurrentSleepLy.setVisibility(View.GONE);
            } else {
                mNoDataTv.setVisibility(View.GONE);
                mCurrentSleepLy.setVisibility(View.VISIBLE);
            }

            mCurrentHour.setText(String.valueOf(currentTime[0]));
            mCurrentMinutes.setText(String.valueOf(currentTime[1]));
            mShallowHour.setText(String.valueOf(shallowTime[0]));
            mShallowMinutes.setText(String.valueOf(shallowTime[1]));
            mDeepHour.setText(String.valueOf(deepTime[0]));
            mDeepMinutes.setText(String.valueOf(deepTime[1]));

            // Uses minutes after rounding up: deep 1h30 and shallow 2h0 give 90 / 210 ≈ 0.43 as
            // the percent. When both are zero, the no-progress branch avoids dividing by zero.
            float bottom = deepTime[0] * 60 + deepTime[1];
            float top = shallowTime[0] * 60 + shallowTime[1];
            float height = bottom + top;
            if (height <= 0) {
                mPetSleepView.setNoProgress();
            } else {
                float percent = bottom / height;
                mPetSleepView.setLightSleepPercent(percent);
            }
            return hasNoChange;
        }
    }

    /**
     * Calorie card: base and sport consumption with their total, the food equivalent of that
     * total, and prompts to add a weight or a food.
     */
    class ConsumeHolder extends RecyclerView.ViewHolder {

        PetConsumeView mPetConsumeView;
        TextView mCurrentConsumeTv;
        TextView mNormalConsumeTv;
        TextView mSportConsumeTv;
        LinearLayout mCurrentConsumeLy;
        TextView mIngestionCostTv;
        RelativeLayout mFoodInfoLayout;
        LinearLayout mAddFoodLy;
        LinearLayout mAddWeightLy;
        LinearLayout mAddWeightBtn;
        TextView mNoDataTv;
        HealthManageBean mHealthManageBean;
        View mDivider;

        public ConsumeHolder(View itemView) {
            super(itemView);
            mCurrentConsumeLy = (LinearLayout) itemView.findViewById(R.id.current_consume_layout);
            mCurrentConsumeTv = (TextView) itemView.findViewById(R.id.current_consume);
            mNormalConsumeTv = (TextView) itemView.findViewById(R.id.normal_consume);
            mSportConsumeTv = (TextView) itemView.findViewById(R.id.sport_consume);
            mPetConsumeView = (PetConsumeView) itemView.findViewById(R.id.pet_consume);
            mFoodInfoLayout = (RelativeLayout) itemView.findViewById(R.id.food_info);
            mIngestionCostTv = (TextView) itemView.findViewById(R.id.ingestionCost);
            mAddFoodLy = (LinearLayout) itemView.findViewById(R.id.food_add);
            mAddWeightLy = (LinearLayout) itemView.findViewById(R.id.add_weight_layout);
            mAddWeightBtn = (LinearLayout) itemView.findViewById(R.id.add_weight_button);
            mNoDataTv = (TextView) itemView.findViewById(R.id.no_data_text);
            mDivider = itemView.findViewById(R.id.divider);
            // One listener serves the add-weight button and both food views. The food picker opens
            // only once mHealthBean exists, since the food update reads mHealthBean.food, and it
            // is filtered by the selected pet's breed raceId.
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onSafeClick(View v) {
                    switch (v.getId()) {
                        case R.id.add_weight_button:
                            //填写体重
                            HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_HEALTH_ADD_WEIGHT);
                            EditPetInfoActivity.launchForSetWeight(PetHealthActivity.this, mSelectPet.id);
                            break;
                        case R.id.food_add:
                        case R.id.food_info:
                            //添加宠物食物
                            if (mHealthBean != null) {
                                HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_HEALTH_ADD_GRAIN);
                                PetFoodListActivity.launchForChoice(PetHealthActivity.this, mSelectPet.breed.raceId, REQUEST_PETFOOD);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            mAddWeightBtn.setOnClickListener(onClickListener);
            mAddFoodLy.setOnClickListener(onClickListener);
            mFoodInfoLayout.setOnClickListener(onClickListener);
        }

        public boolean bindData(HealthManageBean healthManageBean) {
            boolean hasNoChange;
            if (healthManageBean == null) {
                healthManageBean = new HealthManageBean();
                hasNoChange = false;
            } else {
                // Compares the normalCost + sportsCost total and updateTime, so a different split
                // with the same total and time counts as unchanged.
                hasNoChange = mHealthManageBean != null && (getTargetConsume(healthManageBean) == getTargetConsume(mHealthManageBean))
                        && (healthManageBean.updateTime == mHealthManageBean.updateTime);
            }
            mHealthManageBean = healthManageBean;

            // Refreshes mCurrentPetWeight from the account's pet list; the loop has no break, and
            // if no pet matches, the previous value is kept.
            for (PetBean p : getLoginAccount().getPets()) {
                if (p.id == mSelectPet.id) {
                    mCurrentPetWeight = p.weight;
                }
            }

            // With no base cost, a missing weight shows the add-weight prompt and a known weight
            // shows the no-data text, and the food and consume rows are hidden. With a base cost,
            // exactly one of add-food and food info shows, depending on whether a food is set.
            if (healthManageBean.normalCost <= 0) {
                if (mCurrentPetWeight <= 0) {
                    mNoDataTv.setVisibility(View.GONE);
                    mAddWeightLy.setVisibility(View.VISIBLE);
                } else {
                    mAddWeightLy.setVisibility(View.GONE);
                    mNoDataTv.setVisibility(View.VISIBLE);
                }
                mDivider.setVisibility(View.GONE);
                mAddFoodLy.setVisibility(View.GONE);
                mFoodInfoLayout.setVisibility(View.GONE);
                mCurrentConsumeLy.setVisibility(View.GONE);
            } else {
                mNoDataTv.setVisibility(View.GONE);
                mAddWeightLy.setVisibility(View.GONE);
                mDivider.setVisibility(View.VISIBLE);
                mCurrentConsumeLy.setVisibility(View.VISIBLE);
                if (healthManageBean.food == null) {
                    mAddFoodLy.setVisibility(View.VISIBLE);
                    mFoodInfoLayout.setVisibility(View.GONE);
                } else {
                    mAddFoodLy.setVisibility(View.GONE);
                    mFoodInfoLayout.setVisibility(View.VISIBLE);
                }
            }
            // The texts and bars are set in every case, even when their rows are hidden.
            int currentConsume = getTargetConsume(healthManageBean);
            mNormalConsumeTv.setText(String.valueOf(healthManageBean.normalCost));
            mSportConsumeTv.setText(String.valueOf(healthManageBean.sportsCost));
            mCurrentConsumeTv.setText(String.valueOf(currentConsume));
            setCost(currentConsume);

            // For example, normalCost 1250 fills half the base bar (1250 / 2500), and sportsCost
            // 100 gives 100 / 500 = 0.2.
            mPetConsumeView.setBasePercent(healthManageBean.normalCost * 1f / MAX_BASE_CONSUME);
            mPetConsumeView.setSportPercent(healthManageBean.sportsCost * 1f / MAX_SPORT_CONSUME);
            return hasNoChange;
        }

        /**
         * Writes text only when a food is set, the only case in which food info is visible. The
         * formatted total is followed by "=", foodWeight, "g" and the food name in a separate
         * coloured span.
         */
        private void setCost(int costConsume) {
            if(mHealthManageBean.food != null){
                //123456=31g小绵小老虎
                SimplifySpanBuild spanBuild = new SimplifySpanBuild(getActivity(), mIngestionCostTv);
                spanBuild.appendNormalText(String.format(PetStringUtil.getString(R.string.pet_text_1034), costConsume)).appendSpecialUnit(new SpecialTextUnit("=" + mHealthManageBean.foodWeight + "g" + mHealthManageBean.food.name, 0xff999999));
                mIngestionCostTv.setText(spanBuild.build());
            }
        }

        /**
         * Total consumption: normalCost 1200 and sportsCost 150 give 1350.
         */
        private int getTargetConsume(HealthManageBean healthManageBean) {
            return healthManageBean.normalCost + healthManageBean.sportsCost;
        }
    }

    /**
     * Wraps the date strip: picking a day reloads the main health data, and each page that is
     * created requests the per-day status list for its time range.
     */
    class SimpleCalendarHolder {
        DateSwitchViewPager dateSwitchViewPager;
        Controller mLastController;

        public SimpleCalendarHolder(DateSwitchViewPager itemView) {
            dateSwitchViewPager = itemView;
            // Starts on today, matching mSelectTime as onSafePostCreate sets it.
            dateSwitchViewPager.refreshSelect(TimeUtils.getDayMills(System.currentTimeMillis()));
            dateSwitchViewPager.setOnDateSelectListener(new DateSwitchViewPager.DateListener() {
                @Override
                public void onDateSelect(long normalizeTime) {
                    // The strip passes an already normalised time, so it is stored directly,
                    // unlike the full calendar result, which goes through getDayMills.
                    mSelectTime = normalizeTime;
                    PetHealthActivity.this.loadHealthListData();
                }

                @Override
                public void onViewInstantiate(final DateSwitchViewPager.SimpleCalendarPageHolder holder, long startTimeMills, long endTimeMills) {
                    loadDateHealthData(holder, startTimeMills, endTimeMills);
                }
            });
        }

        public void loadDateHealthData(final DateSwitchViewPager.SimpleCalendarPageHolder holder, long startTimeMills, long endTimeMills) {
            // The previous page request is passed to cancelController first, so at most one page
            // request is held here. The range is sent as "start,end" in milliseconds, for example
            // "1000,2000", and cached or network results are bound to the page holder that asked.
            cancelController(mLastController);
            mLastController = HardwareController.getInstance().getPetHealthStatus(getLoginAccount(), mSelectPet.id, startTimeMills + "," + endTimeMills, new Listener<List<Long>>() {
                @Override
                public void onStart(Controller controller) {
                }

                @Override
                public void onCacheFail(Controller controller) {
                    if (!isShowPowerDialog) {
                        PetHealthActivity.this.getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_1207), true);
                    }
                }

                @Override
                public void onCacheComplete(Controller controller, List<Long> result) {
                    holder.bindData(result);
                }

                @Override
                public void onNext(Controller controller, List<Long> result) {
                    if (!isShowPowerDialog) {
                        PetHealthActivity.this.getDialogModule().dismissDialog();
                    }
                    holder.bindData(result);
                }

                @Override
                public void onError(Controller controller, ClientException error) {
                    if (!isShowPowerDialog) {
                        PetHealthActivity.this.getDialogModule().dismissDialog();
                    }
                    ToastUtils.show(getContext(), error.getDetail());
                }
            });
            registController(mLastController);
        }

        public void refreshSelect(long selectTime) {
            dateSwitchViewPager.refreshSelect(selectTime);
        }
    }
}
