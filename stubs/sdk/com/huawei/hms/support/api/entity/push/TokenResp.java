// Stand-in for HMS's TokenResp (Huawei's push service can't be had): a push token.
package com.huawei.hms.support.api.entity.push;

public class TokenResp {
    private final String mToken;

    public TokenResp(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
