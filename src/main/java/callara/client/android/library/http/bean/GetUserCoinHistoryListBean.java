package callara.client.android.library.http.bean;

import callara.client.android.library.bean.UserCoinHistoryBean;

import java.util.List;

/**
 * A page of the user's coin and diamond changes, newest first; pageNextNo is the time to go on before.
 */
public class GetUserCoinHistoryListBean extends BasePageBean {

    public List<UserCoinHistoryBean> coinHistoryList;
}
