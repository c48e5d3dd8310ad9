// Stand-in for Qiniu's Configuration (Qiniu's cloud can't be had): upload settings.
package com.qiniu.android.storage;

public class Configuration {

    /** How many times a request that failed on the network or the server is sent again. */
    public final int retryMax;

    private Configuration(Builder builder) {
        retryMax = builder.mRetryMax;
    }

    public static class Builder {
        private int mRetryMax = 3;

        public Builder retryMax(int times) {
            mRetryMax = times;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
