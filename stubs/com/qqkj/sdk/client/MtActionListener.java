/* Stand-in for the pexin (Mt) ad SDK's MtActionListener. It is not the vendor's code. */
package com.qqkj.sdk.client;

public interface MtActionListener {
    void onClick();

    void onError(MtError error);

    void onStatusChange();

    void onExposure();
}
