/*
 * Chooses which row of a RecyclerView plays. idle scans the attached children for the one showing
 * the largest share of itself, at least MIN_VISIBILITY_PERCENTS, then stops every other active row
 * and activates that one. scrolling stops any active row that drops under the threshold. Only rows
 * whose adapter item implements ListItem take part.
 */
package callara.client.android.petstar.ui.main.share.autoplay;

import android.support.v7.widget.RecyclerView;

import callara.client.android.library.BaseApplication;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.utils.NetworkUtils;

/**
 * Plays the list's row that is shown most (at least half of it) once the list stops, and stops a
 * playing row that scrolls mostly out of sight.
 */
public class AutoPlayCalculator {

    private static final int MIN_VISIBILITY_PERCENTS = 50;

    private final RecyclerView mRecyclerView;

    public AutoPlayCalculator(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /** Rows play by themselves only on Wi-Fi. */
    public static boolean canAutoPlay() {
        return NetworkUtils.isWifiConnected(BaseApplication.app);
    }

    public void idle() {
        ListItem best = null;
        // Starting at 49 with a strict greater-than means a row needs at least 50 percent to win:
        // 50 wins, 49 never does.
        int bestPercents = MIN_VISIBILITY_PERCENTS - 1;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            ListItem item = getListItem(i);
            // On a tie, the earlier child keeps the place.
            if (item != null && item.getVisibilityPercents() > bestPercents) {
                best = item;
                bestPercents = item.getVisibilityPercents();
            }
        }
        // The others are stopped before the winner starts; if no row reaches the threshold, every
        // active row stops and none starts.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            ListItem item = getListItem(i);
            if (item != null && item != best && item.isActive()) {
                item.deactivate();
            }
        }
        if (best != null) {
            best.setActive();
        }
    }

    public void scrolling() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            ListItem item = getListItem(i);
            if (item != null && item.isActive() && item.getVisibilityPercents() < MIN_VISIBILITY_PERCENTS) {
                item.deactivate();
            }
        }
    }

    private ListItem getListItem(int childIndex) {
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(childIndex));
        // Views from other adapters, or items that don't implement ListItem, give null and are
        // skipped.
        if (holder instanceof CommonRcvAdapter.RcvAdapterItem && ((CommonRcvAdapter.RcvAdapterItem) holder).getItem() instanceof ListItem) {
            return (ListItem) ((CommonRcvAdapter.RcvAdapterItem) holder).getItem();
        }
        return null;
    }
}
