/*
 * Holds one ad on/off flag, false by default; the nested Builder collects it, and build copies it
 * into a new instance.
 */
package com.evveza.ad;

public class AdConfig {

    public boolean enabled = false;

    public static class Builder {

        private boolean enabled = false;

        public AdConfig build() {
            AdConfig config = new AdConfig();
            config.enabled = this.enabled;
            return config;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }

}
