package com.evveza.common.videoPlayer;

/**
 * What a YYVideoCoverView reads from the player it covers.
 */
public interface YYIVideoPlayer {

    void start();

    boolean isAutoPlayer();

    boolean isPreparing();

    String getBeforePicUrl();

    String getAfterUrl();

    boolean isAfterWeb();

    Integer getLoadingDefaultResId();

    long getCurrentPosition();

    long duration();

    void progressCallBack(long position, int progress);
}
