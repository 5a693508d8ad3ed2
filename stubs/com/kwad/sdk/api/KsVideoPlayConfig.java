/* Stand-in for the Kuaishou ad SDK's KsVideoPlayConfig: whether a video show plays with
 * sound. It is not the vendor's code. */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    final boolean videoSoundEnable;

    private KsVideoPlayConfig(Builder builder) {
        this.videoSoundEnable = builder.videoSoundEnable;
    }

    public static class Builder {
        private boolean videoSoundEnable = true;

        public Builder videoSoundEnable(boolean enable) {
            this.videoSoundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(this);
        }
    }
}
