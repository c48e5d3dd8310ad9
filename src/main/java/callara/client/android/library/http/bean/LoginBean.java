/*
 * Plain fields for a login result: a session id, the user, host URLs, int flags, a server time and
 * a page to open. It has no behaviour.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.HostsBean;
import callara.client.android.library.bean.UserBean;

public class LoginBean {

    public String inviteCode;
    public String sessionId;
    public int privacy;
    public int coin;
    public int updateUserInfo;
    public int isBindPhone;
    public HostsBean urls;
    public UserBean user;
    public String disabled;
    public long sysTime; //服务端时间
    public String jumpPage; //跳转界面
}
