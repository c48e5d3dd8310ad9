/*
 * Shows a horizontal list of Bubble entries and reports the one tapped to a registered listener.
 * The RecyclerView and its adapter are built when the view is created and hold no data at first.
 * Once the activity exists, the bubbles are requested from ResourceController for the logged-in
 * account, and the returned list replaces the adapter data. A tap on a row runs the row item's own
 * click handling first, then goes to the listener if one is set. The adapter is released in
 * onSafeRelease and the listener is cleared in onSafeDestroy.
 */
package callara.client.android.petstar.ui.media.photo.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.exception.ClientException;
import callara.client.android.library.controller.ResourceController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.entity.Bubble;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.photo.fragment.adapteritem.BubbleItem;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterItem;

import java.util.List;

public class BubblesFragment extends PetstarFragment {

    private RecyclerView mBubblesRecyclerView;
    private BubblesRecyclerAdapter mAdapter;

    private BubblesFragmentListener mBubblesFragmentListener;

    public static BubblesFragment newInstance() {
        return new BubblesFragment();
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the layout's root have no parent
        // to be resolved against.
        return inflater.inflate(R.layout.fragment_camera_bubbles, null);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        mBubblesRecyclerView = (RecyclerView) view.findViewById(R.id.bubbles_recycler_view);
        mBubblesRecyclerView
                .setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // No data yet; the list is filled by the load callback in onSafeActivityCreated.
        mAdapter = new BubblesRecyclerAdapter(null);
        mBubblesRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onSafeActivityCreated(Bundle savedInstanceState) {
        super.onSafeActivityCreated(savedInstanceState);
        // The callback writes into mAdapter, which onSafeViewCreated created; the returned
        // controller is handed to registController.
        registController(ResourceController.getInstance().getAllBubbles(getLoginAccount(), new Listener<List<Bubble>>() {
            @Override
            public void onNext(Controller controller, List<Bubble> bubbles) {
                // A result can arrive after the fragment has left its activity; a null
                // getActivity() marks that case and the data is dropped.
                if (getActivity() != null) {
                    mAdapter.setData(bubbles);
                }
            }

            @Override
            public void onComplete(Controller controller) {
                // On completion nothing happens beyond the detach check; the list keeps the data
                // from onNext.
                if (getActivity() == null) {
                    return;
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // On error the adapter is left as it was.
                if (getActivity() == null) {
                    return;
                }
            }
        }));
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Releases the adapter built in onSafeViewCreated.
        mAdapter.release();
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        // Cleared so that a row tap after destroy reaches no host.
        mBubblesFragmentListener = null;
    }

    /**
     * Can be called before or after the view exists; row clicks read the field at click time, so
     * the latest listener set is the one notified.
     */
    public void setBubblesFragmentListener(BubblesFragmentListener bubblesFragmentListener) {
        mBubblesFragmentListener = bubblesFragmentListener;
    }

    /**
     * Implemented by the host to receive the bubble picked from the list.
     */
    public interface BubblesFragmentListener {
        void onChoiceBubble(Bubble bubble);
    }

    /**
     * Inner, non-static class, so row clicks can read the fragment's mBubblesFragmentListener.
     */
    private class BubblesRecyclerAdapter extends CommonRcvAdapter<Bubble> {

        BubblesRecyclerAdapter(List<Bubble> data) {
            super(data);
        }

        @Override
        public AdapterItem<Bubble> onCreateItem(int type) {
            // Every row is an anonymous BubbleItem and the type argument is ignored, so all rows
            // share one item kind; a click runs BubbleItem's own handling before the listener.
            return new BubbleItem() {
                @Override
                public void onClickItem(Bubble model, int position) {
                    super.onClickItem(model, position);
                    // Null when no host registered or after onSafeDestroy; the tap then does only
                    // what BubbleItem itself does.
                    if (mBubblesFragmentListener != null) {
                        mBubblesFragmentListener.onChoiceBubble(model);
                    }
                }
            };
        }
    }
}
