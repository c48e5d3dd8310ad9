/*
 * Shows one page of the first-install guide by inflating its layout; the static factory makes the
 * instance, and the base class's onSafeCreateView hook builds the view.
 */
package callara.client.android.petstar.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;

/**
 * A page of the first-install guide.
 */
public class GuideTwoFragment extends PetstarFragment {

    public static GuideTwoFragment newInstance() {
        return new GuideTwoFragment();
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_guide_two, container, false);
    }
}
