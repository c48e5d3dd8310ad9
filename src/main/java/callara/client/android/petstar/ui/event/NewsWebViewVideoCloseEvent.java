package callara.client.android.petstar.ui.event;

/**
 * Posted on the common bus when the full-screen news video is left: the position reached, in
 * seconds, where the inline player goes on.
 */
public class NewsWebViewVideoCloseEvent {
    public int currentTime;

    public NewsWebViewVideoCloseEvent(int currentTime) {
        this.currentTime = currentTime;
    }
}
