/*
 * An abstract list row that shows a WalkBean as a user header, pet info, a walk image and the
 * walk's distance and time. onBindViews looks up the child views once per row view, and
 * onUpdateViews fills them on each bind. onUpdateViews also sends taps on the user name, avatar
 * and distance to onClickUser, which a subclass supplies. Taps and long presses on the row itself
 * do nothing here.
 */
package callara.client.android.petstar.ui.walk.adapteritem;

import android.view.View;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.WalkBean;
import callara.client.android.library.utils.PetTimeUtils;
import callara.client.android.petstar.R;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.OnNotFastCommonClickListener;
import callara.client.android.uilibrary.publicview.PetsIconsView;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.utils.ViewUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.LocationUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.java.UriUtils;

public abstract class WalkNearListItem extends AdapterItem<WalkBean> {

    private UserAvatarView userIcon;
    private PetsIconsView petsIconsView;
    public TextView userName;
    public TextView userDistance;
    public TextView petName;
    public FrescoImageView img;
    public TextView walkDistance;
    public TextView walkTime;

    @Override
    public int getLayoutResId() {
        return R.layout.walk_nearlist_item;
    }

    @Override
    public void onBindViews(View convertView) {
        super.onBindViews(convertView);
        userName = (TextView) convertView.findViewById(R.id.user_name);
        // Caps the name at the screen width less 120 dp, set once per row view. For example, on a
        // 1080-pixel screen where 120 dp is 360 pixels, the cap is 720 pixels.
        userName.setMaxWidth(ScreenUtils.getScreenWidth(BaseApplication.app)- ScreenUtils.dp2px(BaseApplication.app, 120));
        userIcon = (UserAvatarView) convertView.findViewById(R.id.user_icon);
        userDistance = (TextView) convertView.findViewById(R.id.user_distance);
        img = (FrescoImageView) convertView.findViewById(R.id.img);
        petsIconsView = (PetsIconsView) convertView.findViewById(R.id.pet_icons);
        petName = (TextView) convertView.findViewById(R.id.pet_name);
        walkDistance = (TextView) convertView.findViewById(R.id.walk_distance);
        walkTime = (TextView) convertView.findViewById(R.id.walk_time);
    }

    @Override
    public void onSetViews() {
        super.onSetViews();
    }

    @Override
    public void onUpdateViews(final WalkBean model, final int position) {
        super.onUpdateViews(model, position);

        // The listeners are replaced on every bind, so a recycled row reports the model and
        // position it now shows. All three targets lead to the same onClickUser call.
        userName.setOnClickListener(new OnNotFastCommonClickListener() {
            @Override
            public void onClickNotFast(View v) {
                onClickUser(model, position);
            }
        });
        userIcon.setOnClickListener(new OnNotFastCommonClickListener() {
            @Override
            public void onClickNotFast(View v) {
                onClickUser(model, position);
            }
        });
        userDistance.setOnClickListener(new OnNotFastCommonClickListener() {
            @Override
            public void onClickNotFast(View v) {
                onClickUser(model, position);
            }
        });


        userName.setText(model.user.getDisplayName());
        // The right drawable comes from isBoy: the boy icon when true, the girl icon otherwise.
        ViewUtils.setRightDrawable(userName, model.user.isBoy() ? R.drawable.icon_space_boy : R.drawable.icon_space_girl);
        userIcon.setImageURI(model.user.getBigIconUri(), model.user.isAuthFlag(), model.user.isAuthFlagSpecial());
        userDistance.setText(LocationUtils.covertSelfDistance(model.distance));
        // The pet name is shown only when the list holds exactly one pet. A null list, an empty
        // list or two or more pets hide it, while petsIconsView still gets the list as it is, null
        // included.
        if (model.pets != null && model.pets.size() == 1) {
            petName.setText(model.pets.get(0).name);
            petName.setVisibility(View.VISIBLE);
        } else {
            petName.setVisibility(View.GONE);
        }
        petsIconsView.setPets(model.pets);
        // The image URL goes through getWebP160PicUrl before parsing, so the row loads that URL
        // rather than the raw imageUrl.
        img.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(model.imageUrl)));
        // Both distances use the same covertSelfDistance formatter; the walk time uses
        // timeFormat8.
        walkDistance.setText(LocationUtils.covertSelfDistance(model.walkDistance));
        walkTime.setText(PetTimeUtils.timeFormat8(model.walkTime));
    }

    @Override
    public void onClickItem(final WalkBean model, final int position) {

    }

    /**
     * Subclasses decide what a tap on the user area does, given the model and position captured at
     * the last bind.
     */
    public abstract void onClickUser(final WalkBean model, final int position);

    @Override
    public void onLongClickItem(final WalkBean model, final int position) {

    }
}
