/*
 * Fills one list row from a PosterBean's mate detail: body text, a thumbnail of the first image
 * with a count badge when there are several, and a date label. onBindViews looks up the child
 * views in the layout from getLayoutResId, and onUpdateViews writes into those fields, so binding
 * must happen before any update. The subclass decides through getNeedShowDateIds which posts show
 * a date label. The label's format then depends on the model's year flag and on how recent the
 * creation time is.
 */
package callara.client.android.petstar.ui.person.me.adapteritem;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.MateDetailBean;
import callara.client.android.library.bean.PosterBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.DateUtils;
import callara.client.android.utils.java.UriUtils;

import java.util.Calendar;
import java.util.List;

public abstract class MyPosterMateItem extends AdapterItem<PosterBean> {

    private TextView mContent;

    private TextView mDateText;
    private View mDateIcon;

    private FrescoImageView mImage;
    /**
     * Count badge, made visible only when the post has more than one image.
     */
    private TextView mImgCountText;

    @Override
    public int getLayoutResId() {
        return R.layout.my_poster_list_item_mate;
    }

    @Override
    public void onBindViews(View view) {
        super.onBindViews(view);
        mContent = (TextView) view.findViewById(R.id.content);
        mDateText = (TextView) view.findViewById(R.id.date_text);
        mDateIcon = view.findViewById(R.id.date_icon);
        mImage = (FrescoImageView) view.findViewById(R.id.image);
        mImgCountText = (TextView) view.findViewById(R.id.img_count);
    }

    @Override
    public void onUpdateViews(PosterBean model, int position) {
        super.onUpdateViews(model, position);
        MateDetailBean bean = model.getMateDetailBean();
        // With no mate detail bean nothing is written, so the views keep whatever an earlier bind
        // left in them.
        if (bean != null) {
            mContent.setText(bean.content);

            // Hidden first so a badge from an earlier bind does not linger when this post has zero
            // or one image.
            mImgCountText.setVisibility(View.GONE);
            if(bean.imageUrls != null && !bean.imageUrls.isEmpty()) {
                mImage.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP320PicUrl(bean.imageUrls.get(0))));
                if(bean.imageUrls.size() > 1) {
                    mImgCountText.setVisibility(View.VISIBLE);
                    mImgCountText.setText(String.valueOf(bean.imageUrls.size()));
                }
            } else {
                // Replaces any earlier thumbnail when the post has no images.
                mImage.setImageURI(Uri.EMPTY);
            }

            // Reset to the default dot here because only the same-day branch below swaps the
            // drawable, and without this reset that swap would stick on later binds.
            mDateIcon.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.app, R.drawable.corners_point_gray));

            List<Long> needShowDateIds = getNeedShowDateIds();
            // Because of the null and empty checks, a subclass that returns either hides the date
            // label on every row.
            if (needShowDateIds != null && !needShowDateIds.isEmpty() && needShowDateIds.contains(bean.id)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(bean.createTime);
                if (model.isDisplayYear()) {
                    // The year branch is checked before the same-day and yesterday checks.
                    // Calendar.MONTH is zero-based, hence the +1, so month index 2 and day 7
                    // render as the year, a line break, then 3-7.
                    mDateText.setText(calendar.get(Calendar.YEAR) + "\n" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                    mDateText.setTextColor(0xff464646);
                } else if (DateUtils.isSameDay(DateUtils.now().getTime(), bean.createTime)) {
                    mDateText.setText(PetStringUtil.getString(R.string.pet_text_624));
                    mDateText.setTextColor(0xff507daf);
                    mDateIcon.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.app, R.drawable.corners_point_gray_blue));

                } else if (DateUtils.isYesToday(bean.createTime)) {
                    mDateText.setText(PetStringUtil.getString(R.string.yesterday));
                    mDateText.setTextColor(0xff464646);
                } else {
                    mDateText.setText((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                    mDateText.setTextColor(0xff464646);
                }
            } else {
                // Clears the text only; the text color from an earlier bind is left as it was.
                mDateText.setText("");
            }
        }
    }

    @Override
    public void onClickItem(PosterBean model, int position) {

    }

    @Override
    public void onLongClickItem(PosterBean model, int position) {

    }

    /**
     * Returns the post ids whose row should carry a date label; it is queried on every update.
     */
    public abstract List<Long> getNeedShowDateIds();
}
