/*
 * Inflates the guide's last page and wires its enter button. A tap finishes the activity that
 * hosts the guide, which returns the user to the screen underneath.
 */
package callara.client.android.petstar.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * The last page of the first-install guide: its button closes the guide, uncovering the screen
 * started below it.
 */
public class GuideFourFragment extends PetstarFragment {

    public static GuideFourFragment newInstance() {
        return new GuideFourFragment();
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_four, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        // OnNotFastClickListener drops a quick second tap, so finish is not asked for twice in a
        // row.
        view.findViewById(R.id.guide_enter_button).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Finishing the host activity closes every guide page at once, not just this
                // fragment.
                getActivity().finish();
            }
        });
    }
}
