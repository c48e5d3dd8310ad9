/*
 * Fills a horizontal row with one circular FrescoImageView per pet, each loading the pet's small
 * icon and labelled with the pet's name for screen readers. Every call to setPets rebuilds the
 * whole row from the given list.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.RoundingParams;

import callara.client.android.library.bean.PetBean;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.ScreenUtils;

import java.util.List;

/**
 * The round icons of some pets in a row.
 */
public class PetsIconsView extends LinearLayout {

    public PetsIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setPets(List<PetBean> pets) {
        // Old icons are cleared first, so repeated calls never stack icons and a null list leaves
        // the row empty.
        removeAllViews();
        if (pets == null) {
            return;
        }
        // Each icon is a square sized by ScreenUtils.dp2px(24), with a 4 dp right margin that the
        // last icon keeps as well.
        int size = ScreenUtils.dp2px(getContext(), 24);
        for (PetBean pet : pets) {
            FrescoImageView icon = new FrescoImageView(getContext());
            icon.setDraweeHierarchy(0, RoundingParams.asCircle());
            icon.setImageURI(pet.getSmallIconUri());
            icon.setContentDescription(pet.name);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = ScreenUtils.dp2px(getContext(), 4);
            addView(icon, params);
        }
    }
}
