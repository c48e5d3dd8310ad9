package callara.client.android.library.events.push;

import callara.client.android.library.socket.bean.ReceiveProfessionalTaskNumBody;

/**
 * Posted on the message bus when a frame brings the professional's unread task counts.
 */
public class ReceivePushProfessionalTaskNumEvent {

    public final ReceiveProfessionalTaskNumBody data;

    public ReceivePushProfessionalTaskNumEvent(ReceiveProfessionalTaskNumBody data) {
        this.data = data;
    }
}
