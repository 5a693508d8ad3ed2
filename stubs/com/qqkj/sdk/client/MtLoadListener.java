/* Stand-in for the pexin (Mt) ad SDK's MtLoadListener. It is not the vendor's code. */
package com.qqkj.sdk.client;

import java.util.List;

public interface MtLoadListener {
    void adLoaded(List<MtNativeInfo> list);

    void loadFailed(MtError error);
}
