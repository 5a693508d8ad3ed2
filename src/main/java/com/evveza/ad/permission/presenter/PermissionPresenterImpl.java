/*
 * Posts an empty form to the given URL through HttpEngine and parses the response body as a JSON
 * object whose keys map to PermissionItem values. The result goes to the view through
 * onPermissionsLoaded, or through loadError for both network failures and parse failures. The
 * constructor registers the presenter with its view, so creating it is all the view needs to do.
 */
package com.evveza.ad.permission.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.evveza.ad.permission.model.PermissionItem;
import com.evveza.common.http.HttpEngine;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PermissionPresenterImpl implements PermissionPresenter {
    PermissionView view;
    String cacheKey = "permission_info";

    public PermissionPresenterImpl(PermissionView v) {
        view = v;
        // The view keeps the only reference to this presenter, so creating the object is enough to
        // wire the two together.
        view.setPresenter(this);
    }

    @Override
    public void loadPermissions(Context context, String url) {
        HashMap<String, String> params = new HashMap<>();
        HttpEngine.getInstance().postFormASync(context, url, params, new HashMap<>(), new HttpEngine.ASyncResponseListener() {
            @Override
            public void onFailure(int code, String msg, Object tagInfo) {
                if (view != null) {
                    view.loadError(code, msg);
                }
            }

            @Override
            public void onResponse(Object data, Object extra) {
                Gson gson = new Gson();
                // The response body is taken to be a String; any other type would throw
                // ClassCastException here.
                String body = (String) data;
                Type type = new TypeToken<HashMap<String, PermissionItem>>() {
                }.getType();
                HashMap<String, PermissionItem> permissions;
                try {
                    // A body such as {"CAMERA":{"level":1,"title":"Camera","desc":"Take photos"}}
                    // becomes a map with one entry under the key CAMERA.
                    permissions = gson.fromJson(body, type);
                } catch (JsonParseException e) {
                    if (view != null) {
                        // Parse failures are reported with the code -1 and Gson's message; a map
                        // that parses is passed on as it is.
                        view.loadError(-1, e.getMessage());
                    }
                    return;
                }
                if (view != null) {
                    view.onPermissionsLoaded(permissions);
                }
            }
        });
    }
}
