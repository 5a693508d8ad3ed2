package com.evveza.common.videoPlayer;

/**
 * Playback events of a YYVideoPlayer, for the ad that owns the video to report.
 */
public interface YYVideoCallBack {

    /**
     * Playback started for the first time.
     */
    void startPlay();

    /**
     * Playback resumed after a pause, at position count (ms).
     */
    void reStartPlay(long count);

    /**
     * The video finished preparing and can be shown.
     */
    void preFinish();

    /**
     * Playback reached the end; count is the played length (ms).
     */
    void finishPlay(long count);

    /**
     * Playback paused at position count (ms).
     */
    void pausePlay(long count);

    /**
     * Progress tick: position count (ms) and the whole percent played.
     */
    void playPos(long count, int percent);

    /**
     * The video was tapped at (x, y) while at position count (ms).
     */
    void click(int x, int y, long count);
}
