/*
 * Fills one list row from a PosterBean's moments post: body text, a thumbnail of the first image
 * with a count badge when there are several, and a date label. onBindViews caches the child views
 * of the layout from getLayoutResId, and onUpdateViews writes into them, so onBindViews has to run
 * first. The subclass chooses through getNeedShowDateIds which posts show a date label. The
 * label's format follows the model's year flag and how recent the creation time is.
 */
package callara.client.android.petstar.ui.person.me.adapteritem;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.MomentsPostBean;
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

public abstract class MyPosterMomentImageItem extends AdapterItem<PosterBean> {
    private TextView mContent;

    private TextView mDateText;
    private View mDateIcon;

    private FrescoImageView mImage;
    /**
     * Count badge, shown only for posts with more than one image.
     */
    private TextView mImgCountText;

    @Override
    public int getLayoutResId() {
        return R.layout.my_poster_list_item_moment_image;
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
        MomentsPostBean bean = model.getMomentsPostBean();
        // A model without a moments post leaves every view as an earlier bind set it.
        if (bean != null) {
            mContent.setText(bean.content);

            // Hidden before the image check so a badge from an earlier bind does not remain on a
            // post with zero or one image.
            mImgCountText.setVisibility(View.GONE);
            if(bean.hasImage()) {
                // The entries of imageUrls are objects whose image field holds the URL, so the
                // entry itself is not the URL as it is in the mate row.
                mImage.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP320PicUrl(bean.imageUrls.get(0).image)));
                if(bean.imageUrls.size() > 1) {
                    mImgCountText.setVisibility(View.VISIBLE);
                    mImgCountText.setText(String.valueOf(bean.imageUrls.size()));
                }
            }else{
                // Clears any earlier thumbnail when hasImage reports no image.
                mImage.setImageURI(Uri.EMPTY);
            }

            // Restores the default dot before the branches, since only the same-day branch swaps
            // it.
            mDateIcon.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.app, R.drawable.corners_point_gray));

            List<Long> needShowDateIds = getNeedShowDateIds();
            // A null or empty id list hides the date label for every post.
            if (needShowDateIds != null && !needShowDateIds.isEmpty() && needShowDateIds.contains(bean.id)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(bean.createTime);
                if (model.isDisplayYear()) {
                    // Takes precedence over the same-day and yesterday cases. The +1 turns the
                    // zero-based month into a calendar month, so month index 11 and day 3 render
                    // as the year, a newline, then 12-3.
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
                // Empties the label but keeps whatever text color was last set.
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
     * Supplies the ids of posts whose row should show a date label; it is read on every update.
     */
    public abstract List<Long> getNeedShowDateIds();
}
