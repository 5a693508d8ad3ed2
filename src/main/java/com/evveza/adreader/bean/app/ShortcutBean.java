package com.evveza.adreader.bean.app;

import com.google.gson.annotations.SerializedName;

/**
 * A launcher shortcut the app info asks for: its id, label and icon, and the shortcut type the
 * main screen opens it with (1 clear cache, 2 benefit page, 3 continue reading).
 */
public class ShortcutBean {
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private int type;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("iconUrl")
    private String iconUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
