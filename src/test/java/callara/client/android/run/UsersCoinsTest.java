package callara.client.android.run;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** Base of the users' and coins' tests: signing in on any platform, the top screen's lists. */
public abstract class UsersCoinsTest extends ShowTest {

    /** Signs in as the platform's account: Weibo (Ann, a professional), QQ (Tom, an expert), WeChat (Lily). */
    protected Activity signInAs(String platform, String account) throws Exception {
        openStartScreen();
        if (!platform.equals("WeChat")) {
            host.step("click:More ways to sign in");
            host.run(300);
        }
        signIn(platform, account);
        return host.topActivity();
    }

    protected RecyclerView list(int id) {
        return (RecyclerView) host.topActivity().findViewById(id);
    }

    protected <T> CommonRcvAdapter<T> adapter(int id) {
        return adapter(list(id));
    }
}
