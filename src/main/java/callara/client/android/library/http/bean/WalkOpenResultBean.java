package callara.client.android.library.http.bean;

import com.google.gson.annotations.Expose;

/**
 * Answer to the start of a walk: how often, in seconds, the walk's location is to be taken.
 */
public class WalkOpenResultBean {
    @Expose
    public int timeInterval;
}
