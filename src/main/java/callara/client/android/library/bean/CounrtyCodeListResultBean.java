/*
 * Wrapper around a single list of CounrtyCodeInfoBean entries, which stays null until assigned.
 */
package callara.client.android.library.bean;

import java.util.List;

public class CounrtyCodeListResultBean {

    public List<CounrtyCodeInfoBean> CounrtyCodeBeans;
}
