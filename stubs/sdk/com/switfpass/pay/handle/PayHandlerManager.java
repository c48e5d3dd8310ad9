// Stand-in for SwiftPass's PayHandlerManager (the SDK can't be had): the handlers, by key, that
// payment outcomes are sent to.
package com.switfpass.pay.handle;

import android.os.Handler;
import android.util.SparseArray;

public class PayHandlerManager {

    private static final SparseArray<Handler> sHandlers = new SparseArray<Handler>();

    public static synchronized void registerHandler(int key, Handler handler) {
        sHandlers.put(key, handler);
    }
}
