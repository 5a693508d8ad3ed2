/* Stand-in for the Klevin (Youkeying) ad SDK's InitializationListener. It is not the vendor's code. */
package com.tencent.klevin.listener;

public interface InitializationListener {
    void onSuccess();

    void onError(int code, String message);
}
