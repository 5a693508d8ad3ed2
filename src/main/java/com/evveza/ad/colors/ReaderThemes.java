/*
 * Defines two shared lookup tables that map a color style id from 1 to 6 to the ad layout
 * parameters for day and for night reading; in every entry the last constructor argument equals
 * its key.
 */
package com.evveza.ad.colors;

import com.evveza.ad.d.params.AdLayoutParams;

import java.util.HashMap;

public interface ReaderThemes {
    /**
     * Interface fields are implicitly public static final, so this map is built once when the
     * interface is initialized; day entries pass three values in the order the comment below
     * names.
     */
    HashMap<Integer, AdLayoutParams> dayThemes = new HashMap<Integer, AdLayoutParams>() {
        {
            //AdLayoutParams参数 Adtextcolor Adbackgroundcolor ColorStylesId
            put(1, new AdLayoutParams(-14275553, -11643068, 1));
            put(2, new AdLayoutParams(-12177908, -9346747, 2));
            put(3, new AdLayoutParams(-14540254, -10066330, 3));
            put(4, new AdLayoutParams(-11724253, -6332585, 4));
            put(5, new AdLayoutParams(-4937825, -6779512, 5));
            put(6, new AdLayoutParams(-11776948, -12303292, 6));
        }
    };
    /**
     * Night entries use the six-value form listed below, which adds button and close colors to the
     * three day values.
     */
    HashMap<Integer, AdLayoutParams> nightThemes = new HashMap<Integer, AdLayoutParams>() {
        {
            //AdLayoutParams参数 AdtextColor AdbuttonTextColor AdbuttonBackgroundColor AdcloseTextColor AdcloseBackgroundColor ColorStylesId
            put(1, new AdLayoutParams(-2036269, -14275553, -11643068, -1, -8354182, 1));
            put(2, new AdLayoutParams(-68129, -12177908, -9346747, -1, -4610427, 2));
            put(3, new AdLayoutParams(-1, -14540254, -10066330, -1, -6316129, 3));
            put(4, new AdLayoutParams(-4115, -11724253, -6332585, -1, -4221810, 4));
            put(5, new AdLayoutParams(-12765387, -4937825, -6779512, -5066062, -9936805, 5));
            put(6, new AdLayoutParams(-14540254, -12303292, -11776948, -5066062, -12961222, 6));
        }
    };
}
