/*
 * Process-wide singleton of helpers for the main screens: a preference flag recording whether the
 * special-attention prompt has been handled, four friend and special-attention network requests, a
 * confirmation dialog that issues the special-attention request, and random picks of like
 * drawables. Each request hands its controller to the activity through registController and reacts
 * only to errors, showing the error detail as a toast. The two preference methods share one lazily
 * created helper, so whichever of them runs first fixes the context it is built from.
 */
package callara.client.android.petstar.ui.main;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseActivity;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.UserController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.LocalPreferencesHelper;

public class MainUtils {
    /**
     * Created on first use by either preference method from the context passed then, and kept for
     * the life of the singleton; contexts passed on later calls are not used.
     */
    private LocalPreferencesHelper mLocalPreferencesHelper;
    private static final String FIRST_SPECIAL_ATTENTION = "firstSpecialAttention";

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, which the JVM
     * makes lazy and thread-safe without locks.
     */
    private static class SingletonHolder {
        public static final MainUtils INSTANCE = new MainUtils();
    }

    public static MainUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads the flag from the "common" preferences; it defaults to true until
     * saveSpecialAttentionStatus has stored false, after which it stays false.
     */
    public boolean isFirstSpecialAttention(Context context){
        if (mLocalPreferencesHelper == null) {
            mLocalPreferencesHelper = new LocalPreferencesHelper(context, "common");
        }
        return mLocalPreferencesHelper.getBoolean(FIRST_SPECIAL_ATTENTION, true);
    }

    public void saveSpecialAttentionStatus(Context context){
        if (mLocalPreferencesHelper == null) {
            mLocalPreferencesHelper = new LocalPreferencesHelper(context, "common");
        }
        mLocalPreferencesHelper.saveOrUpdate(FIRST_SPECIAL_ATTENTION, false);
    }

    /**
     * Success is not handled here; the returned controller is registered with the activity, and
     * only onError is overridden to toast the error detail on mContext.
     */
    public void addAttentionRequest(BaseActivity activity, Account account, UserBean userBean, final Context mContext){
        activity.registController(UserController.getInstance().addFriend(account, userBean, new Listener<Boolean>() {
            @Override
            public void onError(Controller controller, ClientException error) {
                ToastUtils.show(mContext, error.getDetail());
            }
        }));
    }

    public void cancelFriendRelationRequest(BaseActivity activity, Account account, UserBean userBean, final Context mContext){
        activity.registController(UserController.getInstance().delFriend(account, userBean, new Listener<Boolean>() {
            @Override
            public void onError(Controller controller, ClientException error) {
                ToastUtils.show(mContext, error.getDetail());
            }
        }));
    }

    public void specialAttentionRequest(BaseActivity activity, Account account, UserBean userBean, final Context mContext){
        activity.registController(UserController.getInstance().specialAdd(account, userBean, new Listener<Boolean>() {
            @Override
            public void onError(Controller controller, ClientException error) {
                // Unlike the friend add and delete requests, the special-attention ones also run
                // the base Listener error handling before the toast.
                super.onError(controller, error);
                ToastUtils.show(mContext, error.getDetail());
            }
        }));
    }

    public void cancelSpecialAttentionRequest(BaseActivity activity, Account account, UserBean userBean, final Context mContext){
        activity.registController(UserController.getInstance().specialDel(account, userBean, new Listener<Boolean>() {
            @Override
            public void onError(Controller controller, ClientException error) {
                super.onError(controller, error);
                ToastUtils.show(mContext, error.getDetail());
            }
        }));
    }

    /**
     * Shows a two-button dialog built from three string resources; the first callback sends
     * specialAttentionRequest with the same arguments, and the second only dismisses the dialog
     * through the activity's dialog module.
     */
    public void showSpecialAttentionDialog(final PetstarActivity activity, final UserBean userBean, final Account account, final Context mContext){
        activity.getDialogModule().showTwoButtonDialog(null,
                PetStringUtil.getString(R.string.pet_text_1223),
                PetStringUtil.getString(R.string.pet_text_136),
                PetStringUtil.getString(R.string.pet_text_802),
                false,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MainUtils.this.specialAttentionRequest(activity, account, userBean, mContext);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        activity.getDialogModule().dismissDialog();
                    }
                });
    }

    public int getRandomImageResource(){
        int[] animResArray = {
                R.drawable.ic_like_1,
                R.drawable.ic_like_2,
                R.drawable.ic_like_3,
                R.drawable.ic_like_4,
                R.drawable.ic_like_5,
                R.drawable.ic_like_6,
                R.drawable.ic_like_7,
                R.drawable.ic_like_8,
                R.drawable.ic_like_9,
                R.drawable.ic_like_10,
                R.drawable.ic_like_11,
                R.drawable.ic_like_12,
                R.drawable.ic_like_13,
                R.drawable.ic_like_14,
                R.drawable.ic_like_15,
                R.drawable.ic_like_16,
                R.drawable.ic_like_17,
                R.drawable.ic_like_18,
        };
        // Math.random()*18 lies in [0,18), so Math.round yields 0 to 18, and the % 18 folds 18
        // back to 0, leaving an index from 0 to 17 for the 18 drawables. For example 0.98 gives
        // 17.64, rounds to 18 and becomes index 0, while 0.5 gives 9 and index 9.
        int value = (int) (Math.round(Math.random() * 18) % 18);
        // Keeps the index inside the array should the list be shortened below 18 entries.
        if (value >= animResArray.length) {
            value = 0;
        }

        return animResArray[value];
    }

    /**
     * Same array and index calculation as getRandomImageResource, so both return one of the same
     * 18 like drawables.
     */
    public int getRandomHeartImageResource(){
        int[] animResArray = {
                R.drawable.ic_like_1,
                R.drawable.ic_like_2,
                R.drawable.ic_like_3,
                R.drawable.ic_like_4,
                R.drawable.ic_like_5,
                R.drawable.ic_like_6,
                R.drawable.ic_like_7,
                R.drawable.ic_like_8,
                R.drawable.ic_like_9,
                R.drawable.ic_like_10,
                R.drawable.ic_like_11,
                R.drawable.ic_like_12,
                R.drawable.ic_like_13,
                R.drawable.ic_like_14,
                R.drawable.ic_like_15,
                R.drawable.ic_like_16,
                R.drawable.ic_like_17,
                R.drawable.ic_like_18,
        };
        int value = (int) (Math.round(Math.random() * 18) % 18);
        if (value >= animResArray.length) {
            value = 0;
        }
        return animResArray[value];
    }
}
