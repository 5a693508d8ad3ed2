/*
 * Converts a possibly null Integer to an int, giving -1 for null.
 */
package com.evveza.adreader.util;

public class IntegerUtils {
    public static int toInt(Integer val){
        if (val == null){
            return -1;
        }
        try {
            return val;
        }catch (Exception e){
            return -1;
        }
    }
}
