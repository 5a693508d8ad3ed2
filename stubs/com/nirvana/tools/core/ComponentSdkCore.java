/* Stand-in for the com.nirvana.tools library's ComponentSdkCore (it comes with the one-click login
 * SDK): hands out the application context, taken from the running process's Application.
 * It is not the vendor's code. */
package com.nirvana.tools.core;

import android.content.Context;

public class ComponentSdkCore {
    private static volatile Context applicationContext;

    public static Context getApplicationContext() {
        Context context = applicationContext;
        if (context == null) {
            try {
                // The process's Application, as Android (and Robolectric) keeps it.
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                    applicationContext = context;
                }
            } catch (Exception ignored) {
                // No Application in this process yet.
            }
        }
        return context;
    }
}
