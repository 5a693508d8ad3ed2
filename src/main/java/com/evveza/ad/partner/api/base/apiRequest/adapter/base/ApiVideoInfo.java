package com.evveza.ad.partner.api.base.apiRequest.adapter.base;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracking lists start empty rather than null, so they can be iterated without checks. The string
 * fields stay null until set.
 */
public class ApiVideoInfo {
    public String videoUrl;
    public String endUrl;
    public String endImg;
    public String preImg;
    public List<String> videoAutoplayUrl = new ArrayList<>();
    public List<String> videoStartUrl = new ArrayList<>();
    public List<String>   videoEndUrl = new ArrayList<>();
    public List<String> videoPauseUrl = new ArrayList<>();
    public List<String> videoResumeUrl = new ArrayList<>();
    public List<VideoTracker> trackerList = new ArrayList<>();

    public List<String> firstQuartile = new ArrayList<>();
    public List<String> midPoint = new ArrayList<>();
    public List<String> thirdQuartile = new ArrayList<>();

    /**
     * Gson maps the JSON keys offset and urls. offset is boxed, so a missing key stays null
     * instead of 0.
     */
    public static class VideoTracker {
        @SerializedName("offset")
        public Integer offset;
        @SerializedName("urls")
        public List<String> urls;
    }
}
