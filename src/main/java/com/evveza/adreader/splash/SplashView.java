package com.evveza.adreader.splash;

import com.evveza.common.base.BaseContractView;

/**
 * Splash view contract: receives its presenter and a login-success callback.
 */
public interface SplashView extends BaseContractView<SplashPresenter> {
    void authLoginSuccess();

}
