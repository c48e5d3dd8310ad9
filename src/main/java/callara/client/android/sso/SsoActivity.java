package callara.client.android.sso;

import android.content.Intent;
import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.ui.login.StartActivity;
import callara.client.android.support.EventBusUtil;

/**
 * Single sign-on: another app asks (action callara.client.android.sso.LOGIN) to sign its user in
 * with the Petstar account. A visitor first signs in on the start screen (StartActivity
 * launchFromSso), which posts SsoEvent when done. The asking app gets RESULT_OK with the account's
 * "uid", or RESULT_CANCELED when the user left the start screen without signing in.
 */
public class SsoActivity extends PetstarActivity {

    private int mResumeCount;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        EventBusUtil.getInstance().getCommonEventBus().register(this);
        if (getLoginAccount().isVistor()) {
            StartActivity.launchFromSso(getActivity());
        } else {
            answer();
        }
    }

    @Override
    protected void onSafeResume() {
        super.onSafeResume();
        // back here again while still a visitor: the start screen was left without a sign-in
        if (++mResumeCount > 1 && getLoginAccount().isVistor()) {
            answer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SsoEvent event) {
        answer();
    }

    private void answer() {
        if (getLoginAccount().isVistor()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("uid", getLoginAccount().getUid()));
        }
        finish();
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }
}
