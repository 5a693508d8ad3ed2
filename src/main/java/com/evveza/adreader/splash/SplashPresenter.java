/*
 * Splash presenter contract: a login request plus two configuration fetches.
 */
package com.evveza.adreader.splash;

public interface SplashPresenter {
    void login();

    void getAdTabType();

    void getAppInfo();
}
