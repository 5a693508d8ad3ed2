/*
 * Loads a JD native ad and builds its splash view by hand from a layout, an image downloaded in
 * the background and a skip view, then relays SDK events to a SplashAdListener2. load sizes the
 * image request from the container, requests the ad, and on success either places the built view
 * into the config's container (load mode 0) or waits for show to place a freshly built view into
 * another view group. buildSplashView registers the click and creative views with the SDK; its
 * close callback posts message 1, which the main-thread handler turns into a dismiss event 200 ms
 * later.
 */
package com.galtedor.adsdk.ext.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;
import com.jd.ad.sdk.nativead.JADNativeSplashInteractionListener;
import com.galtedor.adsdk.ext.AdSdkManager;
import com.galtedor.adsdk.ext.R;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.sdk.AdSdkSwitch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class JdSplashLoader {
    private Context context;
    private AdSlotConfig adParams;
    private JADNative nativeAd;
    private SplashAdListener2 listener;
    /**
     * Bound to the main looper so the dismiss reaches the listener on the UI thread; message 1,
     * sent from the close callback, is the only one acted on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onADDismissed();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void load(AdSlotConfig adSlotConfig, final SplashAdListener2 adListener) {
        context = adSlotConfig.getContext();
        listener = adListener;
        adParams = adSlotConfig;

        if (AdSdkSwitch.isJdEnabled()) {
            // The shared SDK manager is initialised with this slot's config before any JD request
            // is built.
            AdSdkManager.getInstance().init(adSlotConfig);
            // The container's width and height go through dipToPx; a container not yet laid out
            // measures 0, which triggers the fallback below.
            int width = dipToPx(context, adSlotConfig.getContainer().getWidth());
            int height = dipToPx(context, adSlotConfig.getContainer().getHeight());
            // If either side comes out as 0, 1080 by 1920 run through the same scaling is used
            // instead.
            if (0 == width || 0 == height) {
                width = dipToPx(context, 1080);
                height = dipToPx(context, 1920);
            }

            JADSlot jadSlot = new JADSlot.Builder().setSlotID(adSlotConfig.getSlotId())
                    .setImageSize(width, height)
                    // 广告期望倒计时长度，单位：s
                    .setSkipTime(5)
                    .setAdType(1)
                    .setInteractionType(0)
                    .build();
            nativeAd = new JADNative(jadSlot);
            nativeAd.loadAd(new JADNativeLoadListener() {
                @Override
                public void onLoadSuccess() {
                    if (listener != null) {
                        // The expiry is thirty minutes past the current elapsed-realtime value and
                        // all prices are zero, since nothing about expiry or price is read from
                        // the JD ad.
                        listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000, 0, 0, 0);
                    }

                    // In load mode 0 the view is built and shown at once; otherwise the caller
                    // must call show, which builds its own view from the same ad.
                    if (adParams.getLoadMode() == 0) {
                        View splashView = buildSplashView(nativeAd);
                        adParams.getContainer().removeAllViews();
                        adParams.getContainer().addView(splashView);
                    }
                }

                @Override
                public void onLoadFailure(int i, String s) {
                    String msg = "kbg error code: " + i + ", error: " + s;
                    if (listener != null) {
                        // The JD error code is passed through as is; the message string is not
                        // forwarded.
                        listener.onADError(i);
                    }
                }

            });
        } else {
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }

    public void show(ViewGroup viewGroup) {
        // nativeAd is set as soon as a request is sent, so this catches only the case where load
        // never made a request; both this and a null target view report 102006.
        if (nativeAd == null) {
            if (listener != null) {
                listener.onADError(102006);
            }
            return;
        }
        if (viewGroup == null) {
            if (listener != null) {
                listener.onADError(102006);
            }
            return;
        }
        View splashView = buildSplashView(nativeAd);
        viewGroup.removeAllViews();
        viewGroup.addView(splashView);
    }

    private View buildSplashView(final JADNative jadNative) {

        // Inflating with a null parent leaves layout params unset until the view is added to a
        // container.
        ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mh_ext_jd_splash_view, null);
        ImageView imageView = adView.findViewById(R.id.mh_jd_splash_iv);
        // 获取广告素材
        if (jadNative != null && jadNative.getDataList() != null && !jadNative.getDataList().isEmpty()) {
            JADMaterialData adData = jadNative.getDataList().get(0);
            if (adData != null) {
                BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(imageView);
                // The download runs on the shared AsyncTask thread pool.
                bitmapLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adData.getImageUrls().get(0));
            }
        }

        List<View> clickViews = new ArrayList<View>();      // 可交互（点击）view列表
        clickViews.add(imageView);

        List<View> creativeViews = new ArrayList<View>(); // 可交互（创意）view列表
        View skipView = adView.findViewById(R.id.mh_jd_skip_view);
        // A caller-supplied skip view replaces the layout's own, which is hidden, so the SDK
        // tracks the caller's view as the creative view.
        if (adParams.getSkipView() != null) {
            skipView.setVisibility(View.GONE);
            skipView = adParams.getSkipView();
        }
        creativeViews.add(skipView);
        // 注册广告，绑定相关view
        if (jadNative != null) {
            // The cast requires the config's context to be an Activity.
            jadNative.registerNativeView((Activity) context, adView, clickViews, creativeViews,
                    new JADNativeSplashInteractionListener() {
                        @Override
                        public void onClose(@Nullable View view) {
                            // Dismiss goes through the handler with a 200 ms delay rather than
                            // being called here directly.
                            handler.sendEmptyMessageDelayed(1, 200);
                        }

                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onADClick(0, 0, 0);
                            }
                        }
                        @Override
                        public void onExposure() {
                            if (listener != null) {
                                listener.onADPresent(0, 0, 0);
                            }
                        }

                        @Override
                        public void onCountdown(int countdown) {
                            if (listener != null) {
                                // The countdown arrives in seconds and is passed on in
                                // milliseconds, e.g. 3 becomes 3000.
                                listener.onADTick(countdown * 1000);
                            }
                        }

                    });
        }
        return adView;
    }

    /**
     * Downloads one image URL off the main thread and sets the result on the given image view when
     * done.
     */
    private class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;

        public BitmapLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                inputStream = new URL(url).openStream();
                // Any failure, from a bad URL to a network or decode error, is caught and leaves
                // the bitmap null; the stream is closed either way.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                String msg = e.getMessage();
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; a null bitmap from a failed download clears the image.
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Divides the value by the display density and rounds half up: at density 3.0, 1080 gives 1080
     * / 3 + 0.5 = 360.5, truncated to 360.
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue / scale + 0.5f);
    }

}
