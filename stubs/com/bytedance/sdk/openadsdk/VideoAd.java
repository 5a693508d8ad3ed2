/* Stand-in part of the CSJ (Pangle) ad SDK: the full-screen video page of reward and full-screen
 * video ads. show() lays the page over the activity and reports the show; the "video" plays for 15 s
 * (no sound, nothing fetched); the bar reports a click; the close control removes the page and
 * reports close, after the play or, when closed early, after a skip. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

abstract class VideoAd extends CsjAd {
    static final long PLAY_MILLIS = 15000L;

    private AdScreen screen;
    private boolean shown;
    boolean completed;
    private boolean closed;

    private final Runnable playEnd = new Runnable() {
        @Override
        public void run() {
            if (closed) {
                return;
            }
            completed = true;
            screen.corner.setText("关闭");
            onVideoComplete();
        }
    };

    VideoAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    /** Shows the ad once; a second show does nothing. */
    void show(Activity activity) {
        if (shown || activity == null) {
            return;
        }
        shown = true;
        screen = new AdScreen(activity, this);
        screen.root.setClickable(true);
        screen.title.setText("▶ " + title());
        screen.corner.setText("跳过");
        screen.corner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        screen.bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed) {
                    onBarClick();
                }
            }
        });
        ViewGroup host = activity.findViewById(android.R.id.content);
        if (host == null) {
            host = (ViewGroup) activity.getWindow().getDecorView();
        }
        host.addView(screen.root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        whenShown(screen.root, new Runnable() {
            @Override
            public void run() {
                onShow();
                if (!closed) {
                    handler.postDelayed(playEnd, PLAY_MILLIS);
                }
            }
        });
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(playEnd);
        ViewGroup parent = (ViewGroup) screen.root.getParent();
        if (parent != null) {
            parent.removeView(screen.root);
        }
        onClosed(completed);
    }

    abstract void onShow();

    abstract void onBarClick();

    abstract void onVideoComplete();

    /** Reports the end: played through (completed) or skipped, then the close. */
    abstract void onClosed(boolean completed);
}
