/* Stand-in for the Tencent QQ login SDK's IUiListener: the login result callbacks the project
 * implements. It is not the vendor's code. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
