/*
 * Inflates the splash layout with a full image and a countdown label, and forwards taps on them to
 * a SplashViewListener: the image calls clickAd, and the label calls clickSkip. The listener is
 * checked at tap time and is only set by setAdData, so taps before a successful setAdData are
 * ignored. SplashAd drives the label text through setTimeCount.
 */
package com.evveza.ad.partner.api.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.ad.R;
import com.evveza.common.glide.YYImageUtil;

public class SplashAdView extends ConstraintLayout {

    private static final String TAG = "SplashAdView";
    private ImageView bigPic;
    private TextView timeCount;
    private SplashViewListener mViewListener;

    public SplashAdView(Context context) {
        super(context);
        // Only this constructor inflates the layout; a view built with the two-argument
        // constructor has null bigPic and timeCount, so setTimeCount on it throws
        // NullPointerException.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.yyad_api_splash_ad, this);
        bigPic = findViewById(R.id.iv_ad);
        timeCount = findViewById(R.id.tv_time_count);
        bigPic.setOnClickListener(v -> {
            if (mViewListener != null) {
                mViewListener.clickAd();
            }
        });
        timeCount.setOnClickListener(v -> {
            if (mViewListener != null) {
                mViewListener.clickSkip();
            }
        });
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setAdData(String imgUrl, SplashViewListener viewListener) {
        // An empty URL returns before the listener is set, so taps on this view stay ignored.
        if (TextUtils.isEmpty(imgUrl)) return;
        try {
            YYImageUtil.loadImage(getContext(), imgUrl, bigPic, 0.1f);
            // The listener is assigned only after loadImage returns normally; if it throws, the
            // exception is printed and the previous listener stays in place.
            mViewListener = viewListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a fully formatted label; SplashAd passes text such as "跳过 4".
     */
    public void setTimeCount(String time) {
        timeCount.setText(time);
    }

    public interface SplashViewListener {

        void clickAd();
        void clickSkip();
    }
}
