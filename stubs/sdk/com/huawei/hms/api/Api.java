// Stand-in for HMS's Api (Huawei's push service can't be had): names a service a client uses.
package com.huawei.hms.api;

public class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
