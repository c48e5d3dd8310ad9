/*
 * Renders the shared date column of a list row from a BaseDateBean model. A subclass's layout must
 * contain date_icon, date_text and date_layout; onBindViews looks them up once, and onUpdateViews
 * restyles them on every bind. The label shows a year and a formatted date when the model asks for
 * the year. Otherwise it shows a special label for today or yesterday, or a formatted date for
 * older days.
 */
package callara.client.android.petstar.ui.adapteritem;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.BaseDateBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.library.utils.PetTimeUtils;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.utils.TimeUtils;
import callara.client.android.utils.java.DateUtils;

public abstract class SampleDataItem<T extends BaseDateBean> extends AdapterItem<T> {

    /**
     * Exposed to subclasses. It is only non-null after onBindViews has run.
     */
    protected View dateLayout;
    private View date;
    private TextView tallyDate;

    public SampleDataItem() {
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);

        // These lookups must run before onUpdateViews, which uses the fields without null checks.
        date = root.findViewById(R.id.date_icon);
        tallyDate = (TextView) root.findViewById(R.id.date_text);

        dateLayout = root.findViewById(R.id.date_layout);

    }

    @Override
    public void onUpdateViews(T model, int position) {
        super.onUpdateViews(model, position);
        // Rows are reused, and only the same-day branch switches to the blue drawable, so this
        // reset on every bind stops a recycled row from keeping it.
        date.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.app, R.drawable.corners_point_gray));

        // The year flag is checked first, so a model dated today still shows year plus date when
        // isDisplayYear is true.
        if (model.isDisplayYear()) {
            String date = TimeUtils.getYear(model.getDate()) + "\n" + PetTimeUtils.timeFormat7(model.getDate());
            tallyDate.setText(date);
            tallyDate.setTextColor(0xff999999);
        } else {
            // Today gets its own label, its own text color and the alternate dot drawable.
            if (DateUtils.isSameDay(DateUtils.now().getTime(), model.getDate())) {
                tallyDate.setText(PetStringUtil.getString(R.string.pet_text_624));
                tallyDate.setTextColor(0xff507daf);
                date.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.app, R.drawable.corners_point_gray_blue));
            } else if (DateUtils.isYesToday(model.getDate())) {
                tallyDate.setText(PetStringUtil.getString(R.string.yesterday));
                tallyDate.setTextColor(0xff999999);
            } else {
                String string = TimeUtils.getMonth(model.getDate()) + "-" + TimeUtils.getDay(model.getDate());
                // Older dates show only timeFormat7 output, with no year line.
                tallyDate.setText(PetTimeUtils.timeFormat7(model.getDate()));
                tallyDate.setTextColor(0xff999999);
            }
        }
    }
}
