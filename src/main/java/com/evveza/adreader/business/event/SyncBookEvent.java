package com.evveza.adreader.business.event;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;

/**
 * The result of pulling the cloud shelf after a login: the cloud books, or a request to upload the
 * local shelf progress when the same user logged in again.
 */
public class SyncBookEvent {
    private final boolean success;
    private final QueryCloudyShelfBean cloudyShelf;
    private final boolean upload;

    public SyncBookEvent(boolean success, QueryCloudyShelfBean cloudyShelf, boolean upload) {
        this.success = success;
        this.cloudyShelf = cloudyShelf;
        this.upload = upload;
    }

    public boolean isSuccess() {
        return success;
    }

    public QueryCloudyShelfBean getCloudyShelf() {
        return cloudyShelf;
    }

    public boolean needsUpload() {
        return upload;
    }
}
