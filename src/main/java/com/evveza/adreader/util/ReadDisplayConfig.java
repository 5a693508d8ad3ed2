/*
 * Mutable static fields holding show and hide labels, a display mode integer and three flags,
 * shared app-wide.
 */
package com.evveza.adreader.util;

public class ReadDisplayConfig {


    public static String showText = "show";
    public static String hideText = "hide";

    public static int displayMode = 0;

    public static boolean showFlag;
    public static boolean hideFlag;
    public static boolean modeFlag;
}
