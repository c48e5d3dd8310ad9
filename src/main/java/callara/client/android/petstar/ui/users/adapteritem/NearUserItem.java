/*
 * Shows one nearby user with a distance label and a row of pet entries that is built afresh on
 * each bind. Taps on a pet or on the "more" entry go to the abstract callbacks.
 */
package callara.client.android.petstar.ui.users.adapteritem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import callara.client.android.library.bean.NearUserBean;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * A user nearby: avatar, name, distance and up to MAX_PETS of its pets (a tap opens the pet), then
 * "more" for the rest.
 */
public abstract class NearUserItem extends AdapterItem<NearUserBean> {

    private static final int MAX_PETS = 3;

    private UserAvatarView mAvatarView;
    private TextView mNameView;
    private TextView mDistanceView;
    private ViewGroup mPetsLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.item_near_user;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mAvatarView = (UserAvatarView) root.findViewById(R.id.user_avatar);
        mNameView = (TextView) root.findViewById(R.id.user_name);
        mDistanceView = (TextView) root.findViewById(R.id.user_distance);
        mPetsLayout = (ViewGroup) root.findViewById(R.id.pets_layout);
    }

    @Override
    public void onUpdateViews(final NearUserBean model, int position) {
        super.onUpdateViews(model, position);
        mAvatarView.setImageURI(model.getSmallIconUri(), model.isAuthFlag(), model.isAuthFlagSpecial());
        mNameView.setText(model.getDisplayName());
        // Under 1000 the raw distance goes into distance_m; from 1000 up it is divided by 1000f
        // into distance_km, so 1500 gives 1.5.
        mDistanceView.setText(model.distance < 1000 ? String.format(PetStringUtil.getString(R.string.distance_m), model.distance)
                : String.format(PetStringUtil.getString(R.string.distance_km), model.distance / 1000f));
        // Clears the pet entries of the previous bind, since each bind adds its own.
        mPetsLayout.removeAllViews();
        int count = model.pets == null ? 0 : model.pets.size();
        // i runs up to MAX_PETS inclusive, giving at most four entries. With 2 pets the row holds
        // 2 names; with 5 pets it holds 3 names and a fourth "more" entry, which appears only when
        // there are more than MAX_PETS pets.
        for (int i = 0; i < count && i <= MAX_PETS; i++) {
            // At i == MAX_PETS the pet is null, which marks the entry as "more" for both its text
            // and its tap.
            final PetBean pet = i < MAX_PETS ? model.pets.get(i) : null;
            TextView petView = (TextView) LayoutInflater.from(root.getContext()).inflate(R.layout.item_near_user_pet, mPetsLayout, false);
            petView.setText(pet != null ? pet.name : PetStringUtil.getString(R.string.more_pets));
            petView.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    if (pet != null) {
                        onClickPet(model, pet);
                    } else {
                        onClickMorePet(model);
                    }
                }
            });
            mPetsLayout.addView(petView);
        }
    }

    public abstract void onClickPet(NearUserBean user, PetBean petBean);

    public abstract void onClickMorePet(NearUserBean user);
}
