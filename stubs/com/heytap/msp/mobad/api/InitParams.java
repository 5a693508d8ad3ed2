/* Stand-in for the OPPO (HeyTap) ad SDK's InitParams: the options given to MobAdManager.init. It is not the vendor's code. */
package com.heytap.msp.mobad.api;

public class InitParams {
    private final boolean debug;

    private InitParams(Builder b) {
        this.debug = b.debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}
