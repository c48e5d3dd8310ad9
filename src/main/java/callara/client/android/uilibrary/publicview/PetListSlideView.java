/*
 * Builds one row per pet in setPetList, so child i of this layout is the row for mPets.get(i).
 * show() relies on that order when it asks the listener which pets are chosen and colours those
 * rows. show and dismiss change the visibility and then tell the listener. isShowing only reads
 * the visibility.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;

import callara.client.android.library.bean.PetBean;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pets to choose from, one row each (icon and name, the chosen one marked), shown under the
 * title bar and hidden again.
 */
public class PetListSlideView extends LinearLayout {

    public interface OnPetSlideListener {
        void onPetClick(PetBean pet);

        void onShow();

        void onDismiss();

        boolean isPetSelect(PetBean pet);
    }

    private final List<PetBean> mPets = new ArrayList<PetBean>();
    private OnPetSlideListener mListener;

    public PetListSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        // Being clickable, the view takes taps that land between rows instead of passing them to
        // views behind it.
        setClickable(true);
    }

    public void setPetList(List<PetBean> pets) {
        mPets.clear();
        // A null list counts as empty, and all rows are removed.
        if (pets != null) {
            mPets.addAll(pets);
        }
        removeAllViews();
        // 10 dp converted to pixels; it pads each row and separates the name from the icon.
        int padding = ScreenUtils.dp2px(getContext(), 10);
        for (final PetBean pet : mPets) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            FrescoImageView icon = new FrescoImageView(getContext());
            icon.setDraweeHierarchy(0, RoundingParams.asCircle());
            icon.setImageURI(pet.getSmallIconUri());
            int size = ScreenUtils.dp2px(getContext(), 32);
            row.addView(icon, new LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setText(pet.name);
            name.setPadding(padding, 0, 0, 0);
            row.addView(name);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time; a tap does not recolour the rows, only the
                    // next show() does.
                    if (mListener != null) {
                        mListener.onPetClick(pet);
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPetClickListener(OnPetSlideListener listener) {
        mListener = listener;
    }

    public void show() {
        for (int i = 0; i < getChildCount(); i++) {
            // With no listener every row gets a transparent background; the chosen colour is
            // worked out again only on each show().
            getChildAt(i).setBackgroundColor(mListener != null && mListener.isPetSelect(mPets.get(i)) ? 0xffe6ecff : 0);
        }
        setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onShow();
        }
    }

    public void dismiss() {
        setVisibility(GONE);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    public boolean isShowing() {
        // Only VISIBLE counts as showing, so an INVISIBLE view reports false.
        return getVisibility() == VISIBLE;
    }
}
