package com.evveza.adreader.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Slides a side panel (a book's catalogue) in from the left over a dimmed background, and out
 * again.
 */
public class PanelHelper {
    private static final long DURATION_MS = 250L;

    public void showPanel(RelativeLayout background, RelativeLayout panel) {
        background.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(DURATION_MS);
        background.startAnimation(fade);
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(DURATION_MS);
        panel.startAnimation(slide);
    }

    /**
     * Slides the panel out; both views are gone once the animation ends.
     */
    public void hidePanel(RelativeLayout background, RelativeLayout panel) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(DURATION_MS);
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(DURATION_MS);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                panel.setVisibility(View.GONE);
                background.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        background.startAnimation(fade);
        panel.startAnimation(slide);
    }
}
