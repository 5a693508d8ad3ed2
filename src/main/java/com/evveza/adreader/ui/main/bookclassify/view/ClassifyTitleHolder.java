/*
 * Renders a section title row with the same adornment icon on both sides. When the render object
 * is highlighted, the row gets a tinted background that fades out and then goes back to the plain
 * background. Rows that are not highlighted get the plain background straight away.
 */
package com.evveza.adreader.ui.main.bookclassify.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

public class ClassifyTitleHolder extends BaseViewHolder {
    private TextView titleView;
    private ImageView leftIcon, rightIcon;

    private View background;
    public ClassifyTitleHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);
        titleView = view.findViewById(R.id.classify_item_title);
        leftIcon = view.findViewById(R.id.classify_item_left_img);
        rightIcon = view.findViewById(R.id.classify_item_right_img);
        background = view.findViewById(R.id.bg_v);
    }

    @Override
    public void renderView(Object renderObj, ViewHolderListener listener) {
        super.renderView(renderObj, listener);
        ClassifyRenderObj item = (ClassifyRenderObj) renderObj;
        if (item == null) {
            return;
        }

        titleView.setText(item.title);
        leftIcon.setImageResource(R.drawable.vector_classify_title_adorn);
        rightIcon.setImageResource(R.drawable.vector_classify_title_adorn);

        // The fade runs from full to zero alpha over 1000 ms and repeats once, so it plays twice,
        // about 2000 ms in total, before onAnimationEnd restores the plain background.
        if (item.highlight) {
            background.setBackgroundResource(R.drawable.bg_ffeeee_4dp);
            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(1000);
            fadeOut.setRepeatCount(1);
            background.setAnimation(fadeOut);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Replaces the tint once the fade ends, so the row settles on the plain
                    // background.
                    background.setBackgroundResource(R.drawable.bg_ffffff);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Set explicitly because the holder may be reused from a highlighted row whose tint is
            // still applied.
            background.setBackgroundResource(R.drawable.bg_ffffff);
        }

    }
}
