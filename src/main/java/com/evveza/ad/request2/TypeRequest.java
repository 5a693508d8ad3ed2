/*
 * Carries only the int type under the JSON key type, 0 when unset.
 */
package com.evveza.ad.request2;

import com.google.gson.annotations.SerializedName;

public class TypeRequest {
    @SerializedName("type")
    public int type;
}
