package callara.client.android.petstar.eventhandler;

import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.Subscribe;

import callara.client.android.petstar.ProxyApplication;
import callara.client.android.petstar.ui.event.LoginEvent;

/**
 * App-wide handler of download events: downloads started for the previous account stop when
 * another account logs in.
 */
public class DownloadEventHandler {

    private final ProxyApplication mApplication;

    public DownloadEventHandler(ProxyApplication application) {
        mApplication = application;
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        FileDownloader.getImpl().pauseAll();
    }
}
