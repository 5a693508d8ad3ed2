/*
 * Displays a red packet with a number and switches its artwork between a received look and an
 * unreceived look. setReceived picks one of two style methods. Each style method first applies the
 * day look and hides the mask. When the reading settings report night mode or skin 5, it then
 * swaps in night artwork and a dimmer text colour, and it shows the mask only in night mode.
 * Because every call resets to the day look first, calling setReceived again after the reading
 * theme changes gives the look for the new theme.
 */
package com.evveza.adreader.ui.read.readPage.recommend.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.util.ImageLoader;

/**
 * The child views exist only after the two-argument constructor inflates the layout. The
 * one-argument constructor delegates to it, so both constructors inflate the layout.
 */
public class BookRedPacketView extends FrameLayout {
    public BookRedPacketView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Assigned once in the constructor from the inflated layout and reused by every later style
     * change.
     */
    private ImageView bgImage, iconImage;
    private TextView numberText;
    private View maskView;

    public BookRedPacketView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_book_redpacket, this);
        bgImage = findViewById(R.id.chapter_end_red_packet_bg);
        iconImage = findViewById(R.id.chapter_end_red_packet_icon);
        numberText = findViewById(R.id.chapter_end_red_packet_number);
        maskView = findViewById(R.id.chapter_end_red_packet_mask);
    }

    private void applyUnclaimedStyle() {
        ImageLoader.loadResource(getContext(),R.drawable.chapter_end_red_packet_bg_no_get,bgImage);
        ImageLoader.loadResource(getContext(),R.drawable.chapter_end_red_packet_no_get_icon,iconImage);
        numberText.setTextColor(Color.parseColor("#ffffff"));
        maskView.setVisibility(GONE);

        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        // Skin 5 on its own brings the night artwork and grey text but leaves the mask hidden;
        // only night mode also shows the mask. Null settings keep the day look.
        if (settingInfo != null && (settingInfo.isNight() || settingInfo.getSkin()== 5)) {
            ImageLoader.loadResource(getContext(),R.drawable.chapter_end_red_packet_bg_no_get_night,bgImage);
            ImageLoader.loadResource(getContext(),R.drawable.chapter_end_red_packet_no_get_icon_night,iconImage);
            numberText.setTextColor(Color.parseColor("#B2B2B2"));

            if (settingInfo.isNight()) {
                maskView.setVisibility(VISIBLE);
            }
        }
    }

    private void applyClaimedStyle() {
        ImageLoader.loadResource(getContext(),R.drawable.chapter_end_red_packet_bg_get,bgImage);
        ImageLoader.loadResource(getContext(),R.drawable.chapter_end_red_packet_get_icon,iconImage);
        // The received look uses a pale text colour by day and a darker grey in night mode or with
        // skin 5.
        numberText.setTextColor(Color.parseColor("#FDD0C7"));
        maskView.setVisibility(GONE);

        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (settingInfo != null && (settingInfo.isNight() || settingInfo.getSkin()== 5)) {
            ImageLoader.loadResource(getContext(),R.drawable.chapter_end_red_packet_bg_get_night,bgImage);
            ImageLoader.loadResource(getContext(),R.drawable.chapter_end_red_packet_get_icon_night,iconImage);
            numberText.setTextColor(Color.parseColor("#6B6B6B"));
            if (settingInfo.isNight()) {
                maskView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * True applies the received artwork and false the unreceived artwork. The number text is left
     * as it is either way.
     */
    public void setReceived(boolean received) {
        if (received) {
            applyClaimedStyle();
        } else {
            applyUnclaimedStyle();
        }
    }

    /**
     * If the number view is missing from the layout, the number is silently dropped.
     */
    public void setNumberText(String number) {
        if (numberText!=null) {
            numberText.setText(number);
        }
    }
}
