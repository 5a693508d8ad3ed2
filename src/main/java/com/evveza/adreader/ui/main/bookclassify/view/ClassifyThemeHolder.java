/*
 * Renders one classification section as a card with a colored cover background, the section name,
 * up to three recommendation labels separated by divider lines, and the first book's cover. The
 * recommend string is normalized and split, and the number of parts decides which labels and
 * dividers are visible. Clicks pass the render object to the listener.
 */
package com.evveza.adreader.ui.main.bookclassify.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.evveza.adreader.R;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.view.YYRelativeLayout;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

public class ClassifyThemeHolder extends BaseViewHolder {
    private RoundImageView cover;
    private CardView coverContainer;

    private TextView titleView;

    private AppCompatTextView firstText;
    private View secondLine;
    private AppCompatTextView secondText;
    private View thirdLine;
    private AppCompatTextView thirdText;

    public ClassifyThemeHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, final Activity activity) {
        super.instantiateUI(view, activity);
        cover = view.findViewById(R.id.classify_content_theme_left_cover);
        coverContainer = view.findViewById(R.id.classify_content_theme_cover_bottom);

        titleView = view.findViewById(R.id.classify_content_theme_left_title);

        firstText = view.findViewById(R.id.recommend_one_tv);

        secondLine = view.findViewById(R.id.recommend_two_line);
        secondText = view.findViewById(R.id.recommend_two_tv);

        thirdLine = view.findViewById(R.id.recommend_three_line);
        thirdText = view.findViewById(R.id.recommend_three_tv);

    }

    @Override
    public void renderView(Object renderObj, ViewHolderListener listener) {
        super.renderView(renderObj, listener);

        ClassifyRenderObj item = (ClassifyRenderObj) renderObj;
        if (item == null) {
            return;
        }

        ((YYRelativeLayout) rootView).setShowBiInfo(item.biKey, item.biId, item.biPreTrace, item.biMap);

        // backgroundColor must be a color string that Color.parseColor accepts, such as "#FFEEEE";
        // otherwise parseColor throws IllegalArgumentException.
        coverContainer.setCardBackgroundColor(Color.parseColor(item.backgroundColor));

        titleView.setText(item.section.name);

        String allRecommend = item.section.recommend;
        // " | " separators become commas before splitting, so "Fantasy | Magic,Hot" becomes
        // "Fantasy,Magic,Hot" and yields three parts. split drops trailing empty strings, so
        // "A,B," yields two parts.
        String[] recommendParts = allRecommend.replace(" | ", ",").split(",");
        // Every branch sets the visibility of all later labels and dividers explicitly, because a
        // reused holder may still show parts from its previous section.
        if (recommendParts.length == 3) {
            firstText.setText(recommendParts[0]);
            secondText.setText(recommendParts[1]);
            thirdText.setText(recommendParts[2]);
            secondLine.setVisibility(View.VISIBLE);
            secondText.setVisibility(View.VISIBLE);
            thirdLine.setVisibility(View.VISIBLE);
            thirdText.setVisibility(View.VISIBLE);
        } else if (recommendParts.length == 2) {
            firstText.setText(recommendParts[0]);
            secondText.setText(recommendParts[1]);
            secondText.setVisibility(View.VISIBLE);
            secondLine.setVisibility(View.VISIBLE);
            thirdLine.setVisibility(View.GONE);
            thirdText.setVisibility(View.GONE);
        } else if (recommendParts.length == 1) {
            firstText.setText(recommendParts[0]);
            secondLine.setVisibility(View.GONE);
            secondText.setVisibility(View.GONE);
            thirdLine.setVisibility(View.GONE);
            thirdText.setVisibility(View.GONE);
        } else {
            firstText.setText(allRecommend);
            secondLine.setVisibility(View.GONE);
            secondText.setVisibility(View.GONE);
            thirdLine.setVisibility(View.GONE);
            thirdText.setVisibility(View.GONE);
        }

        // Without at least one book the cover is not loaded, and the image view keeps whatever it
        // showed before.
        if (item.section.bookList != null && item.section.bookList.size() > 0) {
            ImageLoader.loadImage(activity, item.section.bookList.get(0).bookPic, cover, 0.1f);
        }

        ((YYRelativeLayout) rootView).setOnClickListener((v, reportInfo) -> listener.onClickListener(item, reportInfo));
    }
}
