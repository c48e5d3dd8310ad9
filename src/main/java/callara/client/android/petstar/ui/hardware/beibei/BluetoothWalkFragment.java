/*
 * Shows and drives the Bluetooth walk for the pet given in the arguments under
 * HardwareWalkActivity.CHOOSE_PET. choosePet records the pet as the last Bluetooth-walk choice and
 * asks HardwareManager to start it when Bluetooth is on and this pet is not already the Bluetooth
 * pet. It then shows one of three states: walking, Bluetooth on but idle, or Bluetooth off. A
 * RESULT_OK from the enable prompt runs choosePet again with the stored pet, and the mode button
 * moves the host activity to the fence mode.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.HardwareWalkTimeIntervalBean;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.store.local.sharepre.HardwarePreferencesStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.hardware.beibei.manager.HardwareManager;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.BluetoothUtils;

/**
 * A Bluetooth walk: the chosen pet's device keeps in touch with the phone (HardwareManager). It
 * needs Bluetooth on: while it is off, a tap on the state asks to switch it on (request 1010).
 */
public class BluetoothWalkFragment extends PetstarFragment {
    public static final int REQUEST_ENABLE_BLUETOOTH = 1010;

    private TextView mStateView;
    /**
     * Set by every choosePet call before any early return, so the enable-Bluetooth retry and the
     * check on late answers both see the latest choice.
     */
    private PetBean mPet;

    public static BluetoothWalkFragment newInstance() {
        return new BluetoothWalkFragment();
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bluetooth_walk, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        mStateView = (TextView) view.findViewById(R.id.walk_state);
        mStateView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // While Bluetooth is already on, the tap does nothing.
                if (!BluetoothUtils.isBluetoothOn(getActivity())) {
                    BluetoothUtils.askUserToEnableBluetoothForResult(getActivity(), REQUEST_ENABLE_BLUETOOTH);
                }
            }
        });
        view.findViewById(R.id.walk_mode).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // The cast requires the host to be a HardwareWalkActivity, or it throws
                // ClassCastException.
                HardwareWalkActivity activity = (HardwareWalkActivity) getActivity();
                activity.setCurrentMode(HardwareWalkActivity.MODE_ELECTRIC_FENCE);
                activity.switchToFragment();
            }
        });
        choosePet((PetBean) getArguments().getSerializable(HardwareWalkActivity.CHOOSE_PET));
    }

    /** Walks the pet when Bluetooth is on (a walk of another pet stops). */
    public void choosePet(final PetBean pet) {
        mPet = pet;
        // Stops before any work when there is no pet or the views are not created yet; mPet is
        // still updated.
        if (pet == null || mStateView == null) {
            return;
        }
        HardwarePreferencesStore.saveLastChoiceBlueWalkPet(getLoginAccount(), pet.id);
        // Sends a start request only when needed: if pet 7 already holds the Bluetooth walk, no
        // request goes out and the "on" state is simply shown.
        if (HardwareManager.getInstance().getBluetoothPetId() != pet.id && BluetoothUtils.isBluetoothOn(getActivity())) {
            HardwareManager.getInstance().startScanBluetoothDevice(pet.id, new Listener<HardwareWalkTimeIntervalBean>() {
                @Override
                public void onNext(Controller controller, HardwareWalkTimeIntervalBean result) {
                    // The answer can arrive after the fragment left its activity or after another
                    // pet was chosen; both cases skip the refresh, because the pet captured for
                    // this request is compared by reference with mPet.
                    if (getActivity() != null && pet == mPet) {
                        showState();
                    }
                }

                @Override
                public void onError(Controller controller, ClientException error) {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            });
        }
        // Also runs at once, so the text is current while the start request is pending, for
        // example "off" until the server answers.
        showState();
    }

    private void showState() {
        // The walking state wins: if this pet is HardwareManager's Bluetooth pet, "on" is shown
        // even if Bluetooth has since been switched off.
        int state = HardwareManager.getInstance().getBluetoothPetId() == mPet.id ? R.string.bluetooth_walk_on
                : BluetoothUtils.isBluetoothOn(getActivity()) ? R.string.bluetooth_walk_off : R.string.bluetooth_walk_no_bluetooth;
        mStateView.setText(String.format(PetStringUtil.getString(state), mPet.name));
    }

    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        // Only a successful enable for this request code retries; if mPet is null, choosePet
        // returns early.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == Activity.RESULT_OK) {
            choosePet(mPet);
        }
    }
}
