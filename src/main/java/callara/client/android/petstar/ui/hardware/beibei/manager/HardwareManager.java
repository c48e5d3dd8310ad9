package callara.client.android.petstar.ui.hardware.beibei.manager;

import android.content.Context;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.HardwareWalkTimeIntervalBean;
import callara.client.android.library.controller.HardwareController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;

/**
 * Runs the smart tracker's (beibei) work that outlives a screen, as switches of the pet's device
 * on the server: its real-time location reports, a fence walk, and a Bluetooth walk (the device
 * looks for the phone). It knows which pet each one runs for.
 */
public class HardwareManager {

    private long mLocationPetId = -1;
    /** The pet whose real-time reports await the answer that switches them on, -1 when none. */
    private long mLocationStartPetId = -1;
    private long mWalkPetId = -1;
    private long mWalkStartPetId = -1;
    private long mBluetoothPetId = -1;
    private long mBluetoothStartPetId = -1;

    private HardwareManager() {
    }

    public static HardwareManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final HardwareManager INSTANCE = new HardwareManager();
    }

    /**
     * Switches the pet's real-time reports on; the listener hears how often it reports, unless
     * stopLocation comes first.
     */
    public void startLocation(Context context, final long petId, final Listener<HardwareWalkTimeIntervalBean> listener) {
        stopLocation();
        mLocationStartPetId = petId;
        HardwareController.getInstance().setRealTimeLocation(AccountManager.getInstance().getLoginAccount(), petId, true,
                new ForwardListener(listener) {
                    @Override
                    public void onNext(Controller controller, HardwareWalkTimeIntervalBean result) {
                        if (petId == mLocationStartPetId) {
                            mLocationStartPetId = -1;
                            mLocationPetId = petId;
                            super.onNext(controller, result);
                        } else if (petId != mLocationPetId) {
                            // stopped before this answer came: the reports go off again
                            HardwareController.getInstance().setRealTimeLocation(controller.getAccount(), petId, false, new ForwardListener(null));
                        }
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        if (petId == mLocationStartPetId) {
                            super.onError(controller, error);
                        }
                    }
                });
    }

    public void stopLocation() {
        mLocationStartPetId = -1;
        if (mLocationPetId != -1) {
            HardwareController.getInstance().setRealTimeLocation(AccountManager.getInstance().getLoginAccount(), mLocationPetId, false, new ForwardListener(null));
            mLocationPetId = -1;
        }
    }

    /** Starts a fence walk of the pet (one at a time: a walk of another pet stops). */
    public void startWalk(final long petId, final Listener<HardwareWalkTimeIntervalBean> listener) {
        stopWalk();
        mWalkStartPetId = petId;
        HardwareController.getInstance().setWalk(AccountManager.getInstance().getLoginAccount(), petId, true, new ForwardListener(listener) {
            @Override
            public void onNext(Controller controller, HardwareWalkTimeIntervalBean result) {
                if (petId == mWalkStartPetId) {
                    mWalkStartPetId = -1;
                    mWalkPetId = petId;
                    super.onNext(controller, result);
                } else if (petId != mWalkPetId) {
                    // stopped before this answer came: the walk goes off again
                    HardwareController.getInstance().setWalk(controller.getAccount(), petId, false, new ForwardListener(null));
                }
            }
        });
    }

    public void stopWalk() {
        mWalkStartPetId = -1;
        if (mWalkPetId != -1) {
            HardwareController.getInstance().setWalk(AccountManager.getInstance().getLoginAccount(), mWalkPetId, false, new ForwardListener(null));
            mWalkPetId = -1;
        }
    }

    /** Starts a Bluetooth walk of the pet (one at a time). */
    public void startScanBluetoothDevice(final long petId, final Listener<HardwareWalkTimeIntervalBean> listener) {
        stopScanBluetoothDevice();
        mBluetoothStartPetId = petId;
        HardwareController.getInstance().setBluetooth(AccountManager.getInstance().getLoginAccount(), petId, true, new ForwardListener(listener) {
            @Override
            public void onNext(Controller controller, HardwareWalkTimeIntervalBean result) {
                if (petId == mBluetoothStartPetId) {
                    mBluetoothStartPetId = -1;
                    mBluetoothPetId = petId;
                    super.onNext(controller, result);
                } else if (petId != mBluetoothPetId) {
                    // stopped before this answer came: the Bluetooth walk goes off again
                    HardwareController.getInstance().setBluetooth(controller.getAccount(), petId, false, new ForwardListener(null));
                }
            }
        });
    }

    public void stopScanBluetoothDevice() {
        mBluetoothStartPetId = -1;
        if (mBluetoothPetId != -1) {
            HardwareController.getInstance().setBluetooth(AccountManager.getInstance().getLoginAccount(), mBluetoothPetId, false, new ForwardListener(null));
            mBluetoothPetId = -1;
        }
    }

    public boolean isWalkRunning() {
        return mWalkPetId != -1;
    }

    public boolean isBluetoothScanRunning() {
        return mBluetoothPetId != -1;
    }

    /** The pet of the fence walk, -1 when none runs. */
    public long getWalkPetId() {
        return mWalkPetId;
    }

    /** The pet of the Bluetooth walk, -1 when none runs. */
    public long getBluetoothPetId() {
        return mBluetoothPetId;
    }

    /** Hands each answer on to the caller's listener, when there is one. */
    private static class ForwardListener extends Listener<HardwareWalkTimeIntervalBean> {
        private final Listener<HardwareWalkTimeIntervalBean> mListener;

        ForwardListener(Listener<HardwareWalkTimeIntervalBean> listener) {
            mListener = listener;
        }

        @Override
        public void onNext(Controller controller, HardwareWalkTimeIntervalBean result) {
            if (mListener != null) {
                mListener.onNext(controller, result);
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            if (mListener != null) {
                mListener.onError(controller, error);
            }
        }
    }
}
