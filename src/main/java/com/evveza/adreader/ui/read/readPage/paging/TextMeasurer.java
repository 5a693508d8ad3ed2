/*
 * Measures text for page layout: per-character widths under the body paint are cached by string,
 * and refreshMetrics takes reference glyph heights and a Hanzi width from the body, title and
 * digit paints. refreshMetrics must run after any paint change, since it alone clears the cache,
 * and the height and width getters return 0 until it has run.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

public class TextMeasurer {
    private Map<String, WidthEntry> widthCache = new HashMap();
    private float digitHeight;
    private float hanziHeight;
    private float hanziHeightB;
    private float hanziHeightC;
    private float hanziWidth;
    private Paint digitPaint;
    private Paint textPaint;
    private Paint titlePaint;

    private class WidthEntry {
        String character;
        float width;

        WidthEntry(String character, float width) {
            this.character = character;
            this.width = width;
        }
    }

    TextMeasurer(Paint textPaint, Paint titlePaint, Paint digitPaint) {
        this.textPaint = textPaint;
        this.titlePaint = titlePaint;
        this.digitPaint = digitPaint;
    }

    private Rect measureBounds(Paint paint, String character) {
        Rect rect = new Rect();
        paint.getTextBounds(character, 0, 1, rect);
        return rect;
    }

    private float measureWidth(Paint paint, String character) {
        float[] widths = new float[1];
        paint.getTextWidths(character, widths);
        return widths[0];
    }

    /**
     * Widths come only from textPaint, whatever paint the caller draws with.
     */
    public float getCachedWidth(String character) {
        WidthEntry entry = this.widthCache.get(character);
        if (entry != null) {
            return entry.width;
        }
        float measuredWidth = measureWidth(this.textPaint, character);
        this.widthCache.put(character, new WidthEntry(character, measuredWidth));
        return measuredWidth;
    }

    public float getDigitHeight() {
        return this.digitHeight;
    }

    public float getHanziHeightC() {
        return this.hanziHeightC;
    }

    public float getHanziHeightB() {
        return this.hanziHeightB;
    }

    public float getHanziHeight() {
        return this.hanziHeight;
    }

    public float getHanziWidth() {
        return this.hanziWidth;
    }

    public void refreshMetrics() {
        this.widthCache.clear();
        // getTextBounds measures the sample glyph's ink box, so each height depends on the chosen
        // glyph and paint.
        this.hanziHeight = (float) measureBounds(this.textPaint, "汉").height();
        this.hanziWidth = measureWidth(this.textPaint, "汉");
        this.hanziHeightB = (float) measureBounds(this.titlePaint, "汉").height();
        this.digitHeight = (float) measureBounds(this.digitPaint, "1").height();
        this.hanziHeightC = (float) measureBounds(this.digitPaint, "汉").height();
    }

    public float measureText(String text) {
        float totalWidth = 0.0f;
        // Sums per-character widths one UTF-16 unit at a time, so kerning between characters is
        // ignored and a surrogate pair is measured as two halves; an empty string gives 0.
        for (int i = 0; i < text.length(); i++) {
            totalWidth += getCachedWidth(text.substring(i, i + 1));
        }
        return totalWidth;
    }
}
