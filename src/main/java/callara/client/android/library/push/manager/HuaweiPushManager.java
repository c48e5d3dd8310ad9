/*
 * Holds one process-wide Huawei Mobile Services client for the push API and turns its connection
 * events into a push token. Callers run connect(); on success the connection callback asks HMS for
 * a token, and the asynchronous result is kept in mToken until delTolen() deletes it through HMS
 * and clears it. When a connection fails with a user-resolvable error and a HuaweiConnectCallback
 * is registered, the manager marks the service invalid and notifies that callback.
 */
package callara.client.android.library.push.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

import callara.client.android.library.BaseApplication;
import callara.client.android.utils.LogUtils;

public class HuaweiPushManager {

    private static final String TAG = "HuaweiPushManager";

    /**
     * The holder class defers creation: INSTANCE is built on the first getInstance() call and the
     * class loader makes that thread-safe. BaseApplication.app must already be set by then,
     * because the client is built from it.
     */
    private static class SingletonHolder {
        public static final HuaweiPushManager INSTANCE = new HuaweiPushManager();
    }

    public static HuaweiPushManager getInstance() {
        return HuaweiPushManager.SingletonHolder.INSTANCE;
    }

    private HuaweiConnectCallback mCallback;

    /**
     * 华为推送服务是否可用状态
     */
    private boolean mIsHuaweiServerInvalid = false;

    /**
     * Must stay declared above mHuaweiApiClient, because field initializers run in source order
     * and the builder would otherwise receive null listeners.
     */
    private HuaweiApiClient.ConnectionCallbacks mConnectionCallbacks = new HuaweiApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected() {
            LogUtils.d(TAG, "call onConnected()---->");
            // In this class a token is only requested after a successful connection.
            getToken();
        }

        @Override
        public void onConnectionSuspended(int i) {
            LogUtils.d(TAG, "call onConnectionSuspended()----> " + i);
        }
    };

    private final HuaweiApiClient.OnConnectionFailedListener mConnectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            LogUtils.d(TAG, "call onConnectionFailed()---->");
            HuaweiApiAvailability aviAva = HuaweiApiAvailability.getInstance();
            // Only user-resolvable errors are reported, and other failures are just logged. The
            // flag is set only while a callback is registered, so with no callback
            // isHuaweiServerInvalid() stays false.
            if (aviAva.isUserResolvableError(connectionResult.getErrorCode())) {
                if (null != mCallback) {
                    mIsHuaweiServerInvalid = true;
                    mCallback.huaweiServerInvalid();
                }
            }
        }
    };

    private HuaweiApiClient mHuaweiApiClient =
            new HuaweiApiClient.Builder(BaseApplication.app)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(mConnectionCallbacks)
                    .addOnConnectionFailedListener(mConnectionFailedListener)
                    .build();

    private HuaweiPushManager() {
    }

    public HuaweiApiClient getApiClient() {
        return mHuaweiApiClient;
    }

    public void connect() {
        // Cleared on each attempt so a failure from an earlier connect does not linger.
        mIsHuaweiServerInvalid = false;
        mHuaweiApiClient.connect();
    }

    public void disConnect() {
        mHuaweiApiClient.disconnect();
    }

    private boolean isConnected() {
        return (mHuaweiApiClient != null && mHuaweiApiClient.isConnected());
    }

    private String mToken = null;

    private void getToken() {
        if (!isConnected()) {
            LogUtils.d(TAG, "get token failed, HMS is disconnect.");
        } else {
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(mHuaweiApiClient);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult result) {
                    // Runs after getToken has returned, so mToken stays null until it fires and
                    // delTolen does nothing before then.
                    mToken = result.getTokenRes().getToken();
                    LogUtils.d(TAG, "get token onResult " + mToken);
                }
            });
        }
    }

    public void delTolen() {
        // Skips the call when no token has arrived. Clearing mToken afterwards makes a second call
        // do nothing.
        if (!TextUtils.isEmpty(mToken) && mHuaweiApiClient != null) {
            HuaweiPush.HuaweiPushApi.deleteToken(mHuaweiApiClient, mToken);
            mToken = null;
        }
    }

    public boolean isHuaweiServerInvalid() {
        return mIsHuaweiServerInvalid;
    }

    public void setHuaweiConnectCallback(HuaweiConnectCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 华为推送服务 连接回调
     */
    public interface HuaweiConnectCallback {
        /**
         * 华为服务器不可用 连接失败
         */
        void huaweiServerInvalid();
    }

}
