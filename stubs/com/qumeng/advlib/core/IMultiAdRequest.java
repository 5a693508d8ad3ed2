/* Stand-in for the Qumeng ad SDK's IMultiAdRequest. It is not the vendor's code. */
package com.qumeng.advlib.core;

public interface IMultiAdRequest {
    void invokeADV(AdRequestParam param);
}
