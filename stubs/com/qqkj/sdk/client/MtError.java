/* Stand-in for the pexin (Mt) ad SDK's MtError. It is not the vendor's code. */
package com.qqkj.sdk.client;

public class MtError {
    private final int errorCode;
    private final String errorMessage;

    MtError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
