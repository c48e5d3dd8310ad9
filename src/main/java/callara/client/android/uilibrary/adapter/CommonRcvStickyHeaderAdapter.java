package callara.client.android.uilibrary.adapter;

import java.util.List;

/**
 * A CommonRcvAdapter whose list shows sticky section headers; subclasses add the header views
 * through the sticky headers decoration's adapter interface.
 */
public abstract class CommonRcvStickyHeaderAdapter<T> extends CommonRcvAdapter<T> {

    protected CommonRcvStickyHeaderAdapter(List<T> data) {
        super(data);
    }
}
