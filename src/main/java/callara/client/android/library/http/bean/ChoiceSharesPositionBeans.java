/*
 * Wraps a list of share position entries and has no other fields or behaviour.
 */
package callara.client.android.library.http.bean;

import java.util.List;

public class ChoiceSharesPositionBeans {

    public List<ChoiceSharesPositionBean> positions;

    public ChoiceSharesPositionBeans() {
    }
}
