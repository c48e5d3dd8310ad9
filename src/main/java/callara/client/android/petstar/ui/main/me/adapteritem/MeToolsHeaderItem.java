/*
 * Abstract header for the tools section of the "me" list; a subclass decides which rows are
 * visible and what each click does. Views are found in onBindViews and wired to one shared click
 * listener in onSetViews. On every onUpdateViews call, the subclass's refreshLayout decides
 * whether the task manager row and its divider line are shown. Text colours come from the current
 * skin, and refreshTaskManagerInfo updates the badge count on the task manager row.
 */
package callara.client.android.petstar.ui.main.me.adapteritem;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.utils.BadgeUtils;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FixedTextView;

public abstract class MeToolsHeaderItem extends AdapterHeadItem {

    private FixedTextView tallyLayout;
    private View taskManagerLine;
    private FixedTextView answerManager;
    private FixedTextView themeSkinLayout;
    private FixedTextView accountDetailedLayout;
    /**
     * Badge text view inside the task manager row, changed only through refreshTaskManagerInfo.
     */
    private FixedTextView taskManagerCount;
    private RelativeLayout taskManagerLayout;


    protected MeToolsHeaderItem(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_me_tools_head;
    }

    @Override
    public void onBindViews(View root) {
        tallyLayout = (FixedTextView) root.findViewById(R.id.tally_layout);
        taskManagerLine = root.findViewById(R.id.task_manager_line);
        answerManager = (FixedTextView) root.findViewById(R.id.answer_manager);

        themeSkinLayout = (FixedTextView) root.findViewById(R.id.theme_skin_layout);
        accountDetailedLayout = (FixedTextView) root.findViewById(R.id.account_detailed_layout);
        taskManagerCount = (FixedTextView) root.findViewById(R.id.task_manager_count);
        taskManagerLayout = (RelativeLayout) root.findViewById(R.id.task_manager_layout);
    }

    @Override
    public void onSetViews() {
        tallyLayout.setOnClickListener(mOnClickListener);
        themeSkinLayout.setOnClickListener(mOnClickListener);
        accountDetailedLayout.setOnClickListener(mOnClickListener);
        taskManagerLayout.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onUpdateViews() {
        super.onUpdateViews();
        // true from refreshLayout shows the task manager row and its divider together; false hides
        // both with GONE, so they take no space.
        boolean isProfessional = refreshLayout();

        if (!isProfessional) {
            taskManagerLayout.setVisibility(View.GONE);
            taskManagerLine.setVisibility(View.GONE);
        } else {
            taskManagerLayout.setVisibility(View.VISIBLE);
            taskManagerLine.setVisibility(View.VISIBLE);
        }

        tallyLayout.setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
        themeSkinLayout.setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
        accountDetailedLayout.setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
        // answerManager is recoloured like the other rows but gets no click listener here.
        answerManager.setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
    }

    /**
     * onBindViews must have run first, because taskManagerCount is assigned there.
     */
    public void refreshTaskManagerInfo(int count) {
        BadgeUtils.setCount(taskManagerCount, count, 0, 0);
    }



    /**
     * Called on every view update. The subclass refreshes its own state and returns whether the
     * task manager row should be visible.
     */
    public abstract boolean refreshLayout();


    private OnNotFastClickListener mOnClickListener = new OnNotFastClickListener() {
        @Override
        public void onSafeClickNotFast(View v) {
            // Sends each click to the abstract handler that matches the view id; ids with no case
            // are ignored.
            switch (v.getId()) {
                case R.id.task_manager_layout:
                    onClickTaskManager();
                    break;
                case R.id.account_detailed_layout:
                    onClickAccountDetail();
                    break;
                case R.id.tally_layout:
                    onClickTallyLayout();
                    break;
                case R.id.theme_skin_layout:
                    onClickThemeSkin();
                    break;

            }
        }
    };


    public abstract void onClickThemeSkin();

    public abstract void onClickTaskManager();

    public abstract void onClickTallyLayout();

    public abstract void onClickAccountDetail();

}
