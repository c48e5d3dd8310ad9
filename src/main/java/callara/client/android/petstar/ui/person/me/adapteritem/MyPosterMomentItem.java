/*
 * Fills a text-only list row from a PosterBean's moments post with its body text and an optional
 * date label. onBindViews caches the content, date text and date icon views from the layout, and
 * onUpdateViews writes into them, so binding has to happen before updating. Whether a date shows
 * is decided per post id by the subclass through getNeedShowDateIds. The label format depends on
 * the model's year flag, then on whether the post is from the same day, from yesterday, or older.
 */
package callara.client.android.petstar.ui.person.me.adapteritem;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.MomentsPostBean;
import callara.client.android.library.bean.PosterBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.utils.java.DateUtils;

import java.util.Calendar;
import java.util.List;

public abstract class MyPosterMomentItem extends AdapterItem<PosterBean> {
    private TextView mContent;

    private TextView mDateText;
    private View mDateIcon;

    @Override
    public int getLayoutResId() {
        return R.layout.my_poster_list_item_moment;
    }

    @Override
    public void onBindViews(View view) {
        super.onBindViews(view);
        mContent = (TextView) view.findViewById(R.id.content);
        mDateText = (TextView) view.findViewById(R.id.date_text);
        mDateIcon = view.findViewById(R.id.date_icon);
    }

    @Override
    public void onUpdateViews(PosterBean model, int position) {
        super.onUpdateViews(model, position);
        MomentsPostBean bean = model.getMomentsPostBean();
        // When the moments post is missing, none of the views is updated.
        if (bean != null) {
            mContent.setText(bean.content);

            // Default dot is set before the branches because only the same-day case replaces it,
            // and that replacement would otherwise carry over to later binds.
            mDateIcon.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.app, R.drawable.corners_point_gray));

            List<Long> needShowDateIds = getNeedShowDateIds();
            // A null or empty list from the subclass means no row shows a date.
            if (needShowDateIds != null && !needShowDateIds.isEmpty() && needShowDateIds.contains(bean.id)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(bean.createTime);
                if (model.isDisplayYear()) {
                    // The year format is chosen before any recency check. Calendar.MONTH counts
                    // from zero, so month index 0 and day 15 render as the year, a newline, then
                    // 1-15.
                    mDateText.setText(calendar.get(Calendar.YEAR) + "\n" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                    mDateText.setTextColor(0xff464646);
                } else if (DateUtils.isSameDay(DateUtils.now().getTime(), bean.createTime)) {
                    // The same-day case is the only one using the second color and the alternate
                    // dot drawable.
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
                // Clears the text but leaves the last text color in place.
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
     * Supplies the post ids that should show a date label; it is called on every update.
     */
    public abstract List<Long> getNeedShowDateIds();
}
