/*
 * A footer for the task manager list with five tappable text views. It is abstract, so a subclass
 * supplies one callback per tappable view. onBindViews stores ten text views in fields, and
 * onSetViews attaches one shared listener to five of them. That order is required because
 * onSetViews reads the fields onBindViews fills. onUpdateViews adds nothing beyond the base call.
 * The answer, accepted and task-name views are looked up but never written or given listeners
 * here.
 */
package callara.client.android.petstar.ui.taskmanager.adapterItem;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FixedTextView;

public abstract class TaskManagerFooterItem extends AdapterFootItem {
    FixedTextView mTaskNameTv;
    FixedTextView mActiveDesTv;
    FixedTextView mAnswerNumTv;
    FixedTextView mAnswerRemainingNumTv;
    FixedTextView mAcceptedNumTv;
    FixedTextView mAcceptedRemainingNumTv;
    FixedTextView mGoTaskTv;
    FixedTextView mAnswerInviteTv;
    FixedTextView mMessageNotifyTv;
    FixedTextView mRecommentFriendTv;

    /**
     * A single listener instance serves all five views and routes each click by view id. An id not
     * listed in the switch is ignored. Only clicks that OnNotFastClickListener passes on to
     * onSafeClickNotFast reach these callbacks.
     */
    private OnNotFastClickListener mOnClickListener = new OnNotFastClickListener() {
        @Override
        public void onSafeClickNotFast(View v) {
            switch (v.getId()) {
                // R.id.fixedTextView is the view stored in mActiveDesTv, so tapping the active
                // description runs onClickActiveLayout. Any change to the ids in onBindViews has
                // to be mirrored here.
                case R.id.fixedTextView:
                    onClickActiveLayout();
                    break;
                case R.id.goTask:
                    onClickGoTaskLayout();
                    break;
                case R.id.answerInvite:
                    onClickAnswerLayout();
                    break;
                case R.id.messageNotify:
                    onClickMessageLayout();
                    break;
                case R.id.recommendFriend:
                    onClickFriendLayout();
                    break;
            }
        }
    };

    /**
     * Both constructors only forward to the base class, which accepts either a RecyclerView or a
     * ListView as the host.
     */
    public TaskManagerFooterItem(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public TaskManagerFooterItem(Activity activity, ListView listView) {
        super(activity, listView);
    }


    @Override
    public void onUpdateViews() {
        super.onUpdateViews();

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_task_manager_footer;
    }

    @Override
    public void onBindViews(View root) {
        // Field names and ids do not line up by name: fixedTextView2 is stored as the task name
        // and fixedTextView as the active description.
        mTaskNameTv = (FixedTextView) root.findViewById(R.id.fixedTextView2);
        mActiveDesTv = (FixedTextView) root.findViewById(R.id.fixedTextView);
        mAnswerNumTv = (FixedTextView) root.findViewById(R.id.answerNum);
        mAnswerRemainingNumTv = (FixedTextView) root.findViewById(R.id.answerRemainingNum);
        mAcceptedNumTv = (FixedTextView) root.findViewById(R.id.acceptedNum);
        mAcceptedRemainingNumTv = (FixedTextView) root.findViewById(R.id.acceptedRemainingNum);
        mGoTaskTv = (FixedTextView) root.findViewById(R.id.goTask);
        mAnswerInviteTv = (FixedTextView) root.findViewById(R.id.answerInvite);
        mMessageNotifyTv = (FixedTextView) root.findViewById(R.id.messageNotify);
        mRecommentFriendTv = (FixedTextView) root.findViewById(R.id.recommendFriend);
    }

    @Override
    public void onSetViews() {
        // Only these five views get the listener. The count views bound in onBindViews stay
        // display-only.
        mActiveDesTv.setOnClickListener(mOnClickListener);
        mGoTaskTv.setOnClickListener(mOnClickListener);
        mAnswerInviteTv.setOnClickListener(mOnClickListener);
        mMessageNotifyTv.setOnClickListener(mOnClickListener);
        mRecommentFriendTv.setOnClickListener(mOnClickListener);
    }

    /**
     * Each of the five abstract callbacks is invoked from the shared listener, one per tappable
     * view.
     */
    public abstract void onClickActiveLayout();
    public abstract void onClickGoTaskLayout();
    public abstract void onClickAnswerLayout();
    public abstract void onClickMessageLayout();
    public abstract void onClickFriendLayout();

}
