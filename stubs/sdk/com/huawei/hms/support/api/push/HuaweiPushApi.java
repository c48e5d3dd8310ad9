// Stand-in for HMS's HuaweiPushApi (Huawei's push service can't be had): hands back this device's
// push token, kept in the "hms_push" preferences until it is deleted.
package com.huawei.hms.support.api.push;

import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.push.TokenResp;

import java.util.UUID;

public class HuaweiPushApi {

    private static final String KEY_TOKEN = "token";

    public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
        SharedPreferences prefs = getPrefs(client);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return new PendingResult<TokenResult>(new TokenResult(new TokenResp(token)));
    }

    public void deleteToken(HuaweiApiClient client, String token) {
        SharedPreferences prefs = getPrefs(client);
        if (token.equals(prefs.getString(KEY_TOKEN, null))) {
            prefs.edit().remove(KEY_TOKEN).apply();
        }
    }

    private static SharedPreferences getPrefs(HuaweiApiClient client) {
        return client.getContext().getSharedPreferences("hms_push", 0);
    }
}
