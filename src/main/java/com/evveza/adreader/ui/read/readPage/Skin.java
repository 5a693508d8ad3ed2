package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evveza.adreader.R;

/**
 * 阅读菜单里的一个皮肤色块：画成背景色的圆，选中时外面加一圈。
 * 颜色由所在的位置（skin1 绿、skin2 羊皮纸、skin3 白、skin4 粉、skin5 棕、skin_night 夜间）决定。
 */
public class Skin extends View {
    private int skin;
    private int bgColor;
    private int textColor;
    private int barBgColor;
    private boolean selected;
    private boolean night;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SkinListener skinListener;

    public interface SkinListener {
        void onSkinSelected(int skin, int bgColor, int textColor, int barBgColor);
    }

    public Skin(Context context) {
        this(context, null);
    }

    public Skin(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColors();
        setOnClickListener(v -> {
            if (skinListener != null) {
                skinListener.onSkinSelected(skin, bgColor, textColor, barBgColor);
            }
        });
    }

    private void applyColors() {
        int id = getId();
        if (id == R.id.skin1) {
            setColors(1, 0xFFCEEAD3, 0xFF262C1F, 0xFFE0EDD3);
        } else if (id == R.id.skin3) {
            setColors(3, 0xFFF5F5F5, 0xFF222222, 0xFFFFFFFF);
        } else if (id == R.id.skin4) {
            setColors(4, 0xFFF4E1E7, 0xFF4D1A23, 0xFFFFEFED);
        } else if (id == R.id.skin5) {
            setColors(5, 0xFF393431, 0xFFB4A79F, 0xFF2B2623);
        } else if (id == R.id.skin_night) {
            setColors(6, 0xFF161616, 0xFF707070, 0xFF000000);
        } else {
            // skin2 羊皮纸，也是默认皮肤
            setColors(2, 0xFFD3C2A4, 0xFF462E0C, 0xFFFCF1D8);
        }
    }

    private void setColors(int skin, int bgColor, int textColor, int barBgColor) {
        this.skin = skin;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.barBgColor = barBgColor;
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        applyColors();
        invalidate();
    }

    public void setSkinListener(SkinListener skinListener) {
        this.skinListener = skinListener;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBarBgColor() {
        return barBgColor;
    }

    /**
     * 选中的皮肤外面画一圈；夜间模式下色块压暗
     */
    public void updateSelectState(boolean selected, boolean night) {
        this.selected = selected;
        this.night = night;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float ring = 2 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawCircle(cx, cy, radius - ring * 2, paint);
        if (night) {
            paint.setColor(0x66000000);
            canvas.drawCircle(cx, cy, radius - ring * 2, paint);
        }
        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(0xFFEB5050);
            canvas.drawCircle(cx, cy, radius - ring / 2, paint);
        }
    }
}
