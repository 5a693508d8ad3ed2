/*
 * Contract through which the permission view asks for its item list to be loaded from a URL.
 */
package com.evveza.ad.permission.presenter;

import android.content.Context;

interface PermissionPresenter {
    void loadPermissions(Context context, String url);
}
