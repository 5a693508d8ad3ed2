/* Stand-in for the CSJ (Pangle) ad SDK's TTNativeExpressAd: a template ad whose view the SDK
 * builds (picture, title, description) at the size asked for. render() reports the render, the view
 * reports exposure once it is on a window and a click on it. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TTNativeExpressAd extends CsjAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private ExpressAdInteractionListener listener;
    private LinearLayout expressView;
    private boolean onWindow;
    private boolean showReported;

    TTNativeExpressAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    /** A listener set after the view went on a window still hears of the show. */
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
        if (onWindow) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportShow();
                }
            });
        }
    }

    /** Builds the view and reports onRenderSuccess with its size in dp, on the main thread. */
    public void render() {
        final View view = getExpressAdView();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(),
                            slot.getExpressViewAcceptedHeight());
                }
            }
        });
    }

    public View getExpressAdView() {
        if (expressView == null) {
            expressView = buildView();
        }
        return expressView;
    }

    private LinearLayout buildView() {
        float w = slot.getExpressViewAcceptedWidth();
        float h = slot.getExpressViewAcceptedHeight();
        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setContentDescription(title());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                w > 0 ? px(w) : ViewGroup.LayoutParams.MATCH_PARENT,
                h > 0 ? px(h) : ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView image = new ImageView(context);
        image.setTag(imageUrl());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView titleView = new TextView(context);
        titleView.setText(title());
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);

        TextView descView = new TextView(context);
        descView.setText(buttonText() + " · " + description());
        descView.setTextColor(Color.DKGRAY);
        root.addView(descView);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(root, interactionType());
                }
            }
        });
        whenShown(root, new Runnable() {
            @Override
            public void run() {
                onWindow = true;
                reportShow();
            }
        });
        return root;
    }

    private void reportShow() {
        if (onWindow && !showReported && listener != null) {
            showReported = true;
            listener.onAdShow(expressView, interactionType());
        }
    }
}
