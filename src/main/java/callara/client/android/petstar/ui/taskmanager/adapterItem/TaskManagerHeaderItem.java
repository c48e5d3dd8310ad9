/*
 * A header that shows a coin count and a tappable task area, built on a head item that also
 * manages a loading view. The subclass supplies the coin value through getCoin and handles taps
 * through onClickTaskLayout. The content comes from getContentLayoutResId. onUpdateViews reads
 * getCoin on every update, so the shown number follows the subclass's state at that moment. Taps
 * on the load-fail view do nothing.
 */
package callara.client.android.petstar.ui.taskmanager.adapterItem;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.adapteritem.WithLoadingViewHeadItem;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FixedTextView;

public abstract class TaskManagerHeaderItem extends WithLoadingViewHeadItem {
    FixedTextView goldTextView;
    RelativeLayout task_layout;
    private OnNotFastClickListener mOnClickListener = new OnNotFastClickListener() {
        @Override
        public void onSafeClickNotFast(View v) {
            switch (v.getId()) {
                case R.id.task_layout:
                    onClickTaskLayout();
                    break;
            }
        }
    };
    public TaskManagerHeaderItem(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public TaskManagerHeaderItem(Activity activity, ListView listView) {
        super(activity, listView);
    }

    @Override
    public void onBindViews(View root) {
        // The base bind runs first, and then the two views this header owns are looked up for
        // onSetViews and onUpdateViews to use.
        super.onBindViews(root);
        task_layout = (RelativeLayout) root.findViewById(R.id.task_layout);
        goldTextView = (FixedTextView) root.findViewById(R.id.goldTextView);

    }

    @Override
    public void onSetViews() {
        super.onSetViews();
        task_layout.setOnClickListener(mOnClickListener);
    }

    /**
     * Unlike onBindViews and onSetViews, this override does not call the base method.
     */
    @Override
    public void onUpdateViews() {
        int coinNum = getCoin();
        // The int is converted to a String because TextView.setText(int) would treat the number as
        // a string resource id.
        goldTextView.setText(String.valueOf(coinNum));
    }

    public abstract void onClickTaskLayout();

    public abstract int getCoin();

    @Override
    public int getContentLayoutResId() {

        return R.layout.activity_task_manager_header;

    }

    @Override
    public void onClickLoadFailView() {

    }
}
