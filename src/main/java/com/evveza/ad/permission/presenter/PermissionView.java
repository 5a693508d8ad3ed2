/*
 * Callbacks the presenter uses to hand the view either the parsed items keyed by name, or an error
 * code and message.
 */
package com.evveza.ad.permission.presenter;

import com.evveza.ad.permission.model.PermissionItem;
import com.evveza.common.base.BaseContractView;

import java.util.HashMap;

interface PermissionView extends BaseContractView<PermissionPresenter> {
    void onPermissionsLoaded(HashMap<String, PermissionItem> permissions);

    void loadError(int code, String msg);
}
