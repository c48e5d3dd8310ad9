/*
 * Socket message body that carries two unread counts and serialises itself to JSON through the
 * shared Gson helper.
 */
package callara.client.android.library.socket.bean;

import callara.client.android.support.GsonUtils;

public class ReceiveProfessionalTaskNumBody extends SocketMessageBody {

    public int invitedNum; // 邀请我的任务 的 未读数量
    public int reviewNum; // 我邀请他人的任务 的 未读数量

    public String toJsonString() {
        return GsonUtils.getInstance().parseIfNull(this);
    }
}
