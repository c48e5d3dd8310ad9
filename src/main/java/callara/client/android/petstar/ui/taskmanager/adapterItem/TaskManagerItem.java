/*
 * Renders a task card from a TaskManagerLimitBean whose limitList holds one or two limit entries.
 * The first entry always fills the main finish count, limit text and progress bar. With two
 * entries, a second row is shown, and the card counts as finished only when both entries have
 * reached finite limits. With one entry, the reward text is coinCount times finishCount. The card
 * width is set to 330/720 or 210/720 of the screen width, depending on the entry count.
 */
package callara.client.android.petstar.ui.taskmanager.adapterItem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.TaskManagerLimitBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.widget.FixedTextView;
import callara.client.android.utils.ScreenUtils;

import java.util.List;

public class TaskManagerItem extends AdapterItem<TaskManagerLimitBean> {
    /**
     * The screen width is computed once, when the class is first loaded, and reused for every
     * card's width calculation.
     */
    private static int mScreenWidth = ScreenUtils.getScreenWidth(BaseApplication.app);
    private FixedTextView mCoinTv;
    private FixedTextView mTaskNameTv;
    private FixedTextView mTaskLimitNumTv;
    private FixedTextView mTaskFinishNumTv;
    private FixedTextView mTaskFinishNum2Tv;
    private FixedTextView mTaskName2Tv;
    private FixedTextView mTaskLimitNum2Tv;
    private ProgressBar mTaskProgress;
    private ProgressBar mTaskProgress2;
    private LinearLayout mTaskLayout2;
    /**
     * This icon is made visible only when the card counts as finished, and is set to GONE
     * otherwise.
     */
    private ImageView mFixedIv;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_task_manager_item;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mCoinTv = (FixedTextView) root.findViewById(R.id.coinTextView);
        mTaskNameTv = (FixedTextView) root.findViewById(R.id.taskName);
        mTaskLimitNumTv = (FixedTextView) root.findViewById(R.id.taskLimitNum);
        mTaskFinishNumTv = (FixedTextView) root.findViewById(R.id.taskfinishNum);
        mTaskFinishNum2Tv = (FixedTextView) root.findViewById(R.id.taskfinishNum2);
        mTaskName2Tv = (FixedTextView) root.findViewById(R.id.taskName2);
        mTaskLimitNum2Tv = (FixedTextView) root.findViewById(R.id.taskLimitNum2);
        mTaskProgress = (ProgressBar) root.findViewById(R.id.taskProgress);
        mTaskProgress2 = (ProgressBar) root.findViewById(R.id.taskProgress2);
        mTaskLayout2 = (LinearLayout) root.findViewById(R.id.taskLayout2);
        mFixedIv = (ImageView) root.findViewById(R.id.fixedIv);
    }

    @Override
    public void onClickItem(TaskManagerLimitBean taskManagerLimitBean, int i) {

    }

    @Override
    public void onLongClickItem(TaskManagerLimitBean taskManagerLimitBean, int i) {

    }


    @Override
    public void onUpdateViews(TaskManagerLimitBean model, int position) {
        super.onUpdateViews(model, position);
        List<TaskManagerLimitBean.TaskManagerLimitListBean> limitList = model.limitList;
        // A null or empty list leaves every view as it was last bound.
        if (limitList != null) {
            int len = limitList.size();
            if (len > 0) {
                TaskManagerLimitBean.TaskManagerLimitListBean taskManagerLimitListBean = limitList.get(0);
                // For example, taskName "Walk" with coinCount 5 gives "Walk+5". This label is used
                // only in the one-entry branch.
                String mCoinName = taskManagerLimitListBean.taskName + "+" + taskManagerLimitListBean.coinCount;
                String limitName;
                // A limit of -1 means no upper limit. The text becomes "/" plus the localized
                // no-limit string and the bar is hidden. A limit of 10 would instead give "/10"
                // with a visible bar.
                if (taskManagerLimitListBean.limit == -1) {
                    limitName = "/" + PetStringUtil.getString(R.string.no_upper_limit);
                    mTaskProgress.setVisibility(View.INVISIBLE);
                } else {
                    limitName = "/" + taskManagerLimitListBean.limit;
                    mTaskProgress.setVisibility(View.VISIBLE);
                }
                mTaskFinishNumTv.setText(String.valueOf(taskManagerLimitListBean.finishCount));
                mTaskLimitNumTv.setText(limitName);
                // When the limit is -1, this max is also -1, but the bar was hidden just above.
                mTaskProgress.setMax(taskManagerLimitListBean.limit);
                mTaskProgress.setProgress(taskManagerLimitListBean.finishCount);
                // "+0" remains the shown reward for a two-entry card that is not finished, and for
                // a list longer than two. Those longer lists skip both branches below and keep the
                // second row, background and icon as last bound.
                String mCoinCountString = "+0";
                if (len == 2) {
                    // With two entries, the first row shows the plain task name without the
                    // "+coins" suffix.
                    mTaskNameTv.setText(taskManagerLimitListBean.taskName);
                    mTaskLayout2.setVisibility(View.VISIBLE);
                    TaskManagerLimitBean.TaskManagerLimitListBean taskManagerLimitList2Bean = limitList.get(1);
                    mTaskName2Tv.setText(taskManagerLimitList2Bean.taskName);
                    String limitName2;
                    if (taskManagerLimitList2Bean.limit == -1) {
                        limitName2 = "/" + PetStringUtil.getString(R.string.no_upper_limit);
                        mTaskProgress2.setVisibility(View.INVISIBLE);
                    } else {
                        limitName2 = "/" + taskManagerLimitList2Bean.limit;
                        mTaskProgress2.setVisibility(View.VISIBLE);
                    }

                    mTaskLimitNum2Tv.setText(limitName2);
                    mTaskFinishNum2Tv.setText(String.valueOf(taskManagerLimitList2Bean.finishCount));
                    mTaskProgress2.setMax(taskManagerLimitList2Bean.limit);
                    mTaskProgress2.setProgress(taskManagerLimitList2Bean.finishCount);

                    // Finished requires both limits to be finite and both finish counts to be at
                    // least their limits. For example, 3/3 and 5/5 give "+" plus the first entry's
                    // coinCount, while any -1 limit keeps the card unfinished.
                    if(taskManagerLimitList2Bean.finishCount>=taskManagerLimitList2Bean.limit&&taskManagerLimitList2Bean.limit!= -1&&taskManagerLimitListBean.limit!=-1&&taskManagerLimitListBean.finishCount>=taskManagerLimitListBean.limit){
                        mCoinCountString = "+" + taskManagerLimitListBean.coinCount;
                        // Each branch sets both the background and the icon visibility, so a root
                        // bound earlier in the other state is fully switched over.
                        root.setBackgroundResource(R.drawable.corners_e7e7e7_6_background);
                        mFixedIv.setVisibility(View.VISIBLE);
                    }else{
                        root.setBackgroundResource(R.drawable.corners_f9f9f9_6_background);
                        mFixedIv.setVisibility(View.GONE);
                    }
                    // This changes the root's existing layout params object in place. For example,
                    // a 1080 px screen gives 1080 * 330 / 720 = 495 px, computed with integer
                    // division.
                    ViewGroup.LayoutParams layoutManager = root.getLayoutParams();
                    layoutManager.width = mScreenWidth * 330 / 720;


                } else if(len==1){
                    mTaskNameTv.setText(mCoinName);
                    // The second row gets fresh wrap-content params with zero margins before it is
                    // hidden, replacing whatever params it had.
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp2.setMargins(0, 0, 0, 0);
                    mTaskLayout2.setLayoutParams(lp2);
                    mTaskLayout2.setVisibility(View.GONE);
                    // The reward is the per-completion coins times the completions so far. For
                    // example, coinCount 5 and finishCount 3 give "+15".
                    mCoinCountString = "+" + taskManagerLimitListBean.coinCount*taskManagerLimitListBean.finishCount;
                    // A single entry counts as finished once finishCount reaches a finite limit.
                    // An entry with limit -1 never does.
                    if (taskManagerLimitListBean.finishCount >=taskManagerLimitListBean.limit&&taskManagerLimitListBean.limit!= -1) {
                        root.setBackgroundResource(R.drawable.corners_e7e7e7_6_background);
                        mFixedIv.setVisibility(View.VISIBLE);
                    } else {
                        root.setBackgroundResource(R.drawable.corners_f9f9f9_6_background);
                        mFixedIv.setVisibility(View.GONE);
                    }
                    ViewGroup.LayoutParams layoutManager = root.getLayoutParams();
                    // Single-entry cards are narrower. On a 1080 px screen, 1080 * 210 / 720 = 315
                    // px.
                    layoutManager.width = mScreenWidth * 210 / 720;

                }


                // The coin text is written last because each branch above may replace the default.
                mCoinTv.setText(mCoinCountString);
            }
        }
    }


}
