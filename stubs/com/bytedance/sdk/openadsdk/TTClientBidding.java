/* Stand-in for the CSJ (Pangle) ad SDK's TTClientBidding: the win/loss notices of client-side
 * bidding, which every ad type takes. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

public interface TTClientBidding {
    void win(Double price);

    void loss(Double price, String reason, String winBidder);
}
