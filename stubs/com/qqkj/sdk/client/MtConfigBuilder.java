/* Stand-in for the pexin (Mt) ad SDK's MtConfigBuilder. It is not the vendor's code. */
package com.qqkj.sdk.client;

public class MtConfigBuilder {
    String token;
    boolean log;
    boolean multiProcess = true;
    boolean safeMode = true;
    MtPhoneInfoProvider phoneInfoProvider;

    public MtConfigBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public MtConfigBuilder withLog(boolean log) {
        this.log = log;
        return this;
    }

    public MtConfigBuilder enableMultiProcess(boolean multiProcess) {
        this.multiProcess = multiProcess;
        return this;
    }

    public MtConfigBuilder disableSDKSafeMode() {
        this.safeMode = false;
        return this;
    }

    public MtConfigBuilder setPhoneInfoProvider(MtPhoneInfoProvider provider) {
        this.phoneInfoProvider = provider;
        return this;
    }
}
