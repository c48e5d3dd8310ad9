package callara.client.android.library.socket.bean;

import callara.client.android.support.GsonUtils;

/**
 * The body of a socket frame; its text is its JSON (the acks send toString()).
 */
public class SocketMessageBody {

    @Override
    public String toString() {
        return GsonUtils.getInstance().parseIfNull(this);
    }
}
