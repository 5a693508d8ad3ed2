package com.evveza.common.videoPlayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Video view for ad material: a MediaPlayer drawing into a TextureView, with a YYVideoCoverView
 * on top for the before picture, the play or loading button and the after page. Built with the
 * chained setters, then started by start() or, with auto play, as soon as it is prepared.
 * Playback events go to the YYVideoCallBack.
 */
public class YYVideoPlayer extends FrameLayout implements YYIVideoPlayer, TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    private final TextureView textureView;
    private final YYVideoCoverView coverView;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int playState = STATE_IDLE;

    private String dataSource;
    private boolean autoPlay;
    private boolean splash;
    private int loadingImgStyle;
    private String beforeUrl;
    private String afterUrl;
    private boolean afterWeb;
    private int videoWidth;
    private int videoHeight;
    private YYVideoCallBack callBack;

    /**
     * start() asked for playback before the player was prepared.
     */
    private boolean startWhenPrepared;
    private boolean started;

    public YYVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public YYVideoPlayer(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverView = new YYVideoCoverView(context);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public YYVideoPlayer setDataSource(String url) {
        this.dataSource = url;
        coverView.bindVideoPlayer(this);
        return this;
    }

    public YYVideoPlayer setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        coverView.bindVideoPlayer(this);
        return this;
    }

    public YYVideoPlayer setSplash(boolean splash) {
        this.splash = splash;
        return this;
    }

    /**
     * Drawable shown while the before picture loads; 0 shows none.
     */
    public YYVideoPlayer setLoadingImgStyle(int loadingImgStyle) {
        this.loadingImgStyle = loadingImgStyle;
        return this;
    }

    public YYVideoPlayer setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
        return this;
    }

    public YYVideoPlayer setBeforeUrl(String url) {
        this.beforeUrl = url;
        coverView.bindVideoPlayer(this);
        return this;
    }

    /**
     * Page shown over the video once it has played to the end.
     */
    public YYVideoPlayer setAfterWebUrl(String url) {
        this.afterUrl = url;
        this.afterWeb = true;
        coverView.bindVideoPlayer(this);
        return this;
    }

    public YYVideoPlayer setCallBack(YYVideoCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a known video size and a free height, the height follows the video's aspect ratio.
        if (videoWidth > 0 && videoHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * (float) videoHeight / videoWidth);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void setPlayState(int state) {
        playState = state;
        coverView.onPlayStateChanged(state);
    }

    private void openPlayer() {
        if (mediaPlayer != null || TextUtils.isEmpty(dataSource)) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            setPlayState(STATE_PREPARED);
            if (callBack != null) {
                callBack.preFinish();
            }
            if (autoPlay || startWhenPrepared) {
                startWhenPrepared = false;
                playNow();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setPlayState(playState == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlayState(playState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
            }
            return true;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setPlayState(STATE_COMPLETED);
            if (callBack != null) {
                callBack.finishPlay(duration());
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            return true;
        });
        try {
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            setPlayState(STATE_ERROR);
        }
    }

    private void playNow() {
        if (mediaPlayer == null) {
            return;
        }
        boolean resumed = playState == STATE_PAUSED || playState == STATE_BUFFERING_PAUSED;
        mediaPlayer.start();
        setPlayState(STATE_PLAYING);
        coverView.startProgressLoop();
        if (callBack != null) {
            if (!started) {
                started = true;
                callBack.startPlay();
            } else if (resumed) {
                callBack.reStartPlay(getCurrentPosition());
            }
        }
    }

    /**
     * Plays the video, preparing it first when needed.
     */
    @Override
    public void start() {
        if (playState == STATE_PREPARED || playState == STATE_PAUSED
                || playState == STATE_BUFFERING_PAUSED || playState == STATE_COMPLETED) {
            playNow();
        } else if (playState != STATE_PLAYING && playState != STATE_BUFFERING_PLAYING) {
            startWhenPrepared = true;
            openPlayer();
        }
    }

    public void pause() {
        if (mediaPlayer != null && (playState == STATE_PLAYING || playState == STATE_BUFFERING_PLAYING)) {
            mediaPlayer.pause();
            setPlayState(playState == STATE_PLAYING ? STATE_PAUSED : STATE_BUFFERING_PAUSED);
            if (callBack != null) {
                callBack.pausePlay(getCurrentPosition());
            }
        }
    }

    public void resume() {
        if (playState == STATE_PAUSED || playState == STATE_BUFFERING_PAUSED) {
            playNow();
        }
    }

    /**
     * Frees the MediaPlayer and returns to the idle state; the settings are kept, so the same view
     * can be prepared and played again.
     */
    public void releasePlayer() {
        coverView.release();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        started = false;
        startWhenPrepared = false;
        playState = STATE_IDLE;
        coverView.loadDefault();
    }

    /**
     * The video is prepared as soon as the view is on screen, so it can start without delay.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        openPlayer();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Taps are reported to the callback but not consumed here, so the ad's own click handling
        // still gets them.
        if (ev.getAction() == MotionEvent.ACTION_UP && callBack != null) {
            callBack.click((int) ev.getX(), (int) ev.getY(), getCurrentPosition());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isAutoPlayer() {
        return autoPlay;
    }

    @Override
    public boolean isPreparing() {
        return playState == STATE_IDLE || playState == STATE_PREPARING;
    }

    @Override
    public String getBeforePicUrl() {
        return beforeUrl;
    }

    @Override
    public String getAfterUrl() {
        return afterUrl;
    }

    @Override
    public boolean isAfterWeb() {
        return afterWeb;
    }

    @Override
    public Integer getLoadingDefaultResId() {
        return loadingImgStyle == 0 ? null : loadingImgStyle;
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer == null || playState == STATE_IDLE || playState == STATE_PREPARING || playState == STATE_ERROR) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long duration() {
        if (mediaPlayer == null || playState == STATE_IDLE || playState == STATE_PREPARING || playState == STATE_ERROR) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public void progressCallBack(long position, int progress) {
        if (callBack != null) {
            callBack.playPos(position, progress);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
    }
}
