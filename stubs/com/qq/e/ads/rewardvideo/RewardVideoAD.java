/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's RewardVideoAD. loadAD answers on the main thread:
 * onError when the app id (GDTAdSdk.init) or the placement id is empty, else onADLoad then onVideoCached.
 * showAD puts a full-screen video view over the activity it was made with (or, for another context, the
 * activity last resumed) and reports onADShow and onADExpose; the video "plays" for 15 s and then reports
 * onVideoComplete; a click on it reports onADClick; its "关闭" control removes it and reports onReward
 * (only when the video was played to the end) and then onADClose. It is not the vendor's code. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.BaseAD;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD extends BaseAD {
    /** How long the video plays, in ms. */
    public static final long VIDEO_MS = 15000;

    private final Context context;
    private final RewardVideoADListener listener;
    private final boolean volumeOn;
    private long expireAt;
    private boolean shown;
    private boolean completed;
    private View overlay;
    private TextView countdownView;
    private Runnable tick;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this(context, posId, listener, true);
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        super(posId);
        this.context = context;
        this.listener = listener;
        this.volumeOn = volumeOn;
    }

    public void loadAD() {
        final AdError error = checkRequest(context, posId);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                expireAt = SystemClock.elapsedRealtime() + VALID_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean isValid() {
        return !shown && expireAt != 0 && SystemClock.elapsedRealtime() < expireAt;
    }

    public void showAD() {
        if (shown) {
            return;
        }
        Activity activity = activityOf(context);
        if (activity == null || activity.isFinishing()) {
            activity = GDTADManager.getInstance().getResumedActivity();
        }
        final AdError error = !isValid()
                ? new AdError(ERROR_NOT_READY, "reward video not loaded or expired")
                : activity == null ? new AdError(ERROR_NO_ACTIVITY, "no activity to show the reward video in") : null;
        if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            });
            return;
        }
        shown = true;
        View content = activity.findViewById(android.R.id.content);
        ViewGroup host = content instanceof ViewGroup ? (ViewGroup) content
                : (ViewGroup) activity.getWindow().getDecorView();
        overlay = buildView(activity);
        host.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(new Runnable() {
            @Override
            public void run() {
                if (overlay == null) {
                    return;
                }
                if (listener != null) {
                    listener.onADShow();
                    listener.onADExpose();
                }
                countDown(VIDEO_MS);
            }
        });
    }

    private void countDown(final long remaining) {
        if (overlay == null) {
            return;
        }
        if (remaining <= 0) {
            completed = true;
            countdownView.setText("奖励已获得，可关闭");
            if (listener != null) {
                listener.onVideoComplete();
            }
            return;
        }
        countdownView.setText((remaining / 1000) + " 秒后可获得奖励");
        tick = new Runnable() {
            @Override
            public void run() {
                countDown(remaining - 1000);
            }
        };
        postDelayed(tick, 1000);
    }

    private void close() {
        if (overlay == null) {
            return;
        }
        if (tick != null) {
            cancel(tick);
        }
        View view = overlay;
        overlay = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (listener == null) {
            return;
        }
        if (completed) {
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", UUID.randomUUID().toString());
            listener.onReward(reward);
        }
        listener.onADClose();
    }

    private View buildView(Context ctx) {
        FrameLayout root = new FrameLayout(ctx);
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);

        LinearLayout body = new LinearLayout(ctx);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(backgroundColor());
        int pad = dp(ctx, 16);
        body.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(ctx);
        String url = imageUrl(posId, 0, "reward");
        image.setContentDescription(url);
        image.setTag(url);
        body.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        body.addView(label(ctx, "广点通激励视频 " + posId, 18, Color.WHITE));
        body.addView(label(ctx, "来自广点通的激励视频广告" + (volumeOn ? "" : "（静音）"), 14, Color.WHITE));
        countdownView = label(ctx, (VIDEO_MS / 1000) + " 秒后可获得奖励", 14, Color.WHITE);
        body.addView(countdownView);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && overlay != null) {
                    listener.onADClick();
                }
            }
        });
        root.addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        TextView closeView = label(ctx, "关闭", 14, Color.WHITE);
        closeView.setBackgroundColor(0x66000000);
        closeView.setPadding(pad / 2, pad / 4, pad / 2, pad / 4);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        closeParams.setMargins(pad, pad, pad, pad);
        root.addView(closeView, closeParams);
        return root;
    }
}
