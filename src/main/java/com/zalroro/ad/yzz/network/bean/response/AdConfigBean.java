/*
 * Pairs a pub string with a list of AppBean entries, each one supplier string and one app_id
 * string. Both classes implement Serializable, so the outer object and its list entries can be
 * serialized together.
 */
package com.zalroro.ad.yzz.network.bean.response;

import java.io.Serializable;
import java.util.List;

public class AdConfigBean implements Serializable {

    private String pub;
    private List<AppBean> app;

    public List<AppBean> getApp() {
        return app;
    }

    public String getPub() {
        return pub;
    }

    /**
     * The list is stored as given, not copied, so later changes to it show through getApp.
     */
    public void setApp(List<AppBean> app) {
        this.app = app;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public static class AppBean implements Serializable{

        private String supplier;
        private String app_id;

        public String getApp_id() {
            return app_id;
        }

        public String getSupplier() {
            return supplier;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setSupplier(String supplier) {
            this.supplier = supplier;
        }
    }
}
