/* Stand-in plumbing shared by the galtedor, pexin, Qumeng and Klevin ad SDK stand-ins:
 * builds their plain ad views (in code, no resources) and the main-thread handler their callbacks
 * run on; the Baidu and Kuaishou stand-ins build their ad bodies with card. It is not the vendor's
 * code. */
package standin.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdViews {
    /** How long a reward video of this stand-in plays before it counts as watched. */
    public static final long PLAY_MILLIS = 5000L;
    /** How long a splash of this stand-in stays before it times out. */
    public static final long SPLASH_MILLIS = 5000L;

    private AdViews() {
    }

    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** An image on the stand-in server (base URL from the system property evveza.server). */
    public static String imageUrl() {
        return System.getProperty("evveza.server", "") + "/img/ad.png";
    }

    /** The ad's own view: its image (URL kept as tag and content description), title and description. */
    public static LinearLayout card(Context context, String title, String desc, String imageUrl) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setContentDescription(title);
        card.setBackgroundColor(Color.WHITE);
        card.setClickable(true);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setTag(imageUrl);
        image.setContentDescription(imageUrl);
        card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        card.addView(titleView);
        TextView descView = new TextView(context);
        descView.setText(desc);
        descView.setTextColor(Color.DKGRAY);
        card.addView(descView);
        return card;
    }

    /** A close or skip control: a TextView whose content description is "close" or "skip". */
    public static TextView control(Context context, String text, String description) {
        TextView control = new TextView(context);
        control.setText(text);
        control.setContentDescription(description);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x88000000);
        control.setPadding(24, 12, 24, 12);
        control.setClickable(true);
        return control;
    }

    /** Puts content and a control at the top right into parent, filling it; returns the frame. */
    public static FrameLayout frame(ViewGroup parent, View content, View control) {
        Context context = parent.getContext();
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        frame.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (control != null) {
            frame.addView(control, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
        parent.addView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    /** The full-screen host of an activity (its content view), or null when there is none. */
    public static ViewGroup screenOf(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        View decor = activity.getWindow().getDecorView();
        return decor instanceof ViewGroup ? (ViewGroup) decor : null;
    }

    public static void detach(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
