/*
 * Signs in as Lily, opens the coin records and checks the loaded count, the newest entry and a
 * diamond entry. For the first eight rows it then checks that a row shows its date only when it
 * starts a new day, and that the times strictly decrease.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import callara.client.android.library.bean.UserCoinHistoryBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.coin.CoinRecordsActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.utils.java.DateUtils;

/** Coin and diamond changes, newest first, 20 a page, with a date on each day's first. */
public class JobCoinHistoryTest extends UsersCoinsTest {

    @Test
    public void pagesNewestFirstWithADatePerDay() throws Exception {
        CoinRecordsActivity.launch(signInAs("WeChat", "wx-lily"));
        host.run(2500);
        RecyclerView list = list(R.id.recycler_view);
        CommonRcvAdapter<UserCoinHistoryBean> history = adapter(list);
        // a first page of 20 fills less than the screen's 40: the second comes at once
        assertEquals(28, history.getDataCount());
        assertEquals("Sent a gift", history.getData().get(0).taskName);
        assertEquals(2, history.getData().get(7).currencyType);
        for (int i = 0; i < 8; i++) {
            // Row 0 always starts a day; any other row starts one when its time falls on a
            // different day from the row above.
            boolean isNewDay = i == 0 || !DateUtils.isSameDay(history.getData().get(i - 1).createTime, history.getData().get(i).createTime);
            View date = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.date_layout);
            // Rows after the first of their day keep the date layout INVISIBLE, not GONE, so it
            // still takes up space.
            assertEquals(isNewDay ? View.VISIBLE : View.INVISIBLE, date.getVisibility());
            // Each time must be strictly less than the previous row's, so two equal timestamps
            // would fail this check.
            assertEquals(i == 0 || history.getData().get(i - 1).createTime > history.getData().get(i).createTime, true);
        }
    }
}
