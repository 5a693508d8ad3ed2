package com.evveza.adreader.bean.app;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * How often each home dialog was shown, per id and day; kept as JSON in the app's prefs.
 */
public class DialogInfo {
    @SerializedName("dialogList")
    private List<DialogListBean> dialogList;

    public List<DialogListBean> getDialogList() {
        return dialogList;
    }

    public void setDialogList(List<DialogListBean> dialogList) {
        this.dialogList = dialogList;
    }

    public static class DialogListBean {
        @SerializedName("id")
        private int id;
        @SerializedName("count")
        private int count;
        @SerializedName("date")
        private String date;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
