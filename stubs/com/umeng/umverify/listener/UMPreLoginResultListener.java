/* Stand-in for the Umeng one-click login SDK's UMPreLoginResultListener: the result of
 * UMVerifyHelper.accelerateLoginPage. It is not the vendor's code. */
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
