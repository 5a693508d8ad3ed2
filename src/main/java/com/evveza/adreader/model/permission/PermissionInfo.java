/*
 * Gson-mapped permission entry holding a title, a description read from the "desc" key, and a
 * numeric level.
 */
package com.evveza.adreader.model.permission;

import com.google.gson.annotations.SerializedName;

public class PermissionInfo {

    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String description;
    @SerializedName("level")
    public int level;
}
