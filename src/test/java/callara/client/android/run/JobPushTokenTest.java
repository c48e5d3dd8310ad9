/*
 * Signs in and checks that HuaweiPushManager's API client is connected and that a token is kept in
 * the hms_push preferences. It then logs out and checks that the client is disconnected and the
 * token removed.
 */
package callara.client.android.run;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;

import org.junit.Test;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.push.manager.HuaweiPushManager;

/** The account's push token through HMS, from sign-in to logout. */
public class JobPushTokenTest extends AppTest {

    @Test
    public void signInConnectsForATokenAndLogoutDeletesIt() throws Exception {
        openStartScreen();
        signIn("WeChat", null);
        HuaweiApiClient client = HuaweiPushManager.getInstance().getApiClient();
        // the device's HMS handed out a token and keeps it
        SharedPreferences hms = client.getContext().getSharedPreferences("hms_push", 0);
        assertTrue(client.isConnected());
        assertNotNull(hms.getString("token", null));
        // logout is called directly on the app object with null; the short run lets the disconnect
        // and the token removal complete before the asserts.
        BaseApplication.appLike.logout(null);
        host.run(300);
        assertFalse(client.isConnected());
        assertNull(hms.getString("token", null));
    }
}
