package callara.client.android.library.message;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.push.manager.HuaweiPushManager;

/**
 * The messaging part of the app's base: the account's push connection and message notifications
 * go with its session.
 */
public class MessagingApplication extends BaseApplication {

    public MessagingApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent, Resources[] resources, ClassLoader[] classLoader, AssetManager[] assetManager) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent, resources, classLoader, assetManager);
    }

    @Override
    public void login(boolean relogin) {
        super.login(relogin);
        // the device's push service gives the account's messages a token
        HuaweiPushManager.getInstance().connect();
    }

    @Override
    public void logout(ClientException error) {
        super.logout(error);
        HuaweiPushManager.getInstance().delTolen();
        HuaweiPushManager.getInstance().disConnect();
        // the messages shown belonged to the account that left
        NotificationManager notificationManager = (NotificationManager) getService(app, Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
