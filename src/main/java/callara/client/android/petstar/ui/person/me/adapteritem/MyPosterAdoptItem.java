/*
 * List row for one of the user's adoption posts, built from the PosterBean's AdoptDetailBean. It
 * shows the content text, the first image through ImageDisplayer.getWebP320PicUrl, a count badge
 * when there are several images, and an optional date label. onBindViews caches the child views
 * once, and onUpdateViews rewrites them on every bind; a null detail leaves the row untouched.
 * Subclasses supply getNeedShowDateIds, which picks the post ids that get a date. Clicks and long
 * clicks do nothing.
 */
package callara.client.android.petstar.ui.person.me.adapteritem;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.AdoptDetailBean;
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

/**
 * 我的帖子 领养贴item
 */
public abstract class MyPosterAdoptItem extends AdapterItem<PosterBean> {

    private TextView mContent;

    private TextView mDateText;

    private View mDateIcon;

    private FrescoImageView mImage;

    private TextView mImgCountText;

    @Override
    public int getLayoutResId() {
        return R.layout.my_poster_list_item_adopt;
    }

    @Override
    public void onBindViews(View rootView) {
        super.onBindViews(rootView);
        mContent = (TextView) rootView.findViewById(R.id.content);
        mDateText = (TextView) rootView.findViewById(R.id.date_text);
        mDateIcon = rootView.findViewById(R.id.date_icon);
        mImage = (FrescoImageView) rootView.findViewById(R.id.image);
        mImgCountText = (TextView) rootView.findViewById(R.id.img_count);
    }

    @Override
    public void onUpdateViews(PosterBean model, int position) {
        super.onUpdateViews(model, position);
        AdoptDetailBean data = model.getAdoptDetailBean();
        if (data != null) {
            mContent.setText(data.content);
            // The badge is hidden before each bind so a reused row does not keep the previous
            // post's count.
            mImgCountText.setVisibility(View.GONE);
            if (data.imageUrls != null && !data.imageUrls.isEmpty()) {
                mImage.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP320PicUrl(data.imageUrls.get(0))));
                // The badge shows the total image count only when there is more than one url; for
                // example, 3 urls show 3.
                if (data.imageUrls.size() > 1) {
                    mImgCountText.setVisibility(View.VISIBLE);
                    mImgCountText.setText(String.valueOf(data.imageUrls.size()));
                }
            } else {
                // With no images the view is cleared with Uri.EMPTY rather than keeping the
                // previous row's picture.
                mImage.setImageURI(Uri.EMPTY);
            }
            // The dot is reset to plain gray on every bind, because only the today branch swaps in
            // the gray_blue drawable.
            mDateIcon.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.app, R.drawable.corners_point_gray));
            // A date appears only for ids in the subclass's list; every other post gets empty date
            // text.
            if (getNeedShowDateIds() != null && !getNeedShowDateIds().isEmpty()
                    && getNeedShowDateIds().contains(data.id)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(data.createTime);
                // With isDisplayYear the year sits on its own line above month-day. Calendar.MONTH
                // is zero-based, so month index 0, day 7 shows as 1-7.
                if (model.isDisplayYear()) {
                    mDateText.setText(calendar.get(Calendar.YEAR) + "\n" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE));
                    mDateText.setTextColor(0xff464646);
                } else {
                    // Without the year, a post from the same day as now gets the pet_text_624
                    // string, the 0xff507daf color and the gray_blue dot. A yesterday post gets
                    // the yesterday string, and older posts get month-day only.
                    if (DateUtils.isSameDay(DateUtils.now().getTime(), data.createTime)) {
                        mDateText.setText(PetStringUtil.getString(R.string.pet_text_624));
                        mDateText.setTextColor(0xff507daf);
                        mDateIcon.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.app, R.drawable.corners_point_gray_blue));
                    } else if (DateUtils.isYesToday(data.createTime)) {
                        mDateText.setText(PetStringUtil.getString(R.string.yesterday));
                        mDateText.setTextColor(0xff464646);
                    } else {
                        mDateText.setText((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE));
                        mDateText.setTextColor(0xff464646);
                    }
                }
            } else {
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
     * Ids of posts whose row shows a date. Null or empty means no row shows one.
     */
    public abstract List<Long> getNeedShowDateIds();
}
