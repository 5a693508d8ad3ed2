/* Stand-in for the iQiyi ad SDK's QyCustomMade: the app's extension point (the project overrides
 * nothing of it). It is not the vendor's code. */
package com.mcto.sspsdk;

public abstract class QyCustomMade {
}
