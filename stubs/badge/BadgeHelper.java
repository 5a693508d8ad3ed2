/* Stand-in for the launcher badge helper (package badge): the app clears its launcher icon
 * badge when the main screen comes up. Launcher badges are kept per package in memory here; no
 * launcher is told. It is not the vendor's code. */
package badge;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BadgeHelper {
    private static final Map<String, Integer> BADGES = new HashMap<>();

    /** Clears the badge on the launcher icon of the context's app. */
    public static void updateBadge(Context context) {
        if (context == null) {
            return;
        }
        synchronized (BADGES) {
            BADGES.put(context.getPackageName(), 0);
        }
    }
}
