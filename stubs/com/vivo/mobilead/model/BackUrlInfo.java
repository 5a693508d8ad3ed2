/* Stand-in for the vivo ad SDK's BackUrlInfo: the back link and its label kept with a request. It is not the vendor's code. */
package com.vivo.mobilead.model;

public class BackUrlInfo {
    private final String backUrl;
    private final String btnName;

    public BackUrlInfo(String backUrl, String btnName) {
        this.backUrl = backUrl;
        this.btnName = btnName;
    }
}
