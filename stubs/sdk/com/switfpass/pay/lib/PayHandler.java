// Stand-in for SwiftPass's PayHandler (the SDK can't be had): the main-thread handler that the
// payment SDK sends each payment's outcome to (what = status, obj = the payment key). Billing is
// not available here, so no payment is ever reported paid by this stand-in itself.
package com.switfpass.pay.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PayHandler extends Handler {

    public static final int STATUS_SUCCESS = 0;

    public interface PayHandlerCallback {
        void paySuccess(long payKey);

        void payError(long payKey, int status);
    }

    private PayHandlerCallback mPayHandlerCallback;

    public static PayHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PayHandler() {
        super(Looper.getMainLooper());
    }

    public void setPayHandlerCallback(PayHandlerCallback payHandlerCallback) {
        mPayHandlerCallback = payHandlerCallback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mPayHandlerCallback == null) {
            return;
        }
        long payKey = (Long) msg.obj;
        if (msg.what == STATUS_SUCCESS) {
            mPayHandlerCallback.paySuccess(payKey);
        } else {
            mPayHandlerCallback.payError(payKey, msg.what);
        }
    }

    private static class SingletonHolder {
        private static final PayHandler INSTANCE = new PayHandler();
    }
}
