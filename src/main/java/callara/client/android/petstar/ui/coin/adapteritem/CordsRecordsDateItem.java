/*
 * Turns one coin-history record into a list row. onBindViews looks up the row's views once, and
 * onUpdateViews then fills them from a UserCoinHistoryBean. It picks the sign, the text colours
 * and the currency icon, and shows or hides the inherited dateLayout. Subclasses decide through
 * showDate whether a given row shows its date.
 */
package callara.client.android.petstar.ui.coin.adapteritem;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.UserCoinHistoryBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.adapteritem.SampleDataItem;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

public abstract class CordsRecordsDateItem extends SampleDataItem<UserCoinHistoryBean> {
    public ImageView timeline;
    public FrescoImageView icon;
    public TextView name;
    public TextView scoreChange;
    public View line;
    public ImageView coinType;

    @Override
    public int getLayoutResId() {
        return R.layout.score_statement_list_item;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        timeline = (ImageView) root.findViewById(R.id.timeline);
        icon = (FrescoImageView) root.findViewById(R.id.icon);
        name = (TextView) root.findViewById(R.id.name);
        scoreChange = (TextView) root.findViewById(R.id.scoreChange);
        line = root.findViewById(R.id.line);
        coinType = (ImageView) root.findViewById(R.id.coinType);

    }

    @Override
    public void onUpdateViews(UserCoinHistoryBean model, int position) {
        super.onUpdateViews(model, position);

        icon.setImageURI(UriUtils.parseUri(model.icon));
        name.setText(model.taskName);

        // A count of zero is treated as a gain, so 0 shows as "+0" in gain colours; only strictly
        // negative counts take the red branch.
        if (model.coinCount >= 0) {

            // Positive integers print without a sign, so the plus is added by hand; for example,
            // 30 becomes "+30".
            scoreChange.setText("+"+model.coinCount);
            name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
            // currency type 2 is shown as diamonds
            if(model.currencyType==2){
                scoreChange.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c507daf));
            }else{
                scoreChange.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.ffa632));
            }

        }else {

            // Negative numbers already print with their own minus sign, so -5 appears as "-5" with
            // no prefix added; the empty-string concatenation turns the int into text.
            scoreChange.setText(model.coinCount+"");
            name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.ff5555));
            scoreChange.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.ff5555));

        }
        // The icon depends only on currencyType, not on the sign, so a spent diamond record still
        // shows the diamond icon; every currencyType other than 2 falls back to icon_god.
        if(model.currencyType==2){
            coinType.setImageResource(R.drawable.gift_diamond_icon);
        }else{
            coinType.setImageResource(R.drawable.icon_god);

        }
        if (showDate()) {
            dateLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the date area's space in the layout even when no
            // date is shown.
            dateLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called on every update, so each subclass decides per row whether the date area is visible.
     */
    public abstract boolean showDate();

    /**
     * Long clicks and clicks on a record are ignored.
     */
    @Override
    public void onLongClickItem(UserCoinHistoryBean userCoinHistoryBean, int position) {

    }

    @Override
    public void onClickItem(UserCoinHistoryBean userCoinHistoryBean, int position) {

    }
}
