/*
 * Fills one list row from a PosterBean's share: body text, a small image, a video marker and a
 * date label. onBindViews caches the child views of the layout from getLayoutResId, and
 * onUpdateViews writes into those fields, so binding has to come first. The subclass decides
 * through getNeedShowDateIds which shares get a date label. The label format then follows the
 * model's year flag and how recent the creation time is.
 */
package callara.client.android.petstar.ui.person.me.adapteritem;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.PosterBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.DateUtils;
import callara.client.android.utils.java.UriUtils;

import java.util.Calendar;
import java.util.List;

public abstract class MyPosterShareItem extends AdapterItem<PosterBean> {
    private TextView mContent;

    private TextView mDateText;
    private View mDateIcon;

    private FrescoImageView mImage;
    /**
     * Marker shown only when the share reports it is a video.
     */
    private ImageView mVideoFlag;

    @Override
    public int getLayoutResId() {
        return R.layout.my_poster_list_item_share;
    }

    @Override
    public void onBindViews(View view) {
        super.onBindViews(view);
        mContent = (TextView) view.findViewById(R.id.content);
        mDateText = (TextView) view.findViewById(R.id.date_text);
        mDateIcon = view.findViewById(R.id.date_icon);
        mImage = (FrescoImageView) view.findViewById(R.id.image);
        mVideoFlag = (ImageView) view.findViewById(R.id.video_flag);
    }

    @Override
    public void onUpdateViews(PosterBean model, int position) {
        super.onUpdateViews(model, position);
        ShareBean bean = model.getShareBean();
        // A model with no share bean leaves every view as the previous bind set it.
        if (bean != null) {
            mContent.setText(bean.content);
            // Unlike the image rows, there is no empty-image branch; the URL always comes from
            // getSmallImageUrl.
            mImage.setImageURI(UriUtils.parseUri(bean.getSmallImageUrl()));
            // Visibility is set in both directions on every bind, so no separate reset is needed
            // for recycled rows.
            mVideoFlag.setVisibility(bean.isVideo() ? View.VISIBLE : View.GONE);

            // Restores the default dot before the date branches, because only the same-day branch
            // changes it.
            mDateIcon.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.app, R.drawable.corners_point_gray));

            List<Long> needShowDateIds = getNeedShowDateIds();
            // Returning null or an empty list hides the date on every share.
            if (needShowDateIds != null && !needShowDateIds.isEmpty() && needShowDateIds.contains(bean.id)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(bean.createTime);
                if (model.isDisplayYear()) {
                    // The year branch comes first. Adding 1 converts the zero-based month, so
                    // month index 4 and day 20 show as the year, a newline, then 5-20.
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
                // Only the text is cleared; the color from an earlier bind stays.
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
     * Returns the share ids whose row shows a date label; it is consulted on each update.
     */
    public abstract List<Long> getNeedShowDateIds();
}
