/* Stand-in for the Umeng one-click login SDK's UMTokenResultListener: results as JSON strings
 * (read with UMTokenRet.fromJson). It is not the vendor's code. */
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
