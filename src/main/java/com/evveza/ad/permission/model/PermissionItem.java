/*
 * Gson model of one permission entry; the JSON key "desc" fills description.
 */
package com.evveza.ad.permission.model;

import com.google.gson.annotations.SerializedName;

public class PermissionItem {
    @SerializedName("level")
    public int level;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String description;
}
