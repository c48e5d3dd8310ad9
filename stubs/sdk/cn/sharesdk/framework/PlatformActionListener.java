// Stand-in for ShareSDK's PlatformActionListener (the services can't be had): how a platform
// action (Platform.ACTION_*) ended.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
