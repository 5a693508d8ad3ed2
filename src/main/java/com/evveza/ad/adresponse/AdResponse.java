/*
 * Gson maps the JSON keys mp, request_id and widget_info onto these fields, and both classes
 * implement Serializable, so a parsed response can also go through Java serialization.
 */
package com.evveza.ad.adresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdResponse implements Serializable {

    /**
     * Must stay Serializable, because the outer response holds one in a field and Java
     * serialization of a non-null widgetInfo would otherwise fail.
     */
    public static class WidgetInfo implements Serializable {
        @SerializedName("type")
        public int widgetType;

        @SerializedName("url")
        public String url;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;
    }

    @SerializedName("mp")
    public int platform;

    @SerializedName("request_id")
    public String requestId;

    @SerializedName("widget_info")
    public WidgetInfo widgetInfo;
}
