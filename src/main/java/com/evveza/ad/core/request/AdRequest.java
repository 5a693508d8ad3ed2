package com.evveza.ad.core.request;

public class AdRequest {
    public static class AdRequestBuilder {
    }
}
