package callara.client.android.library.bean;

import java.util.List;

/**
 * A page of the questions a professional is invited to answer, or of the unsolved ones.
 */
public class ProssfessionalInvitedBean {

    public List<ProssfessionalInvitedItemBean> helps;
    public int count;
}
