/*
 * Groups the views a PPSSplashView splash works with: the splash view, the skip view and the
 * container. Builder collects them through chained setters, and build copies the three references
 * into a new SplashViews.
 */
package com.evveza.ad.d.view;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.openalliance.ad.views.PPSSplashView;

public class SplashViews {
    public PPSSplashView splashView;
    public View skipView;
    public ViewGroup container;

    public static class Builder {
        public PPSSplashView splashView;

        public View skipView;

        public ViewGroup container;

        public Builder setSplashView(PPSSplashView splashView) {
            this.splashView = splashView;
            return this;
        }

        public Builder setSkipView(View skipView) {
            this.skipView = skipView;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        /**
         * Nothing is checked here, so any view that was not set stays null in the result, and
         * callers must supply whatever they later use.
         */
        public SplashViews build() {
            SplashViews splashViews = new SplashViews();
            splashViews.splashView = splashView;
            splashViews.skipView = skipView;
            splashViews.container = container;
            return splashViews;
        }
    }
}
