/*
 * Process-wide singleton that builds a comma-separated string of distinct ids and holds the
 * current ad tab config and its label for other code to read.
 */
package com.evveza.adreader.util.config;

import android.text.TextUtils;

import com.evveza.adreader.splash.config.adtab.AdTabsConfig;

public class JoinedIdTracker {
    private static final JoinedIdTracker instance = new JoinedIdTracker();
    private String joinedIds = "";
    public String label;
    public AdTabsConfig currentAd;
    private boolean active = false;

    public static JoinedIdTracker getInstance() {
        return instance;
    }

    public String getJoinedIds() {
        return joinedIds;
    }

    /**
     * The duplicate check matches whole comma-separated ids. After "112", the id "12" is
     * therefore still appended.
     */
    public void addId(String id){
        // The first id is stored as given; each later new id is appended after a comma.
        if (TextUtils.isEmpty(joinedIds)) {
            joinedIds = id;
        }else if (("," + joinedIds + ",").contains("," + id + ",")) {
            return;
        }else {
            joinedIds = joinedIds + ","+id;
        }
    }
}
