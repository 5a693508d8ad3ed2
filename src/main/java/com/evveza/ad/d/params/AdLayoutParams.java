/*
 * Holds the style, size, margin and corner radius values used when ad views are built. The
 * three-argument constructor leaves style, marginTop and marginBottom at 0, the int default.
 */
package com.evveza.ad.d.params;

public class AdLayoutParams {

    public int style;

    public int width;
    public int height;
    public int marginTop;

    public int radius;

    public int marginBottom;

    public AdLayoutParams(int style, int width, int height, int marginTop, int marginBottom, int radius) {
        this.style = style;
        this.width = width;
        this.height = height;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.radius = radius;
    }

    public AdLayoutParams(int width, int height, int radius) {
        this.width = width;
        this.height = height;
        this.radius = radius;
    }
}
