package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evveza.adreader.R;

/**
 * Book cover drawn as a volume: once a cover picture is set, a shaded spine runs down its left
 * edge. Without a loaded cover it shows the default cover, flat.
 */
public class TDCoverImageView extends AppCompatImageView {

    /**
     * Spine width as a share of the cover width.
     */
    private static final float SPINE_RATIO = 0.08f;

    private final Paint spinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap coverBitmap;

    public TDCoverImageView(Context context) {
        super(context);
    }

    public TDCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The loaded cover; the spine is drawn over it from now on.
     */
    public void setCoverImage(Bitmap bitmap) {
        coverBitmap = bitmap;
        invalidate();
    }

    public void showDefaultCover() {
        coverBitmap = null;
        setImageResource(R.drawable.default_cover);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coverBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float spine = getWidth() * SPINE_RATIO;
        spinePaint.setShader(new LinearGradient(0, 0, spine, 0,
                new int[]{0x66000000, 0x22FFFFFF, 0x00000000},
                new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, spine, getHeight(), spinePaint);
    }
}
