/* Stand-in for the Kuaishou ad SDK's AdExposureFailedReason: what an ad that lost a bid is told
 * (the winning eCPM). It is not the vendor's code. */
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {

    public int winEcpm;
}
